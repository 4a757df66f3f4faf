/*
 * Looks up which special charges apply to one customer's use of one weighing category. It joins
 * the charge links to the customer's weighing category rows and gives back SpecialCharge objects
 * that carry only their IDs.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the special charges of a customer's weighing categories (WCPCSPECIALCHARGE).
 */
@Repository
public final class PDWCPCSpecialCharge extends PersistenceDelegate<SpecialCharge> implements IPDWCPCSpecialCharge {

    @Override
    public ArrayList loadSpecialChargesPerCsutomerWeghingCategory(long weighingCategoryID, long customerID) throws ServerArchipelException {
        // Only the charge ID is read, so a caller that needs the other fields of a charge has to
        // load them itself.
        return query("select S.SPECIALCHARGE_ID from WCPCSPECIALCHARGE S join WEIGHINGCATEGORYPERCUSTOMER W on W.WEIGHINGCATEGORYPERCUSTOMER_ID = S.WEIGHINGCATEGORYPERCUSTOMER_ID "
                + " where W.WEIGHINGCATEGORY_ID = ? and W.CUSTOMER_ID = ?", rs -> new SpecialCharge(rs.getLong(1)), weighingCategoryID, customerID);
    }
}
