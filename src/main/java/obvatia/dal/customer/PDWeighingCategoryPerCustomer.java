/*
 * Ends a customer's weighing category links at a date and reads the links still open for
 * invoicing. Both methods count a link as open when DATEINACTIVE is null or later than the date.
 * The end-date update and the invoice query therefore split the same rows: after ending the links
 * at a date D, the invoice query finds none open on D.
 */
package obvatia.dal.customer;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.Timestamp;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.WeighingCategory;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWeighingCategoryPerCustomer.
 */
@Repository
public final class PDWeighingCategoryPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDWeighingCategoryPerCustomer {

    @Override
    public void setWeighingCategoryPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException {
        // Only links still open past the date are changed, so a link that ended earlier keeps its
        // earlier end date. The number of changed rows feeds the progress message.
        int rows = update(" update WEIGHINGCATEGORYPERCUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?) ",
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
        // Writes the row count, the localized text and the date to the progress listener, so the
        // caller's progress display shows how many links were ended.
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgWeighingCategoryPerCustomerInactive") + " " + inactiveDate);
    }

    /** The customer's weighing categories still active on the date, with their code, description and prices, by code. */
    @Override
    public ArrayList getWCPCToInvoice(Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query(" select W.WEIGHINGCATEGORYPERCUSTOMER_ID, W.WEIGHINGCATEGORY_ID, WC.CODE, WC.DESCRIPTION, W.SOILPRICE, W.CLEANPRICE "
                + " from WEIGHINGCATEGORYPERCUSTOMER W join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = W.WEIGHINGCATEGORY_ID "
                + " where W.CUSTOMER_ID = ? and (W.DATEINACTIVE is null or W.DATEINACTIVE > ?) order by WC.CODE ", rs -> {
                    // Only the code and description of the weighing category are filled in. The
                    // soil and clean prices come from the customer's link, not from the category.
                    WeighingCategoryPerCustomer wcpc = new WeighingCategoryPerCustomer();
                    wcpc.setID(rs.getLong(1));
                    wcpc.setWeighingCategory(new WeighingCategory(rs.getLong(2)));
                    wcpc.getWeighingCategory().setCode(rs.getString(3));
                    wcpc.getWeighingCategory().setDescription(rs.getString(4));
                    wcpc.setSoilPrice(rs.getDouble(5));
                    wcpc.setCleanPrice(rs.getDouble(6));
                    return wcpc;
                }, customer.getID(), invoiceDate);
    }
}
