package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A department of a customer, which holds distribution points.
 */
public class Department extends PersistentObject {

    private long number;

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }
}
