/*
 * Ties a ContractCustomer to a purchase order for a period given by two java.sql.Date values. The
 * start and end are set independently and never compared here. An end before the start, or a null
 * bound, is stored as given and must be handled by whoever reads it.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * A customer a contract purchase order applies to, with the period; its id is the purchase order's id.
 */
public class ContractPOCustomer extends PersistentObject {

    /**
     * Refers to the contract's customer entry rather than to a Customer directly. Reach the
     * customer through getContractCustomer().getCustomer().
     */
    private ContractCustomer contractCustomer;
    private Date startDateContractPOCustomer;
    private Date endDateContractPOCustomer;

    /**
     * The only constructor; it requires the id.
     */
    public ContractPOCustomer(long id) {
        super(id);
    }

    public ContractCustomer getContractCustomer() {
        return contractCustomer;
    }

    public void setContractCustomer(ContractCustomer contractCustomer) {
        this.contractCustomer = contractCustomer;
    }

    public Date getStartDateContractPOCustomer() {
        return startDateContractPOCustomer;
    }

    public void setStartDateContractPOCustomer(Date startDateContractPOCustomer) {
        this.startDateContractPOCustomer = startDateContractPOCustomer;
    }

    public Date getEndDateContractPOCustomer() {
        return endDateContractPOCustomer;
    }

    public void setEndDateContractPOCustomer(Date endDateContractPOCustomer) {
        this.endDateContractPOCustomer = endDateContractPOCustomer;
    }
}
