package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A distribution point for which a customer's product list line is not charged to the budget.
 */
public class PLPCDistribPointNoBudget extends PersistentObject {

    private char dbFlag;

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }

    private DistributionPoint distributionPoint;

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }
}
