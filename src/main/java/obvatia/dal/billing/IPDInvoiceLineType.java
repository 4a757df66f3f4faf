package obvatia.dal.billing;

import java.util.HashMap;

import obvatia.bl.billing.InvoiceLineType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of the invoice line types.
 */
public interface IPDInvoiceLineType {

    HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() throws ServerArchipelException;
}
