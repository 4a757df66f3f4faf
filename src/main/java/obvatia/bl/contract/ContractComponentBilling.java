package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The billing component of a contract; its id is the contract's id.
 */
public class ContractComponentBilling extends PersistentObject {

    public ContractComponentBilling() {
    }

    public ContractComponentBilling(long id) {
        super(id);
    }
}
