package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.dal.contract.IPDContractProductImageCare;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the image care of the customer's product lines whose contract product carries it, at the
 * image-care price (price type 9) per wearer inventory of the line.
 */
@Service
@Scope("prototype")
public class InvoiceLineImageCare extends AbstractInvoiceLineGenerator {

    private IPDContractProductImageCare pdContractProductImageCare;
    private IPDWearerInventory pdWearerInventory;
    /** The contract products' care table. */
    protected String careTable = "CONTRACTPRODUCTIMAGECARE";

    public InvoiceLineImageCare() {
        super(55, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType)) {
            return;
        }
        for (Object o : custInvGen.getInitialCollection(CustomerCollection.PLPC)) {
            ProductListPerCustomer plpc = (ProductListPerCustomer) o;
            GenericPrice price = pdPrices.findPrice(9, plpc, ih.getInvoiceDate());
            int quantity = pdWearerInventory.getWearerInventoriesForPLPC(plpc.getID()).size();
            if (price != null && quantity > 0 && pdContractProductImageCare.isCareOfProduct(careTable, plpc.getProduct().getID(), plpc.getFinishingMethod().getID())) {
                InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
                createProductInvoiceLine(type, ih, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(),
                        type.getDescription(), plpc.getBillingMethod(), 0, price.getPrice(), 0, quantity, 0, 0,
                        price.getPrice() * quantity, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0);
            }
        }
    }
}
