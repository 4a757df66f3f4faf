package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ResidualValueScheme;

/**
 * The additional billing data of a contract product, with its compliancy rule; its id is the contract product's id.
 */
public class ContractProductAddBilling extends PersistentObject {

    private int compliancyRule;
    private ResidualValueScheme residualValueScheme;

    public ContractProductAddBilling(long id) {
        super(id);
    }

    public int getCompliancyRule() {
        return compliancyRule;
    }

    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }

    public ResidualValueScheme getResidualValueScheme() {
        return residualValueScheme;
    }

    public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
        this.residualValueScheme = residualValueScheme;
    }
}
