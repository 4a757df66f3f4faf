/*
 * Holds a percentage and a char flag for one contract. The id-taking constructor passes its id on
 * to PersistentObject.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The budget-protection component of a contract; its id is the contract's id.
 */
public class ContractComponentBgProtection extends PersistentObject {

    /**
     * A double stored as given; its range and scale are not enforced here.
     */
    private double percentage;

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    private char dbFlag;

    public ContractComponentBgProtection() {
    }

    public ContractComponentBgProtection(long id) {
        super(id);
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
