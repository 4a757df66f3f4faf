package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * An amendment of a contract.
 */
public class ContractAmendment extends PersistentObject {

    private Contract contract;

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }
}
