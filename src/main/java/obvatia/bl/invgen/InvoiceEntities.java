package obvatia.bl.invgen;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.ProcessedCustomerCollections;
import obvatia.bl.invgen.line.sales.AMOUNTS;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.InventoryCategory;
import obvatia.bl.session.AppServer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.product.IPDFinishingMethod;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.pwb.IPDClient;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * What an invoice run loads once (invoice line types, statuses, the plant's language, the direct invoice frequency)
 * and what it keeps per customer while the line generators work: dates, flags, the last line number and the source
 * documents taken.
 */
@Service
@Scope("prototype")
@SuppressWarnings("rawtypes")
public class InvoiceEntities {

    private IPDInvoiceLineType pdInvoiceLineType;
    private IPDInvoiceFrequency pdInvoiceFrequency;
    private IPDProduct pdProduct;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDFinishingMethod pdFinishingMethod;
    private IPDProductFinishingMethod pdProductFinishingMethod;
    private IPDClient pdClient;
    private IPDCostCenter pdCostCenter;
    private ArrayList<InventoryCategory> allInventoryCategory;

    private HashMap<Integer, InvoiceLineType> invoiceLineTypes;
    private final HashMap<String, Status> statusInvoice = new HashMap<>();
    private final HashMap<String, Status> statusWeighingTicket = new HashMap<>();
    private final HashMap<String, Status> statusPackingNote = new HashMap<>();
    private Language plantLanguage;
    private InvoiceFrequency directInvoiceFrequency;
    private boolean directInvoiceAllServices;
    private long taxableCountryID;

    private ProcessedCustomerCollections processedInvoiceEntities = new ProcessedCustomerCollections();
    private final HashMap<SpecialCharge, Double> custSpecChargeAmounts = new HashMap<>();
    private int lastLineNumber;
    private long crtTemporarDummyID;
    private InvoiceHeader previousIH;
    private ArrayList<Date> helperDates;
    private HashSet<Date> deliveryDates;
    private HashMap deliveryDatesNoCorrTickets;
    private ArrayList<Date> visitDates;
    private final HashSet<Date> deliveryDatesAlreadyInvoicedForSC = new HashSet<>();
    private final HashSet<Object> packingNotesAlreadyInvoicedForSC = new HashSet<>();
    private CostCenter lastInvoicedCostCenter;
    private boolean garmentRentStop;
    private boolean addPrintStatementFee;
    private boolean billJustAdditionsForBDEMaxSQ;
    private boolean doNotProcessInArrearPeriod;
    private boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
    private boolean skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm;
    private boolean skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
    private boolean skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES;

    /**
     * Loads what the run shares: the invoice line types, the statuses of invoices (1, 2), weighing tickets (30) and
     * packing notes (30), the language of the plant and the direct invoice frequency.
     */
    public void load(AbstractCustomerInvoiceGenerator<?> generator, InvoiceParametersForCustomerDTO parameters)
            throws ServerArchipelException {
        invoiceLineTypes = pdInvoiceLineType.getInvoiceLineTypes();
        putStatus(statusInvoice, "INVOICE", "1");
        putStatus(statusInvoice, "INVOICE", "2");
        putStatus(statusWeighingTicket, "WTICKET", "30");
        putStatus(statusPackingNote, "PACKNOTE", "30");
        Plant plant = parameters.getInvoiceBU().getPlant();
        PersistenceDelegate.getPersistenceDelegate(Plant.class).loadInfo(plant);
        plantLanguage = plant.getLanguage();
        directInvoiceFrequency = pdInvoiceFrequency.getDirectInvoiceFrequency();
        directInvoiceAllServices = generator.getSettingOrModule().getIntSystemSetting("DIRECTINVOICEALLSERVICES") == 1;
        taxableCountryID = generator.getSettingOrModule().getIntSystemSetting("TAXABLECOUNTRY");
    }

    private static void putStatus(HashMap<String, Status> statuses, String group, String code) throws ServerArchipelException {
        Status status = new Status(AppServer.getInstance().getStatusID(group, code, null));
        status.setStatusGroup(group);
        status.setCode(code);
        statuses.put(code, status);
    }

    /** Forgets what was kept for the previous customer. */
    public void resetInvoiceEntitiesForCustomer() {
        processedInvoiceEntities = new ProcessedCustomerCollections();
        custSpecChargeAmounts.clear();
        addPrintStatementFee = false;
        lastLineNumber = 0;
        previousIH = null;
        helperDates = null;
        deliveryDates = null;
        deliveryDatesNoCorrTickets = null;
        visitDates = null;
        deliveryDatesAlreadyInvoicedForSC.clear();
        packingNotesAlreadyInvoicedForSC.clear();
        lastInvoicedCostCenter = null;
        billJustAdditionsForBDEMaxSQ = false;
    }

    /** Forgets what was kept for the previous product list line. */
    public void resetInvoiceEntitiesFor_PLPC() {
        lastInvoicedCostCenter = null;
    }

    public int getAndIncrementLastLineNumber() {
        return ++lastLineNumber;
    }

    public long getAndIncrementCrtTemporarDummyID() {
        return ++crtTemporarDummyID;
    }

    /**
     * Notes the delivery dates of the delivery notes that are charged (not free of charge), per processing business unit and
     * cost center (-1: the invoice's), for the special charges per delivery date.
     */
    @SuppressWarnings("unchecked")
    public void setDeliveryDatesNoCorrTickets(ArrayList<PackingNote> deliveryNotes, int spcChargePerDelNot) {
        deliveryDatesNoCorrTickets = new HashMap<BusinessUnit, HashMap<Long, HashSet<Date>>>();
        for (PackingNote note : deliveryNotes) {
            if (note.getFreeOfChargeReason() == null) {
                HashMap<Long, HashSet<Date>> perCostCenter = (HashMap<Long, HashSet<Date>>) deliveryDatesNoCorrTickets.computeIfAbsent(note.getProcessBU(), bu -> new HashMap<>());
                perCostCenter.computeIfAbsent(-1L, c -> new HashSet<>()).add(note.getDeliveryDate());
            }
        }
    }

    /** The special charges of the customer that apply to the product list line. */
    @SuppressWarnings("unchecked")
    public ArrayList<SpecialCharge> getSpecialCharges(AbstractCustomerInvoiceGenerator custInvGen, InvoiceHeader invoiceHeader,
            ProductListPerCustomer plpc) throws ServerArchipelException {
        ArrayList<SpecialCharge> charges = pdProductFinishingMethod.loadRelatedSpecialCharges(plpc.getProduct().getID(), plpc.getFinishingMethod().getID(), 0);
        ArrayList all = invoiceHeader.getCustomer().getAllSpecialCharges();
        charges.replaceAll(c -> all == null || all.indexOf(c) < 0 ? null : (SpecialCharge) all.get(all.indexOf(c)));
        charges.removeIf(c -> c == null);
        return charges;
    }

    /** The customer's special charges per invoice line type number. */
    public HashMap<Integer, ArrayList<SpecialCharge>> getInvLineTypeCustSpecCharges(Customer customer) {
        HashMap<Integer, ArrayList<SpecialCharge>> charges = new HashMap<>();
        for (Object o : customer.getAllSpecialCharges() == null ? new ArrayList<>() : customer.getAllSpecialCharges()) {
            SpecialCharge charge = (SpecialCharge) o;
            for (Object type : charge.getInvoiceLineTypes() == null ? new ArrayList<>() : charge.getInvoiceLineTypes()) {
                charges.computeIfAbsent((int) ((InvoiceLineType) type).getID(), t -> new ArrayList<>()).add(charge);
            }
        }
        return charges;
    }

    /** Per special charge of the customer, the amount of the invoice's lines it charges so far (a percentage charge is taken over it). */
    public HashMap<SpecialCharge, Double> getCustSpecChargeAmounts(Customer customer, Date date) {
        for (Object charge : customer.getAllSpecialCharges() == null ? new ArrayList<>() : customer.getAllSpecialCharges()) {
            custSpecChargeAmounts.putIfAbsent((SpecialCharge) charge, 0.0);
        }
        return custSpecChargeAmounts;
    }

    /** The delivered (and other) amounts of the product list line on the delivery notes. */
    public HashMap<AMOUNTS, Double> getCalculatedAmounts_perPLPC(AbstractCustomerInvoiceGenerator custInvGen,
            ArrayList<PackingNote> deliveryNotes, ProductListPerCustomer plpc) throws ServerArchipelException {
        double delivered = 0;
        for (PackingNote note : deliveryNotes == null ? new ArrayList<PackingNote>() : deliveryNotes) {
            for (Object o : note.getAllPackingNoteLines()) {
                PackingNoteLine line = (PackingNoteLine) o;
                if (plpc.getProduct().equals(line.getProduct()) && plpc.getFinishingMethod().equals(line.getFinishingMethod())
                        && (plpc.getSizeDefinition().equals(line.getSizeDefinition()) || "*".equals(plpc.getSizeDefinition().getCode()))) {
                    delivered += line.getDeliveredAmount();
                }
            }
        }
        HashMap<AMOUNTS, Double> amounts = new HashMap<>();
        amounts.put(AMOUNTS.DELIVEREDAMOUNT, delivered);
        return amounts;
    }

    /** Whether the customer's invoice carries the fee of a printed statement. */
    public boolean isAddPrintStatementFee() {
        return addPrintStatementFee;
    }

    public void setAddPrintStatementFee(boolean addPrintStatementFee) {
        this.addPrintStatementFee = addPrintStatementFee;
    }

    public HashMap<Integer, InvoiceLineType> getInvoiceLineTypes() {
        return invoiceLineTypes;
    }

    public HashMap<String, Status> getStatusInvoice() {
        return statusInvoice;
    }

    public HashMap<String, Status> getStatusWeighingTicket() {
        return statusWeighingTicket;
    }

    public HashMap<String, Status> getStatusPackingNote() {
        return statusPackingNote;
    }

    public Language getPlantLanguage() {
        return plantLanguage;
    }

    public InvoiceFrequency getDirectInvoiceFrequency() {
        return directInvoiceFrequency;
    }

    public boolean isDirectInvoiceAllServices() {
        return directInvoiceAllServices;
    }

    public ProcessedCustomerCollections getProcessedInvoiceEntities() {
        return processedInvoiceEntities;
    }

    public InvoiceHeader getPreviousIH() {
        return previousIH;
    }

    public void setPreviousIH(InvoiceHeader previousIH) {
        this.previousIH = previousIH;
    }

    public ArrayList<Date> getHelperDates() {
        return helperDates;
    }

    public void setHelperDates(ArrayList<Date> helperDates) {
        this.helperDates = helperDates;
    }

    public void setDeliveryDates(HashSet<Date> deliveryDates) {
        this.deliveryDates = deliveryDates;
    }

    public HashMap getDeliveryDatesNoCorrTickets() {
        return deliveryDatesNoCorrTickets;
    }

    public ArrayList<Date> getVisitDates() {
        return visitDates;
    }

    public void setVisitDates(ArrayList<Date> visitDates) {
        this.visitDates = visitDates;
    }

    public HashSet<Date> getDeliveryDatesAlreadyInvoicedForSC() {
        return deliveryDatesAlreadyInvoicedForSC;
    }

    public HashSet<Object> getPackingNotesAlreadyInvoicedForSC() {
        return packingNotesAlreadyInvoicedForSC;
    }

    public CostCenter getLastInvoicedCostCenter() {
        return lastInvoicedCostCenter;
    }

    public void setLastInvoicedCostCenter(CostCenter lastInvoicedCostCenter) {
        this.lastInvoicedCostCenter = lastInvoicedCostCenter;
    }

    public boolean isGarmentRentStop() {
        return garmentRentStop;
    }

    public void setGarmentRentStop(boolean garmentRentStop) {
        this.garmentRentStop = garmentRentStop;
    }

    public void setBillJustAdditionsForBDEMaxSQ(boolean billJustAdditionsForBDEMaxSQ) {
        this.billJustAdditionsForBDEMaxSQ = billJustAdditionsForBDEMaxSQ;
    }

    public boolean isDoNotProcessInArrearPeriod() {
        return doNotProcessInArrearPeriod;
    }

    public boolean isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
        return skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
    }

    public boolean isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm() {
        return skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm;
    }

    public boolean isSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
        return skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
    }

    public boolean isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES() {
        return skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES;
    }

    /** Sets which lines the DIRECTINVHANDLINGCHARGES setting skips: all handling lines, garment lines, repairs, residual values. */
    public void setSkipLines(boolean all, boolean garments, boolean repairs, boolean residualValues) {
        skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES = all;
        skipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm = garments;
        skipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES = repairs;
        skipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES = residualValues;
    }

    /** Fills the product from the products the run has read (code, description, product group). */
    public void getProductFromList(Product product) throws ServerArchipelException {
        pdProduct.loadInfo(product);
    }

    /** Fills the size (its code). */
    public void getSizeDefinitionFromList(SizeDefinition sizeDefinition) throws ServerArchipelException {
        pdSizeDefinition.loadInfo(sizeDefinition);
    }

    /** Fills the finishing method (its code and price factor). */
    public void getFinishingMethodFromList(FinishingMethod finishingMethod) throws ServerArchipelException {
        pdFinishingMethod.loadInfo(finishingMethod);
    }

    /** Sets the description of the product in the language. */
    public void updateStrDescription(Product product, Language language) throws ServerArchipelException {
        product.setStrDescription(pdProduct.getDescription(product.getID(), language.getID()));
    }

    /** Sizes have no descriptions: a size is shown by its code, which this fills. */
    public void updateStrDescription(SizeDefinition sizeDefinition, Language language) throws ServerArchipelException {
        getSizeDefinitionFromList(sizeDefinition);
    }

    /** Finishing methods have no descriptions: one is shown by its code, which this fills. */
    public void updateStrDescription(FinishingMethod finishingMethod, Language language) throws ServerArchipelException {
        getFinishingMethodFromList(finishingMethod);
    }

    /** The reason codes the selection criteria select. */
    public List<ReasonCode> getAllReasonCodes(SelectionCriteria sc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllReasonCodes");
    }

    /** The inventory categories of the clients. */
    public ArrayList<InventoryCategory> getAllInventoryCategory() throws ServerArchipelException {
        if (allInventoryCategory == null) {
            allInventoryCategory = pdClient.getAllInventoryCategory();
        }
        return allInventoryCategory;
    }

    /** The activities of the current customer. */
    public ArrayList getCustomerActivities() throws ServerArchipelException {
        throw new UnsupportedOperationException("getCustomerActivities");
    }

    /** The default cost center of the customer. */
    public CostCenter getDefaultCostCenter(long customerID) throws ServerArchipelException {
        ArrayList<CostCenter> costCenters = pdCostCenter.getInfoCollection(customerID);
        return costCenters.isEmpty() ? null : costCenters.get(0);
    }

    /** The country whose customers pay taxes (setting TAXABLECOUNTRY, its id); null when it is 0. */
    public Country getTaxableCountry() throws ServerArchipelException {
        return taxableCountryID == 0 ? null : new Country(taxableCountryID);
    }

    /** The turnover group per invoice line type number. */
    public HashMap<Integer, Object> getTurnoverGroupPerInvoiceLineType() throws ServerArchipelException {
        throw new UnsupportedOperationException("getTurnoverGroupPerInvoiceLineType");
    }

    /** Product groups carry no description of their own (only their id), so there is nothing to fill. */
    public void fillPGDescription(Customer customer, ProductGroup productGroup) throws ServerArchipelException {
    }
}
