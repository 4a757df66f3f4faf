package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A delivery scheme: its code and frequency.
 */
public class DeliveryScheme extends PersistentObject {

    private String code;
    private int frequency;

    public String getCode() {
        return code;
    }

    public int getFrequency() {
        return frequency;
    }
}
