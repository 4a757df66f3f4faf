package obvatia.dal.billing;

import java.util.Hashtable;

import obvatia.bl.billing.TaxGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDTaxGroup: the tax groups (TAXGROUP) of the invoice line types and sub types of a country (TAXGROUPPERINVLINESUBTYPE).
 */
@Repository
public final class PDTaxGroup extends PersistenceDelegate<TaxGroup> implements IPDTaxGroup {

    /** The tax groups of the country's invoice line sub types, keyed "line type*sub type". */
    @Override
    public Hashtable getTaxGroupPerInvoiceLineSubType(long countryID) throws ServerArchipelException {
        Hashtable<String, TaxGroup> taxGroups = new Hashtable<>();
        for (Object[] row : query("select INVOICELINETYPE_ID || '*' || INVOICELINESUBTYPE, TAXGROUP_ID from TAXGROUPPERINVLINESUBTYPE where COUNTRY_ID = ?",
                rs -> new Object[] {rs.getString(1), rs.getLong(2)}, countryID)) {
            TaxGroup taxGroup = new TaxGroup();
            taxGroup.setID((Long) row[1]);
            taxGroups.put((String) row[0], taxGroup);
        }
        return taxGroups;
    }
}
