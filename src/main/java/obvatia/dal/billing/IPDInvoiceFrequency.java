/*
 * Reads invoice frequencies: the direct-invoice frequency as a new object, or the details of one
 * that already carries its id.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of InvoiceFrequency.
 */
public interface IPDInvoiceFrequency {

    InvoiceFrequency getDirectInvoiceFrequency() throws ServerArchipelException;

    void loadInfo(InvoiceFrequency invoiceFrequency) throws ServerArchipelException;
}
