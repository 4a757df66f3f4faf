/*
 * Read-only int codes for how a customer's lockers are charged: rent, a fixed number per bank, and
 * service. The class gives these codes no meaning of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * How the lockers of a customer are charged.
 */
public class CustomerLockerManagement extends PersistentObject {

    private int chargeRent;
    private int fixedNumberBank;
    private int chargeService;

    public int getChargeRent() {
        return chargeRent;
    }

    public int getFixedNumberBank() {
        return fixedNumberBank;
    }

    public int getChargeService() {
        return chargeService;
    }
}
