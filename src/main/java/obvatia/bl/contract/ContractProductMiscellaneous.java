package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SalesEmployee;

/**
 * The miscellaneous data of a contract product; its id is the contract product's id.
 */
public class ContractProductMiscellaneous extends PersistentObject {

    private SalesEmployee salesEmployee;

    public SalesEmployee getSalesEmployee() {
        return salesEmployee;
    }

    public void setSalesEmployee(SalesEmployee salesEmployee) {
        this.salesEmployee = salesEmployee;
    }
}
