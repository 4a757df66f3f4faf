/*
 * Lists the special charges attached to a cost center.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the special charges of cost centers (COSTCENTERSPECIALCHARGE).
 */
@Repository
public final class PDCostCenterSpecialCharge extends PersistenceDelegate<SpecialCharge> implements IPDCostCenterSpecialCharge {

    @Override
    public ArrayList loadAll(Customer customer, long costCenterID) throws ServerArchipelException {
        // Each COSTCENTERSPECIALCHARGE row of the cost center becomes a SpecialCharge that holds
        // only its id, with no code, prices or descriptions.
        return query("select SPECIALCHARGE_ID from COSTCENTERSPECIALCHARGE where COSTCENTER_ID = ?", rs -> new SpecialCharge(rs.getLong(1)), costCenterID);
    }
}
