package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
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
        for (Object[] row : query("select S.INVOICELINETYPE_ID || '*' || S.INVOICELINESUBTYPE, " + COLUMNS + " from TAXGROUPPERINVLINESUBTYPE S join TAXGROUP G"
                + " on G.TAXGROUP_ID = S.TAXGROUP_ID where S.COUNTRY_ID = ?", rs -> new Object[] {rs.getString(1), read(rs, 2)}, countryID)) {
            taxGroups.put((String) row[0], (TaxGroup) row[1]);
        }
        return taxGroups;
    }

    /** The tax group of the object (2 product, 5 special charge) in the country, else in every country (0); null when it has none. */
    @Override
    public TaxGroup getTaxGroup(int objectType, long objectID, long countryID) throws ServerArchipelException {
        return queryOne("select " + COLUMNS + " from TAXGROUPPEROBJECT O join TAXGROUP G on G.TAXGROUP_ID = O.TAXGROUP_ID where O.OBJECTTYPE = ? and O.OBJECT_ID = ?"
                + " and O.COUNTRY_ID in (0, ?) order by O.COUNTRY_ID desc fetch first 1 rows only", rs -> read(rs, 1), objectType, objectID, countryID);
    }

    private static final String COLUMNS = "G.TAXGROUP_ID, G.CODE, G.PERCENTAGE";

    private static TaxGroup read(ResultSet rs, int column) throws SQLException {
        TaxGroup taxGroup = new TaxGroup();
        taxGroup.setID(rs.getLong(column));
        taxGroup.setCode(rs.getString(column + 1));
        taxGroup.setPercentage(rs.getDouble(column + 2));
        return taxGroup;
    }
}
