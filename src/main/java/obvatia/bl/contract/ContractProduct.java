/*
 * Links a Contract to one Product, together with the SizeDefinition and FinishingMethod it is
 * supplied in, plus a start and an end date. Each reference is held as given and may be null until
 * set. The dates are never compared, so their order is left to callers.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A product, size and finishing method of a contract, with its period.
 */
public class ContractProduct extends PersistentObject {

    /**
     * Holds the full Contract object, whereas ContractPrice keeps only the contract id.
     */
    private Contract contract;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date startDate;
    private Date endDate;

    /**
     * The only constructor; the id goes to PersistentObject.
     */
    public ContractProduct(long id) {
        super(id);
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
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
}
