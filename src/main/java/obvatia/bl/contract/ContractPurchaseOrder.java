package obvatia.bl.contract;

import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomers;

/**
 * A purchase order of a contract, for one or all of its customers.
 */
public class ContractPurchaseOrder extends PersistentObject {

    private Contract contract;
    private boolean singleCustomerPO;
    private List<DTOContractPurchaseOrderCustomers> contractPOCustomers;

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public boolean isSingleCustomerPO() {
        return singleCustomerPO;
    }

    public void setSingleCustomerPO(boolean singleCustomerPO) {
        this.singleCustomerPO = singleCustomerPO;
    }

    public List<DTOContractPurchaseOrderCustomers> getContractPOCustomers() {
        return contractPOCustomers;
    }

    public void setContractPOCustomers(List<DTOContractPurchaseOrderCustomers> contractPOCustomers) {
        this.contractPOCustomers = contractPOCustomers;
    }
}
