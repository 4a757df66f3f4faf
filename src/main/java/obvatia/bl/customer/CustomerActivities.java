/*
 * Holds how a customer's activities are billed: the invoice frequency, the business unit that
 * processes them, and whether charges not tied to an activity are included. The class exposes
 * these values through getters only.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.plant.BusinessUnit;

/**
 * The activities (and their process business unit) of a customer per product.
 */
public class CustomerActivities extends PersistentObject {

    private InvoiceFrequency invoiceFrequency;
    private BusinessUnit processBusinessUnit;
    private boolean includeNotActivityRelCharges;

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }

    public boolean isIncludeNotActivityRelCharges() {
        return includeNotActivityRelCharges;
    }
}
