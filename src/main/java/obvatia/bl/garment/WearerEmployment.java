/*
 * Ties a wearer to the distribution point of one employment and numbers that employment with a
 * sequence number; every field is read and written through a plain getter and setter pair.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.PersistentObject;

/**
 * A period in which a wearer works at a customer's department and gets garments there.
 */
public class WearerEmployment extends PersistentObject {

    private Wearer wearer;

    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    private DistributionPoint distributionPoint;
    /**
     * The sequence number reads 0 until set, and nothing here checks that it is unique per wearer.
     */
    private int sequenceNumber;

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
