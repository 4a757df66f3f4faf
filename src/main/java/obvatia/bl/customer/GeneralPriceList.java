package obvatia.bl.customer;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractPriceList;

/**
 * A general price list of one price type, which contracts and customers use.
 */
public class GeneralPriceList extends PersistentObject {

    private String code;
    private int priceType;
    private ContractPriceList contractPriceList;
    private ArrayList priceLines;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public ContractPriceList getContractPriceList() {
        return contractPriceList;
    }

    public void setContractPriceList(ContractPriceList contractPriceList) {
        this.contractPriceList = contractPriceList;
    }

    /** The prices of the list: GeneralRentPrice, GeneralSalesPrice, ... as the price type says. */
    public ArrayList getPriceLines() {
        return priceLines;
    }

    public void setPriceLines(ArrayList priceLines) {
        this.priceLines = priceLines;
    }
}
