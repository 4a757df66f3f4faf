/*
 * Shared helpers for the rent line generators, registered as a singleton service with no fields of
 * its own. Only the nested KeyFrom3Longs does work: it is a value key over customer, product and
 * finishing method ids and is the key type of the map that retriveSizesInvoicedPerCPFM takes.
 * Every other public method throws UnsupportedOperationException with its own name as the message
 * before reading any argument. None of them therefore returns a value, fills a collection passed
 * in or throws the declared ServerArchipelException.
 */
package obvatia.bl.invgen.line.rent;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.SQSetInCirculation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

/**
 * Helpers of the rent line generators.
 */
@Service
public class InvoiceLineRentUtilityBean {

    /** A key of three ids (customer, product, finishing method). */
    public static class KeyFrom3Longs {
    
        /**
         * The ids are final and set once in the constructor, so equals and hashCode stay stable
         * while a key sits in a HashMap.
         */
        private final long customerID;
        private final long productID;
        private final long finishingMethodID;
    
        public KeyFrom3Longs(long customerID, long productID, long finishingMethodID) {
            this.customerID = customerID;
            this.productID = productID;
            this.finishingMethodID = finishingMethodID;
        }
    
        @Override
        public boolean equals(Object o) {
            // instanceof makes null or any other type unequal, and all three ids must match
            // exactly, so keys that differ only in finishing method are distinct.
            return o instanceof KeyFrom3Longs && ((KeyFrom3Longs) o).customerID == customerID && ((KeyFrom3Longs) o).productID == productID && ((KeyFrom3Longs) o).finishingMethodID == finishingMethodID;
        }
    
        @Override
        public int hashCode() {
            // Combines the ids as a polynomial in 31: ids 1, 2 and 3 give 1*961 + 2*31 + 3 = 1026.
            // Int arithmetic wraps on overflow, which changes only how keys spread over buckets,
            // since equals still decides matches.
            return Long.hashCode(customerID) * 31 * 31 + Long.hashCode(productID) * 31 + Long.hashCode(finishingMethodID);
        }
    }

    /**
     * The call throws before touching nonBusinessDays, so no factor is produced, not even null,
     * and the list is not read.
     */
    public Double retrieveRetFactor(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, ArrayList<Date> nonBusinessDays) throws ServerArchipelException {
        throw new UnsupportedOperationException("retrieveRetFactor");
    }

    public Date retrieveCutOffDatePerPLPCActivity(ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader) {
        throw new UnsupportedOperationException("retrieveCutOffDatePerPLPCActivity");
    }

    /**
     * The nonBusinessDays list passed in is returned to no one and left as it was, because the
     * exception comes first.
     */
    public ArrayList<Date> completeNonBusinessDays(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, ArrayList<Date> nonBusinessDays) throws ServerArchipelException {
        throw new UnsupportedOperationException("completeNonBusinessDays");
    }

    /**
     * No billed quantities are gathered; the unchecked exception propagates to the caller.
     */
    public ArrayList retrieveAlreadyBilledQtyPerWeek(InvoiceHeader invoiceHeader, AbstractCustomerInvoiceGenerator generator) throws ServerArchipelException {
        throw new UnsupportedOperationException("retrieveAlreadyBilledQtyPerWeek");
    }

    /**
     * No previous invoice headers are looked up for the customer or business unit.
     */
    public ArrayList<InvoiceHeader> getPreviousIHsInAdvanceToCorrect(Customer customer, BusinessUnit businessUnit, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPreviousIHsInAdvanceToCorrect");
    }

    /**
     * None of the maps passed in, rentPricesPerDate, replacementPricesPerDate or the per-date
     * price-list maps, is filled, because the call ends in the exception.
     */
    public void constructPricesPerPLPC(AbstractCustomerInvoiceGenerator generator, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, boolean directInvoiceAllServices, ArrayList discountLists, HashMap<Date, ArrayList<?>> rentPriceListsPerDate, HashMap<Date, ArrayList<?>> replacementPriceListsPerDate, int priceDeterminationMethod, boolean forCompanyLLG, boolean invoiceSubscriptions, HashMap<Date, Double> rentPricesPerDate, HashMap<Date, Double> replacementPricesPerDate, boolean hasBDE, boolean hasBM2Excess) throws ServerArchipelException {
        throw new UnsupportedOperationException("constructPricesPerPLPC");
    }

    /**
     * No map is built, whatever the correction date or selection criteria.
     */
    public HashMap getAllCCHIDperDIPHT(InvoiceHeader invoiceHeader, Date correctionDate, SelectionCriteria sc, boolean gapCorrectionDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllCCHIDperDIPHT");
    }

    /**
     * The rentInvoiceEntities passed in receive no dates.
     */
    public void determineLastRunSQDates(AbstractCustomerInvoiceGenerator generator, InvoiceLineRentInvoiceEntities rentInvoiceEntities, BusinessUnit invoiceBU, Date startDate, Date endDate, boolean sets, boolean max, boolean items, boolean usePrevSQ, InvoiceFrequency invoiceFrequency) throws ServerArchipelException {
        throw new UnsupportedOperationException("determineLastRunSQDates");
    }

    /**
     * pricesPerDate is not consulted for any date; the exception is the only outcome.
     */
    public double getPriceAtWeekend(Date date, HashMap<Date, Double> pricesPerDate, boolean attributeSQ) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPriceAtWeekend");
    }

    /**
     * No true or false answer is given for the standard delivery line; the call throws instead.
     */
    public boolean shouldBillRentFromSDL(AbstractCustomerInvoiceGenerator generator, StandardDeliveryLine sdl, Date date, boolean inAdvance, boolean correction) throws ServerArchipelException {
        throw new UnsupportedOperationException("shouldBillRentFromSDL");
    }

    /**
     * deliveredAmountsPerScheme is not read and no per-cost-center map is returned.
     */
    public HashMap<CostCenter, Integer> calculateCCDeliveredAmount(ArrayList<StandardDeliveryLine> sdls, HashMap<DeliveryScheme, Integer> deliveredAmountsPerScheme, boolean includingNoCharge) throws ServerArchipelException {
        throw new UnsupportedOperationException("calculateCCDeliveredAmount");
    }

    /**
     * No dummy product lines are made from the standard delivery lines.
     */
    public ArrayList<ProductListPerCustomer> getDummyPLPCLinesFromSDL_NeglectPrices(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList<StandardDeliveryLine> sdls, ArrayList endWeekends) throws ServerArchipelException {
        throw new UnsupportedOperationException("getDummyPLPCLinesFromSDL_NeglectPrices");
    }

    /**
     * Nothing is added to costCenterInvoiceLines, and no count is returned.
     */
    public int processCCDelAmounts(HashMap deliveredAmountsPerCostCenter, ArrayList costCenterInvoiceLines) throws ServerArchipelException {
        throw new UnsupportedOperationException("processCCDelAmounts");
    }

    /**
     * No addition is inserted or updated in invoiceLineAdditions, whatever the add flag.
     */
    public void insertOrUpdateInvoiceLineAddition(ArrayList invoiceLineAdditions, WearerEmployment wearerEmployment, int year, int week, double quantity, int sequenceNumber, boolean add) {
        throw new UnsupportedOperationException("insertOrUpdateInvoiceLineAddition");
    }

    /**
     * No answer is given about week ends; the company flags are not read.
     */
    public boolean checkIfEndOfWeeksExistsInInvoicePeriod(AbstractCustomerInvoiceGenerator generator, ArrayList<Date> helperDates, boolean rentInAdvanceSubscriptions, boolean invoicePerActivity, boolean forCompanyLLG, boolean forCompanySGS) throws ServerArchipelException {
        throw new UnsupportedOperationException("checkIfEndOfWeeksExistsInInvoicePeriod");
    }

    /**
     * Neither priceLists, replacementPriceLists nor the per-date maps are built.
     */
    public void constructPriceListsAndDiscountsAtWeekEnds(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, boolean forCompanyLLG, ArrayList<Date> helperDates, ArrayList<ProductListPerCustomer> plpcLines, Date toDate, boolean directInvoiceAllServices, HashMap<Date, ArrayList<?>> rentPriceListsPerDate, HashMap<Date, ArrayList<?>> replacementPriceListsPerDate, ArrayList<?> deliveryNotes, boolean rentInAdvanceSubscriptions, ArrayList replacementPriceLists, ArrayList priceLists) throws ServerArchipelException {
        throw new UnsupportedOperationException("constructPriceListsAndDiscountsAtWeekEnds");
    }

    /**
     * getDiscountLists, getPriceLists and getReplacementPriceLists all throw alike and return no
     * list.
     */
    public ArrayList getDiscountLists(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("getDiscountLists");
    }

    public ArrayList getPriceLists(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPriceLists");
    }

    public ArrayList getReplacementPriceLists(InvoiceHeader invoiceHeader, boolean directInvoiceAllServices) throws ServerArchipelException {
        throw new UnsupportedOperationException("getReplacementPriceLists");
    }

    /**
     * Being void, this check can signal only through the exception, which it always throws.
     */
    public void checkIfRentShouldBeCreated(ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, boolean rentInAdvanceSubscriptions, boolean directInvoiceAllServices) throws ServerArchipelException {
        throw new UnsupportedOperationException("checkIfRentShouldBeCreated");
    }

    /**
     * The product line's business unit is not set.
     */
    public void setRentBU(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, boolean hasBDE, boolean defaultBUisProcessBU) throws ServerArchipelException {
        throw new UnsupportedOperationException("setRentBU");
    }

    /**
     * helperDates is not filtered against the cut-off date.
     */
    public ArrayList<Date> obtainFromHelperDatesOnlyDatesBiggerThanCutOffDate(InvoiceHeader invoiceHeader, boolean directInvoiceAllServices, Date cutOffDate, ArrayList<Date> helperDates) throws ServerArchipelException {
        throw new UnsupportedOperationException("obtainFromHelperDatesOnlyDatesBiggerThanCutOffDate");
    }

    /**
     * No correction start or end date is written to rentInvoiceEntities.
     */
    public void calculateStartEndDateCorrection(AbstractCustomerInvoiceGenerator generator, Date startDate, Date endDate, InvoiceHeader invoiceHeader, InvoiceLineRentInvoiceEntities rentInvoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("calculateStartEndDateCorrection");
    }

    /**
     * correctionHelperDates is not filled from helperDates.
     */
    public void constructCorrectionHelperDates(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, ArrayList<Date> helperDates, ArrayList<Date> correctionHelperDates) throws ServerArchipelException {
        throw new UnsupportedOperationException("constructCorrectionHelperDates");
    }

    /**
     * No distribution points are gathered from the status-quo lines.
     */
    public ArrayList getAllDistributionPoints(ProductListPerCustomer plpc, ArrayList<SQSetInCirculation> sqLines, int changesPerWeek) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllDistributionPoints");
    }

    /**
     * No wearer employments are gathered from the status-quo lines.
     */
    public ArrayList getAllWearerEmployments(ProductListPerCustomer plpc, ArrayList<SQSetInCirculation> sqLines, int changesPerWeek) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllWearerEmployments");
    }

    /**
     * The KeyFrom3Longs map is not consulted, so no size list comes back.
     */
    public ArrayList<SizeDefinition> retriveSizesInvoicedPerCPFM(ProductListPerCustomer plpc, HashMap<KeyFrom3Longs, ArrayList<?>> sizesInvoicedPerCPFM) {
        throw new UnsupportedOperationException("retriveSizesInvoicedPerCPFM");
    }
}
