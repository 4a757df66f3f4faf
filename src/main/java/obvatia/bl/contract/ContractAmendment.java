/*
 * Holds one amendment of a contract: a description, start and end dates, and a back reference to
 * the contract it belongs to.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * An amendment of a contract.
 */
public class ContractAmendment extends PersistentObject {

    private String description;
    private Date startDate;
    private Date endDate;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    private Contract contract;

    public Contract getContract() {
        return contract;
    }

    /**
     * Sets only this side of the link and leaves the contract's amendment list unchanged, so both
     * sides must be set to keep them in step.
     */
    public void setContract(Contract contract) {
        this.contract = contract;
    }
}
