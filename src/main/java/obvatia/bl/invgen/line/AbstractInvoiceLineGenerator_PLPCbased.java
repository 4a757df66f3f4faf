package obvatia.bl.invgen.line;

import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

/**
 * The frame of the line generators that make their lines per product list per customer (PLPC) of the customer.
 */
public abstract class AbstractInvoiceLineGenerator_PLPCbased extends AbstractInvoiceLineGenerator {

    protected Customer customer;
    protected ArrayList<ProductListPerCustomer> plpcs;
    protected ArrayList<PackingNote> deliveryNotes;
    protected ArrayList<SpecialCharge> specialCharges;
    protected TaxGroup taxGroup;
    protected HashMap<SpecialCharge, Double> custSpecChargeAmounts;

    protected AbstractInvoiceLineGenerator_PLPCbased(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }

    /** Makes the lines of each PLPC of the customer to invoice, with the special charges of the PLPC. */
    @Override
    @SuppressWarnings("unchecked")
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        customer = invoiceHeader.getCustomer();
        plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
        deliveryNotes = custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        if (plpcs == null) {
            return;
        }
        custInvGen.write_debugMessage(1, "Create " + getClassName() + " Invoice Lines");
        for (ProductListPerCustomer plpc : plpcs) {
            invoiceEntities.resetInvoiceEntitiesFor_PLPC();
            specialCharges = invoiceEntities.getSpecialCharges(custInvGen, invoiceHeader, plpc);
            taxGroup = iL_UtilityBean.getTaxGroup(custInvGen, invoiceEntities, customer, 2, plpc.getProduct().getID());
            doGenerateDirectLines(plpc, invoiceHeader);
        }
    }

    /** Adds the lines of the PLPC to the invoice header. */
    protected abstract void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException;

}
