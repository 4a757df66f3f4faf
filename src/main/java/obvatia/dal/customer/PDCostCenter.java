package obvatia.dal.customer;

import java.util.ArrayList;
import obvatia.bl.customer.CostCenter;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the cost centers of customers (COSTCENTER).
 */
@Repository
public final class PDCostCenter extends PersistenceDelegate<CostCenter> implements IPDCostCenter {

    /** The customer's cost centers, its default one (the lowest number) first. */
    @Override
    public ArrayList<CostCenter> getInfoCollection(long customerID) throws ServerArchipelException {
        return query("select COSTCENTER_ID, SPECIFICSPECIALCHARGE from COSTCENTER where CUSTOMER_ID = ? order by COSTCENTERNUMBER", rs -> {
            CostCenter costCenter = new CostCenter(rs.getLong(1));
            costCenter.setSpecificSpecialCharge("Y".equals(rs.getString(2)));
            return costCenter;
        }, customerID);
    }
}
