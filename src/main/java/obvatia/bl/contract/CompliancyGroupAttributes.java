package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A contract attribute of a compliancy group chosen for a contract; its id is the attribute's id.
 */
public class CompliancyGroupAttributes extends PersistentObject {

    private Contract contract;
    private char dbFlag;

    public CompliancyGroupAttributes(long id) {
        super(id);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
