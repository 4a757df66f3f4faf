/*
 * Holds one customer delivery day as a stored row with a delivery type and a day number, both
 * read-only through getters.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery day of a customer.
 */
public class DeliveryDay extends PersistentObject {

    private char deliveryType;
    private int dayNumber;

    public char getDeliveryType() {
        return deliveryType;
    }

    public int getDayNumber() {
        return dayNumber;
    }
}
