package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The ordering and delivery data of a contract product; its id is the contract product's id.
 */
public class ContractProductOrderDelivery extends PersistentObject {

    private int allowReturnToStock;

    public ContractProductOrderDelivery(long id) {
        super(id);
    }

    public int getAllowReturnToStock() {
        return allowReturnToStock;
    }

    public void setAllowReturnToStock(int allowReturnToStock) {
        this.allowReturnToStock = allowReturnToStock;
    }
}
