package obvatia.dal.billing;

import java.util.Hashtable;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of the tax groups.
 */
public interface IPDTaxGroup {

    Hashtable getTaxGroupPerInvoiceLineSubType(long countryID) throws ServerArchipelException;
}
