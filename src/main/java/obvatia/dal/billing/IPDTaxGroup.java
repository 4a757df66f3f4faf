/*
 * Looks up tax groups by country: either a table of groups for each invoice line subtype, or the
 * group of one object of a given type.
 */
package obvatia.dal.billing;

import java.util.Hashtable;

import obvatia.bl.billing.TaxGroup;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of the tax groups.
 */
public interface IPDTaxGroup {

    Hashtable getTaxGroupPerInvoiceLineSubType(long countryID) throws ServerArchipelException;

    TaxGroup getTaxGroup(int objectType, long objectID, long countryID) throws ServerArchipelException;
}
