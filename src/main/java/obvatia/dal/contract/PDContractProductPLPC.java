/*
 * Inserts link rows between a contract product and a customer's product list line. The constructor
 * builds the four-placeholder CREATE statement and create binds it.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Writes the links of contract products to customers' product list lines (CONTRACTPRODUCTPLPC).
 */
@Repository
public final class PDContractProductPLPC extends PersistenceDelegate<ContractProductPLPC> implements IPDContractProductPLPC {

    public PDContractProductPLPC() {
        CREATE = "insert into CONTRACTPRODUCTPLPC (CONTRACTPRODUCT_ID, PRODUCTLISTPERCUSTOMER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, ContractProductPLPC link, long sysUserID) throws SQLException {
        // The link's own id is written as CONTRACTPRODUCT_ID and returned, and no new id is drawn,
        // so the link must already carry the contract product's id.
        executeUpdate(stmt, link.getID(), link.getPlpc().getID(), sysUserID, new Timestamp(System.currentTimeMillis()));
        return link.getID();
    }
}
