/*
 * Wraps a Customer reference under its own id. The only constructor needs that id, and the
 * customer stays null until setCustomer is called.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A customer on a contract.
 */
public class ContractCustomer extends PersistentObject {

    private Customer customer;

    /**
     * No no-argument constructor exists, so every instance is created with an explicit id.
     */
    public ContractCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
