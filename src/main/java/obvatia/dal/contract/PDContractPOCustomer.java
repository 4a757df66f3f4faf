/*
 * Inserts and deletes rows linking a contract purchase order to a contract customer. create draws
 * no new id and uses the object's own id as the purchase order id. A missing start becomes today
 * and a missing end becomes ABSUtil's maximum date.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Writes the contract customers of single-customer purchase orders; an object's id is its purchase order's id.
 */
@Repository
public final class PDContractPOCustomer extends PersistenceDelegate<ContractPOCustomer> implements IPDContractPOCustomer {

    public PDContractPOCustomer() {
        CREATE = " insert into CONTRACTPOCUSTOMER (CONTRACTPURCHASEORDER_ID, CONTRACTCUSTOMER_ID, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(6) + " )";
    }

    @Override
    public long create(PreparedStatement stmt, ContractPOCustomer cpoc, long sysUserID) throws SQLException {
        // The defaults go only into the row; unlike the amendment delegate, the object's own date
        // fields stay as they were, possibly null.
        executeUpdate(stmt, cpoc.getID(), cpoc.getContractCustomer().getID(),
                cpoc.getStartDateContractPOCustomer() != null ? cpoc.getStartDateContractPOCustomer() : new Date(System.currentTimeMillis()),
                cpoc.getEndDateContractPOCustomer() != null ? cpoc.getEndDateContractPOCustomer() : ABSUtil.getABSMaxDate(),
                sysUserID, new Timestamp(System.currentTimeMillis()));
        return cpoc.getID();
    }

    @Override
    public void removeContractPOCustomer(long contractPurchaseOrderID, long contractCustomerID) throws ServerArchipelException {
        // Deletes by both keys, so only this pair's link is removed. The update count is not
        // checked here.
        update(" delete from CONTRACTPOCUSTOMER where CONTRACTPURCHASEORDER_ID = ? and CONTRACTCUSTOMER_ID = ? ", contractPurchaseOrderID, contractCustomerID);
    }
}
