/*
 * Serializable result for one contract product. The compliant flag starts true, the non-compliant
 * attribute text starts empty, and the attribute list is created up front. Nothing here derives
 * the flag or the text from the list, so each is set on its own.
 */
package obvatia.dto.contract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether a contract product of a customer complies with the contract, and the attributes that do not.
 */
public class DTOProductCompliancyStatus implements Serializable {

    private long contractProductID;
    private boolean compliant = true;
    private String nonCompliantAttributes = "";
    /**
     * There is no setter for this list, so callers add entries through getAttributes().
     */
    private List<DTOProductAttributeCompliancyStatus> attributes = new ArrayList<>();

    public long getContractProductID() {
        return contractProductID;
    }

    public void setContractProductID(long contractProductID) {
        this.contractProductID = contractProductID;
    }

    public boolean isCompliant() {
        return compliant;
    }

    public void setCompliant(boolean compliant) {
        this.compliant = compliant;
    }

    public String getNonCompliantAttributes() {
        return nonCompliantAttributes;
    }

    public void setNonCompliantAttributes(String nonCompliantAttributes) {
        this.nonCompliantAttributes = nonCompliantAttributes;
    }

    public List<DTOProductAttributeCompliancyStatus> getAttributes() {
        return attributes;
    }
}
