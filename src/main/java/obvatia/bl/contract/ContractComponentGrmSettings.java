package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The garment-management settings of a contract; its id is the contract's id.
 */
public class ContractComponentGrmSettings extends PersistentObject {

    private long nameLabelLayoutID;

    public ContractComponentGrmSettings() {
    }

    public ContractComponentGrmSettings(long contractID) {
        super(contractID);
    }

    public long getNameLabelLayoutID() {
        return nameLabelLayoutID;
    }

    public void setNameLabelLayoutID(long nameLabelLayoutID) {
        this.nameLabelLayoutID = nameLabelLayoutID;
    }
}
