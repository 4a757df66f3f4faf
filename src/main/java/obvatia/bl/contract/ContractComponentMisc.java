package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The miscellaneous component of a contract; its id is the contract's id.
 */
public class ContractComponentMisc extends PersistentObject {

    public ContractComponentMisc() {
    }

    public ContractComponentMisc(long id) {
        super(id);
    }
}
