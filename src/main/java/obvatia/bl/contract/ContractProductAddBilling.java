package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The additional billing data of a contract product, with its compliancy rule; its id is the contract product's id.
 */
public class ContractProductAddBilling extends PersistentObject {

    private int compliancyRule;

    public ContractProductAddBilling(long id) {
        super(id);
    }

    public int getCompliancyRule() {
        return compliancyRule;
    }

    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }
}
