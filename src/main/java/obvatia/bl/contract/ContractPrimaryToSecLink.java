package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The link of a secondary contract to its primary contract; its id is the secondary contract's id.
 */
public class ContractPrimaryToSecLink extends PersistentObject {

    private long primaryContractID;

    public ContractPrimaryToSecLink(long id) {
        super(id);
    }

    public long getPrimaryContractID() {
        return primaryContractID;
    }

    public void setPrimaryContractID(long primaryContractID) {
        this.primaryContractID = primaryContractID;
    }
}
