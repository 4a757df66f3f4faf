package obvatia.bl.invgen.line;

import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceSettingsAndModules;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.plant.Language;
import obvatia.bl.product.DescribedObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.InventoryCategory;
import obvatia.dal.customer.IPDCustomerSpecialCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Helpers of the invoice line generators.
 */
@Service
public class InvoiceLineUtilityBean {

    private IPDCustomerSpecialCharge pdCustomerSpecialCharge;

    public void updateStrDescription(DescribedObject object, Language language, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateStrDescription");
    }

    public TaxGroup getTaxGroup(AbstractCustomerInvoiceGenerator generator, InvoiceEntities invoiceEntities, Customer customer, int objectType, long objectID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getTaxGroup");
    }

    public void addSpecialChargesToInvLine(InvoiceLine invoiceLine, ArrayList specialCharges, HashMap<SpecialCharge, Double> specialChargeAmounts) throws ServerArchipelException {
        throw new UnsupportedOperationException("addSpecialChargesToInvLine");
    }

    public void loadProductFromList(Product product) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadProductFromList");
    }

    public void loadSizeDefinitionFromList(SizeDefinition sizeDefinition) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadSizeDefinitionFromList");
    }

    public void fillPGDescription(Customer customer, ProductGroup productGroup, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("fillPGDescription");
    }

    public TurnoverGroup getTurnoverGroupForInvoiceLineSubType(int invoiceLineType, int invoiceLineSubType) throws ServerArchipelException {
        throw new UnsupportedOperationException("getTurnoverGroupForInvoiceLineSubType");
    }

    public boolean checkInvoiceLineData(AbstractCustomerInvoiceGenerator generator, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, double price, double quantity, String lineName, long customerNumber) throws ServerArchipelException {
        throw new UnsupportedOperationException("checkInvoiceLineData");
    }

    public InventoryCategory getInventoryCategory(ArrayList<InventoryCategory> inventoryCategories, InvoiceHeader invoiceHeader, int categoryType, long clientCategoryID, boolean cappedClientInvoice, int level) throws ServerArchipelException {
        throw new UnsupportedOperationException("getInventoryCategory");
    }

    public boolean lineBelongToPLPC(ProductListPerCustomer plpc, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod) {
        return plpc.getProduct().getID() == product.getID() && plpc.getSizeDefinition().getID() == sizeDefinition.getID()
                && plpc.getFinishingMethod().getID() == finishingMethod.getID();
    }

    public double getCoefficientCalculation(InvoiceHeader invoiceHeader, int priceType, int coefficientCalculation) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCoefficientCalculation");
    }

    public void buildPricesPerDate(InvoiceSettingsAndModules settingsAndModules, long invoiceFrequencyID, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, int priceType, HashMap priceListsPerDate, HashMap pricesPerDate, boolean directInvoiceAllServices) throws ServerArchipelException {
        throw new UnsupportedOperationException("buildPricesPerDate");
    }

    /** All special charges of the customer, read anew (the caller narrows the list down). */
    public ArrayList getCustomerAllSpecialCharges(Customer customer) throws ServerArchipelException {
        return pdCustomerSpecialCharge.loadAll(customer.getID());
    }
}
