/*
 * Names its template and its emblem by id, holds a per-garment count and carries an IPOPrice. A
 * line points to its template only through contractEmbTempID, so keeping that id in step with the
 * owning ContractEmbTemp is left to the caller.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;

/**
 * One emblem of a contract emblem template: how many go on a garment, and its actual price.
 */
public class ContractEmbTempLine extends PersistentObject {

    private long contractEmbTempID;
    private long emblemID;
    /**
     * Not range checked; zero or negative counts are stored as given.
     */
    private int qtyPerGarment;
    /**
     * Any IPOPrice implementation, such as ContractPrice; null until set.
     */
    private IPOPrice price;

    public ContractEmbTempLine() {
    }

    public ContractEmbTempLine(long id) {
        super(id);
    }

    public long getContractEmbTempID() {
        return contractEmbTempID;
    }

    public void setContractEmbTempID(long contractEmbTempID) {
        this.contractEmbTempID = contractEmbTempID;
    }

    public long getEmblemID() {
        return emblemID;
    }

    public void setEmblemID(long emblemID) {
        this.emblemID = emblemID;
    }

    public int getQtyPerGarment() {
        return qtyPerGarment;
    }

    public void setQtyPerGarment(int qtyPerGarment) {
        this.qtyPerGarment = qtyPerGarment;
    }

    public IPOPrice getPrice() {
        return price;
    }

    public void setPrice(IPOPrice price) {
        this.price = price;
    }
}
