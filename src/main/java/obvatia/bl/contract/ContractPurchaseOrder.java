/*
 * Describes a contract's purchase order: its number, a validity period, a maximum amount, the
 * contract, a single-customer flag and a list of customer entries as DTOs. The list is stored as
 * given, and the getter hands back that same list, so changes to it change this order's list. It
 * is null until set.
 */
package obvatia.bl.contract;

import java.sql.Date;

import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomers;

/**
 * A purchase order of a contract, for one or all of its customers.
 */
public class ContractPurchaseOrder extends PersistentObject {

    private String poNumber;
    private Date startDate;
    private Date endDate;
    /**
     * A double that is 0.0 until set; nothing in the class compares amounts against it.
     */
    private double maxAmount;

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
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

    public double getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(double maxAmount) {
        this.maxAmount = maxAmount;
    }

    private Contract contract;
    /**
     * Not checked against contractPOCustomers, so true with an empty or multi-entry list is stored
     * as given.
     */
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
