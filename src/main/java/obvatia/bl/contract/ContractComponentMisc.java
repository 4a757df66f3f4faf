package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The miscellaneous component of a contract; its id is the contract's id.
 */
public class ContractComponentMisc extends PersistentObject {

    private String remarks;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public ContractComponentMisc() {
    }

    public ContractComponentMisc(long id) {
        super(id);
    }
}
