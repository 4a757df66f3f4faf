package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The payment component of a contract; its id is the contract's id.
 */
public class ContractComponentPayment extends PersistentObject {

    private int paymentTermDays;

    public int getPaymentTermDays() {
        return paymentTermDays;
    }

    public void setPaymentTermDays(int paymentTermDays) {
        this.paymentTermDays = paymentTermDays;
    }

    public ContractComponentPayment() {
    }

    public ContractComponentPayment(long id) {
        super(id);
    }
}
