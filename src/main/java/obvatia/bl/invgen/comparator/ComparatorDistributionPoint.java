/*
 * Sorts distribution points in ascending order by number with Long.compare; a null point throws a
 * NullPointerException.
 */
package obvatia.bl.invgen.comparator;

import java.io.Serializable;
import java.util.Comparator;

import obvatia.bl.customer.DistributionPoint;

/**
 * Orders distribution points by their number.
 */
public class ComparatorDistributionPoint implements Comparator<DistributionPoint>, Serializable {

    @Override
    public int compare(DistributionPoint d1, DistributionPoint d2) {
        return Long.compare(d1.getDistributionPointNumber(), d2.getDistributionPointNumber());
    }
}
