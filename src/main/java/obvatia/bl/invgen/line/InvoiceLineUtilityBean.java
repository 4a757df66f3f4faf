/*
 * Stateless helpers that the invoice line generators call with their own InvoiceEntities and
 * generator. They fill language texts, look up tax groups, check and match line data, and total
 * special charges. The only state carried across calls is the caller's special charge amount map,
 * which addSpecialChargesToInvLine keeps adding to line by line. The bean itself holds just the
 * special charge data access object.
 */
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

import obvatia.bl.Main;
import obvatia.bl.customer.Country;
import org.springframework.stereotype.Service;

/**
 * Helpers of the invoice line generators.
 */
@Service
public class InvoiceLineUtilityBean {

    /**
     * Data access used by getCustomerAllSpecialCharges.
     */
    private IPDCustomerSpecialCharge pdCustomerSpecialCharge;

    /** Fills the description (a product's) or code (a size's, a finishing method's) of the object in the language. */
    public void updateStrDescription(DescribedObject object, Language language, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        // Dispatches on the runtime type to the matching InvoiceEntities overload. Any other
        // DescribedObject subtype is passed over without change.
        if (object instanceof Product) {
            invoiceEntities.updateStrDescription((Product) object, language);
        } else if (object instanceof SizeDefinition) {
            invoiceEntities.updateStrDescription((SizeDefinition) object, language);
        } else if (object instanceof FinishingMethod) {
            invoiceEntities.updateStrDescription((FinishingMethod) object, language);
        }
    }

    /** The tax group of the object (2 product, 5 special charge) in the taxable country, on the invoice date; null when it has none. */
    public TaxGroup getTaxGroup(AbstractCustomerInvoiceGenerator generator, InvoiceEntities invoiceEntities, Customer customer, int objectType, long objectID) throws ServerArchipelException {
        // The tax bean is fetched from Main on each call, not kept in a field.
        InvoiceLineTaxes taxes = Main.getBean(InvoiceLineTaxes.class);
        // A missing taxable country is passed on as country id 0. The date is always the invoice
        // date from the generator's global parameters, not a date of the line.
        Country country = invoiceEntities.getTaxableCountry();
        return taxes.getApplicableTaxGroup(generator, objectType, objectID, country == null ? 0 : country.getID(), customer.getID(), 0,
                generator.getGlobalParam().getInvoiceDate());
    }

    /** Gives the line its special charges and adds its amount to theirs, when the line counts in the invoice total. */
    public void addSpecialChargesToInvLine(InvoiceLine invoiceLine, ArrayList specialCharges, HashMap<SpecialCharge, Double> specialChargeAmounts) throws ServerArchipelException {
        // The line gets a new list built from the caller's, so later adds or removes on the
        // caller's list do not reach it. A null or empty list leaves the line with null charges.
        invoiceLine.setAllSpecialCharges(specialCharges == null || specialCharges.isEmpty() ? null : new ArrayList(specialCharges));
        // When the line has no charges or no amount map was passed, the loop runs over an empty
        // list and no sums change.
        for (Object charge : invoiceLine.getAllSpecialCharges() == null || specialChargeAmounts == null ? new ArrayList() : invoiceLine.getAllSpecialCharges()) {
            // Lines for which isExtend is false still keep their charges but add nothing to the
            // totals.
            if (invoiceLine.isExtend()) {
                // merge starts or adds to the charge's running total, keyed by the SpecialCharge
                // object. For example, two extended lines of 12.5 and 7.5 carrying the same charge
                // leave 20.0 for it.
                specialChargeAmounts.merge((SpecialCharge) charge, invoiceLine.getAmount(), Double::sum);
            }
        }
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

    /** Whether a line can be made: a product, size and finishing method, a quantity, and a price (else a warning). */
    public boolean checkInvoiceLineData(AbstractCustomerInvoiceGenerator generator, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, double price, double quantity, String lineName, long customerNumber) throws ServerArchipelException {
        // These cases reject the line without writing any warning. A negative quantity is not
        // rejected here.
        if (product == null || sizeDefinition == null || finishingMethod == null || quantity == 0) {
            return false;
        }
        // Only a price of exactly -999 is logged as "no price", with the customer number, the line
        // name and the product code. A price of 0 or any other negative value passes as valid.
        if (price == -999) {
            generator.write_warningLOG("\t\tCustomer " + customerNumber + ": no " + lineName + " price for product " + product.getCode());
            return false;
        }
        return true;
    }

    /** The inventory category of the client category; null when it has none. */
    public InventoryCategory getInventoryCategory(ArrayList<InventoryCategory> inventoryCategories, InvoiceHeader invoiceHeader, int categoryType, long clientCategoryID, boolean cappedClientInvoice, int level) throws ServerArchipelException {
        // Scans in list order and returns the first category whose client category id equals the
        // one given. An empty list, or no match, gives null.
        for (InventoryCategory category : inventoryCategories) {
            if (category.getClientCategoryID() == clientCategoryID) {
                return category;
            }
        }
        return null;
    }

    /**
     * Compares ids rather than object identity, so separately loaded copies of the same product,
     * size and finishing method still match. All three ids must agree.
     */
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
        // Each call goes to the data layer; this bean keeps no cache of the result.
        return pdCustomerSpecialCharge.loadAll(customer.getID());
    }
}
