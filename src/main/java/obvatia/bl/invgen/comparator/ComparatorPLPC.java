/*
 * Sorts product list lines by product code, then size code, then finishing method code, using
 * String.compareTo for each; the product, size and finishing method objects themselves must not be
 * null.
 */
package obvatia.bl.invgen.comparator;

import java.io.Serializable;
import java.util.Comparator;

import obvatia.bl.customer.ProductListPerCustomer;

/**
 * Orders product list lines by the codes of their product, size and finishing method.
 */
public class ComparatorPLPC implements Comparator<ProductListPerCustomer>, Serializable {

    @Override
    public int compare(ProductListPerCustomer p1, ProductListPerCustomer p2) {
        int byProduct = compareCodes(p1.getProduct().getCode(), p2.getProduct().getCode());
        if (byProduct != 0) {
            return byProduct;
        }
        int bySize = compareCodes(p1.getSizeDefinition().getCode(), p2.getSizeDefinition().getCode());
        return bySize != 0 ? bySize : compareCodes(p1.getFinishingMethod().getCode(), p2.getFinishingMethod().getCode());
    }

    private static int compareCodes(String c1, String c2) {
        // A null code sorts first. For example, null against "A" gives -1, "B" against "A" gives a
        // positive number, and two nulls tie so the next code decides.
        return c1 == null ? (c2 == null ? 0 : -1) : (c2 == null ? 1 : c1.compareTo(c2));
    }
}
