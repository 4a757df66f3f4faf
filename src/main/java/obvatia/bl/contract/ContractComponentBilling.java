package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The billing component of a contract; its id is the contract's id.
 */
public class ContractComponentBilling extends PersistentObject {

    private int invoiceFrequency;

    public int getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(int invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    public ContractComponentBilling() {
    }

    public ContractComponentBilling(long id) {
        super(id);
    }
}
