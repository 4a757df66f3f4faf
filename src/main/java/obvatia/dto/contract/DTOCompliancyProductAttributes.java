package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The compliancy rule of a group of contract attributes for a contract product, with the attributes of the group.
 */
public class DTOCompliancyProductAttributes implements Serializable {

    private int compliancyRule;
    private String[] compliancyAttributes;

    public int getCompliancyRule() {
        return compliancyRule;
    }

    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }

    public String[] getCompliancyAttributes() {
        return compliancyAttributes;
    }

    public void setCompliancyAttributes(String[] compliancyAttributes) {
        this.compliancyAttributes = compliancyAttributes;
    }
}
