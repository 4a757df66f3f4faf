package obvatia.dto.contract;

import java.io.Serializable;

/**
 * A customer of a contract and whether it complies with the contract's pricing group; equal by customer id.
 */
public class DTOCustomerContractCompliancy implements Serializable {

    private long ID;
    private boolean pricingGroupCompliant = true;

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    public boolean isPricingGroupCompliant() {
        return pricingGroupCompliant;
    }

    public void setPricingGroup(boolean pricingGroupCompliant) {
        this.pricingGroupCompliant = pricingGroupCompliant;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DTOCustomerContractCompliancy && ((DTOCustomerContractCompliancy) obj).ID == ID;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ID);
    }
}
