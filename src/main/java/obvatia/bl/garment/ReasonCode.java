/*
 * Holds one flag of a persisted reason code, whether a special size charge applies, which is read
 * and written through its getter and setter.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A reason code.
 */
public class ReasonCode extends PersistentObject {

    private boolean specialSizeCharge;

    public boolean isSpecialSizeCharge() {
        return specialSizeCharge;
    }

    public void setSpecialSizeCharge(boolean specialSizeCharge) {
        this.specialSizeCharge = specialSizeCharge;
    }
}
