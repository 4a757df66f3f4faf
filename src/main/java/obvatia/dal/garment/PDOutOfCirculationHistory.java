package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDOutOfCirculationHistory: the garments taken out of circulation with a charge type (OUTOFCIRCULATIONHISTORY; REMAININGVALUE: what is left to charge of their value), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDOutOfCirculationHistory extends PersistenceDelegate<PersistentObject> implements IPDOutOfCirculationHistory {

    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, int chargeType, boolean forRemainingValue) throws ServerArchipelException {
        ArrayList<Integer> chargeTypes = new ArrayList<>();
        chargeTypes.add(chargeType);
        return getLinesToInvoice(businessUnit, customer, invoiceDate, chargeTypes, forRemainingValue);
    }

    /** The lines of the charge types, at their restocking charge (PRICE); for the remaining value those with a value left, at that value. */
    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, ArrayList<Integer> chargeTypes, boolean forRemainingValue) throws ServerArchipelException {
        return getNotInvoicedRows("OUTOFCIRCULATIONHISTORY", forRemainingValue ? "REMAININGVALUE" : "PRICE", " and CHARGETYPE in (" + (chargeTypes.isEmpty() ? "null" : getParams(chargeTypes.size())) + ")"
                + (forRemainingValue ? " and REMAININGVALUE > 0" : ""), customer.getID(), businessUnit.getID(), invoiceDate, chargeTypes.toArray());
    }

    @Override
    public void setLinesToInvoiced(ArrayList lines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setRowsInvoiced("OUTOFCIRCULATIONHISTORY", "INVOICEHEADER_ID", lines, invoiceHeader.getID());
    }
}
