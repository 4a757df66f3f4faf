package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

import obvatia.bl.billing.DocumentCharge;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDOutOfCirculationHistory: the items of customers taken out of circulation (OUTOFCIRCULATIONHISTORY), by charge
 * type, with a restocking charge (PRICE) and a remaining value (REMAININGVALUE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDOutOfCirculationHistory extends PersistenceDelegate<DocumentCharge> implements IPDOutOfCirculationHistory {

    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, int chargeType, boolean forRemainingValue) throws ServerArchipelException {
        return getLinesToInvoice(businessUnit, customer, invoiceDate, new ArrayList<>(Arrays.asList(chargeType)), forRemainingValue);
    }

    /** The customer's items of the business unit and charge types out of circulation up to the date, not invoiced, at their remaining value or restocking charge. */
    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, ArrayList<Integer> chargeTypes, boolean forRemainingValue) throws ServerArchipelException {
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(customer.getID(), businessUnit.getID(), invoiceDate));
        params.addAll(chargeTypes);
        return query("select OUTOFCIRCULATIONHISTORY_ID, PRODUCT_ID, SIZEDEFINITION_ID, DESCRIPTION, QUANTITY, " + (forRemainingValue ? "REMAININGVALUE" : "PRICE")
                + " from OUTOFCIRCULATIONHISTORY where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and OUTDATE <= ? and CHARGETYPE in (" + getParams(chargeTypes.size())
                + ") and INVOICEHEADER_ID is null order by OUTDATE, OUTOFCIRCULATIONHISTORY_ID", PersistenceDelegate::readDocumentCharge, params.toArray());
    }

    @Override
    public void setLinesToInvoiced(ArrayList lines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setInvoiced("OUTOFCIRCULATIONHISTORY", lines, invoiceHeader);
    }
}
