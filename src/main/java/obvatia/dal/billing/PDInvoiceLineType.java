/*
 * Reads every invoice line type into a map keyed by its type number; the INCLUDEINMINIMUMCALC flag
 * is true only for the value Y.
 */
package obvatia.dal.billing;

import java.util.HashMap;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the invoice line types (INVOICELINETYPE); the id of a type is its number.
 */
@Repository
public final class PDInvoiceLineType extends PersistenceDelegate<InvoiceLineType> implements IPDInvoiceLineType {

    @Override
    public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() throws ServerArchipelException {
        HashMap<Integer, InvoiceLineType> types = new HashMap<>();
        for (InvoiceLineType type : query("select INVOICELINETYPE_ID, DESCRIPTION, INCLUDEINMINIMUMCALC from INVOICELINETYPE", rs -> {
            InvoiceLineType t = new InvoiceLineType(rs.getInt(1));
            // The id comes from the same column as the type number, so the id and the map key
            // agree.
            t.setID(rs.getInt(1));
            t.setDescription(rs.getString(2));
            t.setIncludeInMinimumCalc("Y".equals(rs.getString(3)));
            return t;
        })) {
            // If a type number repeats, the row read last wins, because put replaces the earlier
            // entry.
            types.put(type.getType(), type);
        }
        return types;
    }
}
