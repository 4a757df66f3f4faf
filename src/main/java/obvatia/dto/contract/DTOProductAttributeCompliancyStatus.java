/*
 * Serializable carrier for one attribute of a contract product: its code, its description, and its
 * value as text on the contract and as plpcValue. No comparison is made here, and every field
 * stays null until set.
 */
package obvatia.dto.contract;

import java.io.Serializable;

/**
 * The values of one attribute of a contract product on the contract and on the customer's product list.
 */
public class DTOProductAttributeCompliancyStatus implements Serializable {

    private String attribute;
    private String attributeDescription;
    private String contractValue;
    private String plpcValue;

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttributeDescription() {
        return attributeDescription;
    }

    public void setAttributeDescription(String attributeDescription) {
        this.attributeDescription = attributeDescription;
    }

    public String getContractValue() {
        return contractValue;
    }

    public void setContractValue(String contractValue) {
        this.contractValue = contractValue;
    }

    public String getPlpcValue() {
        return plpcValue;
    }

    public void setPlpcValue(String plpcValue) {
        this.plpcValue = plpcValue;
    }
}
