/*
 * Maps CONTRACTBILLINGCOMMENTS rows to ContractBillingComments objects. The constructor fills the
 * inherited CREATE, STORE, REMOVE and LOAD statements. create and store both go through bind, so
 * both statements must take the same six parameters in the same order. read follows the column
 * order of SELECT and serves both finders and loadInfo, which makes SELECT the single place that
 * fixes the read indexes.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractBillingComments;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the billing comments of contracts, one a contract and comment type.
 */
@Repository
public final class PDContractBillingComments extends PersistenceDelegate<ContractBillingComments> implements IPDContractBillingComments {

    /**
     * The column order fixes the indexes in read: 1 id, 2 contract, 3 type, 4 comments, 5 user, 6
     * timestamp; a change here must be mirrored there.
     */
    private static final String SELECT = " select CONTRACTBILLINGCOMMENTS_ID, CONTRACT_ID, COMMENTTYPE, COMMENTS, SYSTEMUSER_ID, TIMESTAMP from CONTRACTBILLINGCOMMENTS ";

    public PDContractBillingComments() {
        // The id comes last, as in STORE's where clause, so one bind call fills either statement.
        CREATE = " insert into CONTRACTBILLINGCOMMENTS (CONTRACT_ID, COMMENTTYPE, COMMENTS, SYSTEMUSER_ID, TIMESTAMP, CONTRACTBILLINGCOMMENTS_ID) values ( " + getParams(6) + " )";
        STORE = " update CONTRACTBILLINGCOMMENTS set CONTRACT_ID = ?, COMMENTTYPE = ?, COMMENTS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTBILLINGCOMMENTS_ID = ? ";
        REMOVE = " delete from CONTRACTBILLINGCOMMENTS where CONTRACTBILLINGCOMMENTS_ID = ? ";
        // LOAD reuses SELECT so that loadInfo can map its row through read.
        LOAD = SELECT + " where CONTRACTBILLINGCOMMENTS_ID = ? ";
    }

    @Override
    public ArrayList<ContractBillingComments> getContractBillingCommentsForContractID(long contractID) throws ServerArchipelException {
        // The comments of the contract come back ordered by comment type.
        return query(SELECT + " where CONTRACT_ID = ? order by COMMENTTYPE ", PDContractBillingComments::read, contractID);
    }

    @Override
    public ContractBillingComments getContractBillingCommentsForIDAndType(long contractID, int type) throws ServerArchipelException {
        // Selects the single comment of the given type for the contract.
        return queryOne(SELECT + " where CONTRACT_ID = ? and COMMENTTYPE = ? ", PDContractBillingComments::read, contractID, type);
    }

    private static ContractBillingComments read(ResultSet rs) throws SQLException {
        ContractBillingComments comments = new ContractBillingComments();
        comments.setID(rs.getLong(1));
        // The contract is built from its id alone; no other contract data is read.
        comments.setContract(new Contract(rs.getLong(2)));
        comments.setType(rs.getInt(3));
        comments.setComments(rs.getString(4));
        comments.setSystemUserID(rs.getLong(5));
        comments.setTimestamp(rs.getTimestamp(6));
        return comments;
    }

    private static int bind(PreparedStatement stmt, ContractBillingComments obj, long sysUserID) throws SQLException {
        // The timestamp is always the current time and the user is the caller's sysUserID, not the
        // values held on obj; the update count is returned.
        return executeUpdate(stmt, obj.getContract().getID(), obj.getType(), obj.getComments(), sysUserID,
                new Timestamp(System.currentTimeMillis()), obj.getID());
    }

    @Override
    public long create(PreparedStatement stmt, ContractBillingComments obj, long sysUserID) throws SQLException {
        // The id must be set before bind, because bind passes obj.getID() as the last parameter.
        obj.setID(nextID("CONTRACTBILLINGCOMMENTS"));
        bind(stmt, obj, sysUserID);
        return obj.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ContractBillingComments obj, long sysUserID) throws SQLException {
        // An update touching zero rows means no row has this id; this is reported as an
        // SQLException whose vendor code is NO_DATA_FOUND.
        if (bind(stmt, obj, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractBillingComments obj) throws SQLException {
        // Every field except the id is copied, so obj keeps the id it was loaded by.
        ContractBillingComments read = read(rs);
        obj.setContract(read.getContract());
        obj.setType(read.getType());
        obj.setComments(read.getComments());
        obj.setSystemUserID(read.getSystemUserID());
        obj.setTimestamp(read.getTimestamp());
    }
}
