/*
 * Keeps the rows of CONTRACTPRIMARYTOSECLINK, each tying one secondary contract to a primary. The
 * constructor sets only CREATE and REMOVE, so links are only created and removed here, never
 * updated. Two finders read the links: one lists the secondary ids of a primary, and the other
 * returns a secondary's primary as a partial Contract.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPrimaryToSecLink;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the links of secondary contracts to their primary contracts; a link's id is its secondary contract's id.
 */
@Repository
public final class PDContractPrimaryToSecLink extends PersistenceDelegate<ContractPrimaryToSecLink> implements IPDContractPrimaryToSecLink {

    public PDContractPrimaryToSecLink() {
        // No STORE or LOAD is set, so a link is only inserted or deleted.
        CREATE = " insert into CONTRACTPRIMARYTOSECLINK (SECONDARYCONTRACT_ID, PRIMARYCONTRACT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
        REMOVE = " delete from CONTRACTPRIMARYTOSECLINK where SECONDARYCONTRACT_ID = ? ";
    }

    @Override
    public long create(PreparedStatement stmt, ContractPrimaryToSecLink link, long sysUserID) throws SQLException {
        // The parameters follow CREATE's column order; the id is supplied by the caller as the
        // secondary contract's id, so no new id is generated.
        executeUpdate(stmt, link.getID(), link.getPrimaryContractID(), sysUserID, new Timestamp(System.currentTimeMillis()));
        return link.getID();
    }

    @Override
    public ArrayList<Long> getAllSecondaryContracts(long primaryContractID) throws ServerArchipelException {
        // The secondary contract ids come back in ascending order.
        return query(" select SECONDARYCONTRACT_ID from CONTRACTPRIMARYTOSECLINK where PRIMARYCONTRACT_ID = ? order by SECONDARYCONTRACT_ID ",
                rs -> rs.getLong(1), primaryContractID);
    }

    @Override
    public Contract getPrimaryContract(long secondaryContractID) throws ServerArchipelException {
        // Joins to CONTRACT so the primary is returned with only its id, code and category filled
        // in.
        return queryOne(" select C.CONTRACT_ID, C.CODE, C.CATEGORY from CONTRACTPRIMARYTOSECLINK L join CONTRACT C on C.CONTRACT_ID = L.PRIMARYCONTRACT_ID where L.SECONDARYCONTRACT_ID = ? ",
                rs -> {
                    Contract contract = new Contract(rs.getLong(1));
                    contract.setCode(rs.getString(2));
                    contract.setCategory(rs.getInt(3));
                    return contract;
                }, secondaryContractID);
    }
}
