/*
 * Two mutable flags telling which special charges a customer pays: the merchandise buyout charge
 * and the special size charge. Both start false, so a new instance pays neither until a setter
 * turns it on.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The extra information of a customer: which special charges it pays.
 */
public class CustomerExtraInfo extends PersistentObject {

    private boolean merchandiseBuyoutCharge;
    private boolean specialSizeCharge;

    public boolean isMerchandiseBuyoutCharge() {
        return merchandiseBuyoutCharge;
    }

    public void setMerchandiseBuyoutCharge(boolean merchandiseBuyoutCharge) {
        this.merchandiseBuyoutCharge = merchandiseBuyoutCharge;
    }

    public boolean isSpecialSizeCharge() {
        return specialSizeCharge;
    }

    public void setSpecialSizeCharge(boolean specialSizeCharge) {
        this.specialSizeCharge = specialSizeCharge;
    }
}
