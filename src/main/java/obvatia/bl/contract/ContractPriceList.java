/*
 * Records that a GeneralPriceList applies to a Contract between a start and an end date. It also
 * carries an agreed flag, a short price type, a short priority and a char flag.
 * ProcessAddCustomerToContract reads the contract and the price type of such a list to decide the
 * lowest priority it may take for a customer.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;

/**
 * A general price list attached to a contract for a period.
 */
public class ContractPriceList extends PersistentObject {

    private Contract contract;
    private GeneralPriceList generalPriceList;
    private Date startDate;
    /**
     * Not compared with startDate; order and nulls are left to callers.
     */
    private Date endDate;
    private boolean agreed;
    private short priceType;
    /**
     * For a secondary contract, ProcessAddCustomerToContract sets the minimum to one above the
     * highest priority among the customer's lists of the same type from the primary contract. For
     * example, a highest of 3 gives 4. Otherwise the minimum is 1.
     */
    private short priority;
    private char dbFlag;

    public ContractPriceList() {
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public GeneralPriceList getGeneralPriceList() {
        return generalPriceList;
    }

    public void setGeneralPriceList(GeneralPriceList generalPriceList) {
        this.generalPriceList = generalPriceList;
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

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public short getPriceType() {
        return priceType;
    }

    public void setPriceType(short priceType) {
        this.priceType = priceType;
    }

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
