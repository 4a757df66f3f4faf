package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The garment dispenser settings of a customer; its id is the customer's id.
 */
public class CustomerGarmentDispenser extends PersistentObject {

    /** The kind of interface the customer's dispensers are driven through. */
    private int interfaceI;

    public CustomerGarmentDispenser(long customerID) {
        super(customerID);
    }

    public int getInterfaceI() {
        return interfaceI;
    }

    public void setInterfaceI(int interfaceI) {
        this.interfaceI = interfaceI;
    }
}
