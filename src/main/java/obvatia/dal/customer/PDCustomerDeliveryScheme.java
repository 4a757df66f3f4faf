/*
 * Reads a customer's delivery days and checks the non-business days of a plant.
 */
package obvatia.dal.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads CUSTOMERDELIVERYSCHEME and NONBUSINESSDAY.
 */
@Repository
public final class PDCustomerDeliveryScheme extends PersistenceDelegate<PersistentObject> implements IPDCustomerDeliveryScheme {

    @Override
    public ArrayList<Integer> getDeliveryDays(long customerID, long departmentID, long deliveryPointID, int typeOfMerchandise)
            throws ServerArchipelException {
        // Each filter id is bound twice. A departmentID of -1, or a deliveryPointID of 0 or below,
        // means any, and rows with a null department or point apply to all; for example,
        // departmentID 5 matches rows for department 5 or for none.
        return query(" select distinct DAYNUMBER from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ? and TYPEOFMERCHANDISE = ? "
                + " and (? = -1 or DEPARTMENT_ID is null or DEPARTMENT_ID = ?) "
                + " and (? <= 0 or DISTRIBUTIONPOINT_ID is null or DISTRIBUTIONPOINT_ID = ?) order by DAYNUMBER ",
                rs -> rs.getInt(1), customerID, typeOfMerchandise, departmentID, departmentID, deliveryPointID, deliveryPointID);
    }

    @Override
    public boolean isNonBusinessDay(long plantID, Date date) throws ServerArchipelException {
        // True when at least one NONBUSINESSDAY row exists for that plant on that exact date.
        return queryLong(" select count(*) from NONBUSINESSDAY where PLANT_ID = ? and NONBUSINESSDATE = ? ", plantID, date) > 0;
    }
}
