/*
 * Extends the generic emblem template, with ContractEmbTempLine as its line type. It adds the
 * owning contract's id and a prep-charge price. The price is typed as IPOPrice, so a ContractPrice
 * or any other implementation fits.
 */
package obvatia.bl.contract;

import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.IPOPrice;

/**
 * The emblem template of a contract, with the contract's general prep-charge price.
 */
public class ContractEmbTemp extends EmblemTemplate<ContractEmbTempLine> {

    /**
     * Refers to the contract by bare id rather than by a Contract reference.
     */
    private long contractID;
    /**
     * Null until set.
     */
    private IPOPrice prepChargePrice;

    public ContractEmbTemp() {
    }

    public ContractEmbTemp(long id) {
        super(id);
    }

    public long getContractID() {
        return contractID;
    }

    public void setContractID(long contractID) {
        this.contractID = contractID;
    }

    public IPOPrice getPrepChargePrice() {
        return prepChargePrice;
    }

    public void setPrepChargePrice(IPOPrice prepChargePrice) {
        this.prepChargePrice = prepChargePrice;
    }
}
