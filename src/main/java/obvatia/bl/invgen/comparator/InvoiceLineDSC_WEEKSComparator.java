/*
 * Sorts product invoice lines by delivery scheme code, with null codes first, and breaks ties by
 * comparing the first entries of their week lists.
 */
package obvatia.bl.invgen.comparator;

import java.io.Serializable;
import java.util.Comparator;

import obvatia.bl.billing.InvoiceLineProduct;

/**
 * Orders product invoice lines by their delivery scheme code (lines without one first), then by their first week.
 */
public class InvoiceLineDSC_WEEKSComparator implements Comparator<Object>, Serializable {

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object o1, Object o2) {
        // An argument that is not an InvoiceLineProduct throws a ClassCastException here.
        InvoiceLineProduct l1 = (InvoiceLineProduct) o1;
        InvoiceLineProduct l2 = (InvoiceLineProduct) o2;
        String c1 = l1.getDeliverySchemeCode();
        String c2 = l2.getDeliverySchemeCode();
        int byCode = c1 == null ? (c2 == null ? 0 : -1) : (c2 == null ? 1 : c1.compareTo(c2));
        // When the codes tie and either week list is null or empty, the result is 0, so the two
        // lines keep their relative order under a stable sort.
        if (byCode != 0 || l1.getWeeksOfYear() == null || l2.getWeeksOfYear() == null
                || l1.getWeeksOfYear().isEmpty() || l2.getWeeksOfYear().isEmpty()) {
            return byCode;
        }
        // The first week entries are cast to Comparable, so both must be of types that can compare
        // with each other.
        return ((Comparable<Object>) l1.getWeeksOfYear().get(0)).compareTo(l2.getWeeksOfYear().get(0));
    }
}
