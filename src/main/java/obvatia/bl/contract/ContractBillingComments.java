/*
 * Holds a contract reference, a comment text and an int type. Values are only stored and returned,
 * with no checks, so what each type value means is decided by the code that sets it.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A billing comment of a contract, one per comment type.
 */
public class ContractBillingComments extends PersistentObject {

    private String comments;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    private Contract contract;
    /**
     * A plain int that starts at 0; setType accepts any value.
     */
    private int type;

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
