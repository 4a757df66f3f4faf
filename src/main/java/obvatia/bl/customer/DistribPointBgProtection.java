package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a distribution point.
 */
public class DistribPointBgProtection extends PersistentObject {

    private boolean garmentSetup;

    public boolean isGarmentSetup() {
        return garmentSetup;
    }
}
