package obvatia.dal.pwb;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomerSpecialCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the special charges that every invoice of a client of a client category carries (CLIENTINVOICECATEGORYCHARGE).
 */
@Repository
public final class PDClientInvoiceCategoryCharge extends PersistenceDelegate<SpecialCharge> implements IPDClientInvoiceCategoryCharge {

    private IPDCustomerSpecialCharge pdCustomerSpecialCharge;

    /** The special charges of the client category (id, code and descriptions), by code. */
    @Override
    public ArrayList<SpecialCharge> getSpecialCharges(long clientCategoryID) throws ServerArchipelException {
        ArrayList<SpecialCharge> charges = query("select S.SPECIALCHARGE_ID, S.CODE, S.INCLUDEININVOICEMINIMUM from CLIENTINVOICECATEGORYCHARGE C join SPECIALCHARGE S on S.SPECIALCHARGE_ID = C.SPECIALCHARGE_ID"
                + " where C.CLIENTCATEGORY_ID = ? order by S.CODE", rs -> {
                    SpecialCharge charge = new SpecialCharge(rs.getLong(1));
                    charge.setCode(rs.getString(2));
                    charge.setIncludeInInvoiceMinimum("Y".equals(rs.getString(3)));
                    return charge;
                }, clientCategoryID);
        for (SpecialCharge charge : charges) {
            pdCustomerSpecialCharge.loadDescriptions(charge);
        }
        return charges;
    }
}
