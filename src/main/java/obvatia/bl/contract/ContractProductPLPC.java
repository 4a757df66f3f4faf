package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ProductListPerCustomer;

/**
 * The link of a contract product to a product list line of a customer; its id is the contract product's id.
 */
public class ContractProductPLPC extends PersistentObject {

    private ProductListPerCustomer plpc;

    public ContractProductPLPC() {
    }

    public ProductListPerCustomer getPlpc() {
        return plpc;
    }

    public void setPlpc(ProductListPerCustomer plpc) {
        this.plpc = plpc;
    }
}
