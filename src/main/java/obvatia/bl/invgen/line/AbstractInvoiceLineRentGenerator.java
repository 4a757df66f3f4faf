/*
 * Generates rent invoice lines for one customer, both directly per product-list entry (plpc) and
 * periodically over an invoice period, and leaves the billing-method-specific work to subclass
 * hooks that do nothing here. The direct path filters each plpc, then picks a hook from its
 * merchandise type, billing method and inventory billing type. The periodical path reads module
 * flags, loads price and discount lists, builds price lists at week ends, creates wearer lines,
 * and then handles each plpc. For each plpc it works out a cut-off date, correction dates and
 * prices, stores them on iLR_InvoiceEntities and calls the per-plpc hook. The date-keyed price
 * maps and the flags are instance state that these steps fill and read in this fixed order.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.rent.InvoiceLineRentInvoiceEntities;
import obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean;
import obvatia.bl.invgen.line.rent.InvoiceLineRentWearer;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses override the doProcess_* hooks and the per-plpc doGeneratePeriodicalLines; the base
 * versions do nothing or return 0.
 */
public abstract class AbstractInvoiceLineRentGenerator extends AbstractInvoiceLineGenerator_PLPCbased {
    /**
     * These four date-keyed maps are passed to iLR_UtilityBean while week-end price lists and
     * per-plpc prices are built, and are then set on iLR_InvoiceEntities for every plpc in
     * doGenerateEULines.
     */
    protected HashMap<Date, ArrayList<?>> allActiveRENTPriceListsPerDate = new HashMap<>();
    protected HashMap<Date, ArrayList<?>> allActiveREPLACEPriceListsPerDate = new HashMap<>();
    protected HashMap<Date, Double> allActiveRENTPricesPerDate = new HashMap<>();
    protected HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate = new HashMap<>();
    protected ArrayList<Date> corrHelperDates;
    protected ArrayList priceLists;
    protected ArrayList discountLists;
    protected ArrayList replacementPriceLists;
    protected boolean hasInvoiceSubscriptions = false;
    /**
     * Filled lazily in createListsAndLinesForAllPLPCs and overwritten from invoiceEntities in
     * doGenerateEULines; doGeneratePeriodicalLines(ih) reads into a local of the same name
     * instead.
     */
    protected ArrayList<Date> helperDates = null;
    protected boolean isInvoicePerActivity;
    protected boolean forCompanyLLG;
    protected boolean forCompanySGS;
    protected boolean defaultBUisProcessBU;
    protected boolean calcInArrearRentForCorrPer = false;
    protected boolean hasBM2Excess;
    protected boolean hasBDE;
    protected boolean hasRENTBASEDONMAX;

    protected HashMap deliveredAmtIncludingNoChargePerPrice;
    protected HashMap deliveredAmtPerDelSchemePerPrice;

    protected boolean hasRELATEDLOANBILLING;

    /**
     * Set in initializeSSforEU and only passed on to constructPricesPerPLPC.
     */
    protected int invoicePriceDeterminationMethod;

    /**
     * Fetched once when the generator is built and shared by every call.
     */
    protected InvoiceLineRentUtilityBean iLR_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
    /**
     * Replaced by a new bean on each periodical run and read by doGenerateEULines, so that method
     * depends on doGeneratePeriodicalLines(ih) having run first.
     */
    protected InvoiceLineRentInvoiceEntities iLR_InvoiceEntities;
    protected ArrayList correctionInvoiceLines;
    protected Date cutOffDate;
    protected ArrayList<Date> currHelperDates;

    public AbstractInvoiceLineRentGenerator(int lineType, int lineSubType) {
        super(lineType, lineSubType);
    }

    //then each subclass will have the same methods;
    @Override
    public void doGenerateDirectLines(ProductListPerCustomer plpc,
            InvoiceHeader ih)
            throws ServerArchipelException {
        //check if RENT lines should be generated
         if(!custInvGen.isInvoiceLineTypeDefined(1)) return;
        InvoiceEntities ie = custInvGen.getInvoiceEntities();

        //now construct the temporary special charges for this customer
        Map<Integer, ArrayList<SpecialCharge>> custSpecialChargeRent = ie.getInvLineTypeCustSpecCharges(customer);
        // The map is keyed by line type; only the entry for type 1 (rent) is merged into
        // specialCharges, and a missing map or entry leaves specialCharges unchanged.
        if (custSpecialChargeRent != null) {
            if (custSpecialChargeRent.get(1) != null) {
                specialCharges = PersistentObject.union(specialCharges, custSpecialChargeRent.get(1));
            }
        }
        // A plpc goes on only if rent lines are defined, the plpc should be invoiced under the
        // customer's garment rent specification, it was delivered on the invoice date when the ARW
        // setting is on, and no other generated invoice exists for this week.
        if (isInvoiceLineTypeDefined(1) && plpc.shouldInvoice(1, customer.getGarmentRentSpecification())
                && (!custInvGen.getSettingOrModule().isForCompanyARW() || plpc.isDeliveredOnDate(ih.getInvoiceDate()))
                // already created garment renting invoice;
                && !custInvGen.checkIfExistsAnOtherGenerateInvoiceForThisWeek(customer, ih.getInvoiceDate())) {
            // Merchandise type 2 with billing method 2 skips this branch, so it falls through to
            // doProcess_otherBM. Type 1 with method 1 goes to the BM1 branch. Any type other than
            // 1 or 2 enters this branch but matches neither inner case, so it produces nothing.
            if (plpc.getProduct().getTypeOfMerchandise() != 1
                    && (plpc.getProduct().getTypeOfMerchandise() != 2 || plpc.getBillingMethod() != 2)) {
                // Trace: type 2 with billing method 3 and inventory billing type 3 goes to BM3.
                // Type 2 with method 1 gets garment rent lines unless garment rent is stopped.
                if (plpc.getProduct().getTypeOfMerchandise() == 2 && plpc.getBillingMethod() == 3
                        && plpc.getInventoryBillingType() == 3) {
                    doProcess_BM3(plpc, ih, ie, custInvGen.getParam());
                } else if (plpc.getProduct().getTypeOfMerchandise() == 2
                        && !ie.isGarmentRentStop() && plpc.getBillingMethod() != 2) {
                    doProcessGarmentRentInvLinesPerPLPC(ie, ih, plpc, custInvGen.getParam());
                }
            } else if (plpc.getBillingMethod() == 1) {
                int billQuantity;
                // Both BM1 variants return the billed quantity, which decides whether an overuse
                // line follows.
                if (plpc.isRentPriceFrequency()) {
                    billQuantity = doProcess_BM1_Frecuency(ih, ie, custInvGen.getParam(), plpc);
                } else {
                    billQuantity = doProcess_BM1(plpc, ih, ie);

                }
                // An overuse line is added only for merchandise type 1 when the customer's
                // material maintenance percentage is positive and the plpc's specific percentage
                // is -999.00 or positive. The plpc must also be billed on the invoice date, and a
                // billed quantity of 0 blocks the line.
                if (plpc.getProduct().getTypeOfMerchandise() == 1
                        && ih.getCustomer().getCustomerBudgetProtection() != null
                        && ih.getCustomer().getCustomerBudgetProtection().getMaterialMaintenacePercentage() > 0.0
                        && plpc.getPlpcBudgetProtection() != null
                        && (plpc.getPlpcBudgetProtection().getMmpSpecificPercentage() == -999.00
                        || plpc.getPlpcBudgetProtection().getMmpSpecificPercentage() > 0.0)
                        && plpc.isBilledOnDate(ih.getInvoiceDate()) && billQuantity!=0) {
                    //overuse
                    InvoiceLineOveruse iloveruse = Main.getBean(InvoiceLineOveruse.class);
                    iloveruse.doProcess(custInvGen, ih, ie, custInvGen.getParam(), plpc,billQuantity);
                }
            } else {
                // Covers type 1 or 2 with billing method other than 1, except type 2 with method 2
                // when that reaches here.
                doProcess_otherBM(plpc, ih, ie, custInvGen.getParam());
            }

        }

    }

    /**
     * The default return of 0 means no overuse line is produced unless a subclass overrides this.
     */
    protected int doProcess_BM1_Frecuency(InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param, ProductListPerCustomer plpc) throws ServerArchipelException {
        // default implementation; subclasses override it
        return 0;
    }

    protected void doProcess_otherBM(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param) throws ServerArchipelException {
    }

    protected void doProcess_BM3(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param) throws ServerArchipelException {
    }

    protected void doProcessGarmentRentInvLinesPerPLPC(InvoiceEntities ie,
            InvoiceHeader ih,
            ProductListPerCustomer plpc,
            InvoiceParametersForCustomerDTO param) throws ServerArchipelException {
    }

    

    /**
     * Returning 0 here suppresses the overuse step, as the frequency variant does.
     */
    protected int doProcess_BM1(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie) throws ServerArchipelException{
        return 0;
    }

    /**
     * Runs only for invoice type 1 and only when rent lines are defined.
     */
    public void doGeneratePeriodicalLines(InvoiceHeader ih)
            throws ServerArchipelException{

        //check if RENT lines should be generated

        if (!custInvGen.isInvoiceLineTypeDefined(1)
                || ih.getInvoiceType() != 1) {
            return;
        }
        // A fresh bean is attached to param so collaborators can read it during this run; it is
        // detached at the end.
        iLR_InvoiceEntities = Main.getBean(InvoiceLineRentInvoiceEntities.class);

        InvoiceParametersForCustomerDTO param = custInvGen.getParam();
        param.setiLR_InvoiceEntities(iLR_InvoiceEntities);
        custInvGen.write_debugMessage(1, "Create RENT Invoice Lines");

        //check if RENT lines should be generated
        if(!custInvGen.isInvoiceLineTypeDefined(1)) return;

        // Must run before the week-end check below, because that check reads
        // hasInvoiceSubscriptions, forCompanyLLG and forCompanySGS set here.
        initializeSSforEU();

        ArrayList<Date> helperDates = invoiceEntities.getHelperDates();
        
        if(!isInvoiceLineTypeDefined(1)) return;

        // Having no week ends in the period stops generation only when none of subscriptions,
        // split-per-activity, LLG or SGS applies.
        if ((helperDates == null || helperDates.size() == 0) && !hasInvoiceSubscriptions && !ih.getCustomer().isSplitInvoicesPerActivity() && !forCompanyLLG && !forCompanySGS) {
            //no end of week existing in the invoice period;
            return;
        }

        // Loaded on first use and kept in the field for later calls.
        if (plpcs == null) {
            plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
        }

        if (plpcs == null || plpcs.isEmpty()) {
            return;
        }

        if(deliveryNotes==null){
            deliveryNotes = custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        }
        
        // The same in-advance test is repeated in createListsAndLinesForAllPLPCs and in
        // getToDateWhenNoRentInAdvanceSubscription.
        boolean rentInAdvanceSubscriptions = settingsAndModules.isRentInAdvanceSubscriptions(helperDates, invoiceEntities.getPreviousIH(), plpcs, ih);

        // A second, stricter week-end check that also takes the in-advance and per-activity flags
        // into account; failing it logs a warning and stops.
        if (!iLR_UtilityBean.checkIfEndOfWeeksExistsInInvoicePeriod(custInvGen, helperDates, rentInAdvanceSubscriptions, isInvoicePerActivity, forCompanyLLG, forCompanySGS)) {
            custInvGen.write_warningLOG("No end of weeks in between");
            return;
        }
        //construct a list of all price lists and discount lists used with this invoice.
        createListsAndLinesForAllPLPCs(plpcs, invoiceEntities, ih, param, deliveryNotes);

        //then get all existing invoice lines in case of correction
        if (hasInvoiceSubscriptions) {
         // Existing lines are loaded only when a subscription module is active; otherwise the
         // field keeps its earlier value.
         correctionInvoiceLines = pdInvoiceLine.getInvoiceLinesCorrection(ih);
        }
        
        // Per-plpc entities are reset before each plpc so values from the previous plpc do not
        // carry over.
        for (ProductListPerCustomer plpc : plpcs) {
            //reset entities for the plpc in xSpecialCharges
            invoiceEntities.resetInvoiceEntitiesFor_PLPC();
            doGenerateEULines(plpc, ih);
        }
        param.setiLR_InvoiceEntities(null);
    }

    /**
     * calculate To when no rent in advance subscriptions
     */
    public Date getToDateWhenNoRentInAdvanceSubscription(InvoiceHeader ih, ArrayList<Date> helperDates, ArrayList plpcLines){
        // Returns the last helper date when rent is not billed in advance and dates exist,
        // otherwise null. For example, helper dates [7 Jan, 14 Jan, 21 Jan] give 21 Jan.
        Date toDate = null;
        if(!settingsAndModules.isRentInAdvanceSubscriptions(helperDates, invoiceEntities.getPreviousIH(),plpcLines, ih) && helperDates.size() >0){
            toDate = helperDates.get(helperDates.size()-1);
        }
        return toDate;
    }

    public void initializeSSforEU() {
        // Subscriptions count as present if either module is active.
        this.hasInvoiceSubscriptions = custInvGen.getSettingOrModule().hasModule("CORRECTIONSINVOICESINADVANCE")
                || custInvGen.getSettingOrModule().hasModule("BDE");
        this.isInvoicePerActivity = custInvGen.getSettingOrModule().hasModule("INVOICEPERACTIVITY");
        
        // The constant is on the left, so a null database code gives false.
        this.forCompanyLLG = "LLG".equals(custInvGen.getSettingOrModule().getDatabaseCode());
        this.forCompanySGS = "SGS".equals(custInvGen.getSettingOrModule().getDatabaseCode());
        this.invoicePriceDeterminationMethod = custInvGen.getSettingOrModule().getInvoicePriceDeterminationMethod();
        this.hasBM2Excess = custInvGen.getSettingOrModule().isModuleBM2Excess();
        this.hasRENTBASEDONMAX = custInvGen.getSettingOrModule().hasModule("RENTBASEDONMAX");
        this.hasRELATEDLOANBILLING = custInvGen.getSettingOrModule().hasModule("RELATEDLOANBILLING");
    }

    /**
     * Builds the price and discount lists at the week ends and creates the rent lines per wearer.
     */
    protected void createListsAndLinesForAllPLPCs(ArrayList<ProductListPerCustomer> plpcLines,
            InvoiceEntities ie,
            InvoiceHeader ih,
            InvoiceParametersForCustomerDTO param,
            ArrayList<?> deliveryNotes) throws ServerArchipelException {
        // Must run first, since priceLists and replacementPriceLists are passed to the week-end
        // construction below.
        constructPriceDiscountLists(ih);
        // Only filled when still null, so a value set by an earlier call is kept.
        if(helperDates==null) helperDates = ie.getHelperDates();
        Date toDate = getToDateWhenNoRentInAdvanceSubscription(ih, helperDates, plpcs);
        boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();

        boolean rentInAdvanceSubscriptions = settingsAndModules.isRentInAdvanceSubscriptions(helperDates, ie.getPreviousIH(), plpcLines, ih);
        // The RENT and REPLACE price-list maps are handed over here to be filled per week-end
        // date.
        iLR_UtilityBean.constructPriceListsAndDiscountsAtWeekEnds(custInvGen, ih, ie, forCompanyLLG, helperDates,
                plpcLines, toDate, directInvoiceAllServices, allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate, deliveryNotes, rentInAdvanceSubscriptions,
                replacementPriceLists, priceLists);
        //rent for each wearers
        createRentForWearers(ih, ie, param, rentInAdvanceSubscriptions);
    }

    /**
     * Loads the discount, price and replacement price lists for the invoice.
     */
    private void constructPriceDiscountLists(InvoiceHeader ih) throws ServerArchipelException{
        //discounts lists
        discountLists = iLR_UtilityBean.getDiscountLists(ih);
        // All three lists are held in fields for later use: discounts in constructPricesPerPLPC,
        // and prices and replacements in week-end list building.
        priceLists = iLR_UtilityBean.getPriceLists(ih);

        boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        replacementPriceLists = iLR_UtilityBean.getReplacementPriceLists(ih,directInvoiceAllServices);
    }

    /**
     * Creates the rent lines per wearer when the customer's garment rent specification asks for them.
     */
    protected void createRentForWearers(InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param, boolean rentInAdvanceSubscriptions)
            throws ServerArchipelException{

        boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
        // Wearer lines are made only when rent is not in advance, the invoice frequency ID is
        // non-zero or all services are invoiced directly, and the garment rent specification is 6
        // or 7.
        if (!rentInAdvanceSubscriptions && (ih.getInvoiceFrequency().getID() != 0 || directInvoiceAllServices)
                && (ih.getCustomer().getGarmentRentSpecification() == 6
                || ih.getCustomer().getGarmentRentSpecification() == 7)) {
            //create invoice lines per wearer
            InvoiceLineRentWearer iltw = Main.getBean(InvoiceLineRentWearer.class);
            iltw.doGenerateLinesEU(custInvGen, ih, ie, param);
        }
    }

    protected void doGenerateEULines(ProductListPerCustomer plpc, InvoiceHeader ih)
            throws ServerArchipelException {
        // Unlike hasInvoiceSubscriptions, which needs either module, in-advance here requires both
        // modules.
        boolean rentInAdvanceSubscriptions = custInvGen.getSettingOrModule().hasModule("CORRECTIONSINVOICESINADVANCE")
                && custInvGen.getSettingOrModule().hasModule("BDE");
        boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();


        this.hasBDE = custInvGen.getSettingOrModule().hasModule("BDE");
        
        try{
            // The rent check is skipped when the global parameters are periodical with the TG
            // forecast flag set. A RuntimeException from the check skips this plpc without
            // logging.
            if(!(custInvGen.getGlobalParam() instanceof InvoiceParametersForPeriodicalInvoiceDTO) || ((InvoiceParametersForPeriodicalInvoiceDTO)custInvGen.getGlobalParam()).isTgForecastGen() == false)
                iLR_UtilityBean.checkIfRentShouldBeCreated(plpc, custInvGen, ih, rentInAdvanceSubscriptions,directInvoiceAllServices);
        }
        catch(RuntimeException re){
        	return ;
        }
        
        // hasBDE and defaultBUisProcessBU decide how the rent business unit is set for this plpc.
        iLR_UtilityBean.setRentBU(plpc,ih,invoiceEntities,hasBDE,defaultBUisProcessBU);

        //construct all customer activities with BU equal to the BU of the Rent product
        ih.getCustomer().setAllCustomerActivities(invoiceEntities.getCustomerActivities());

        //compute the last cut off date
        iLR_InvoiceEntities.setCutOffDate(null);
        // The cut-off is cleared just above before this plpc's value is requested, so the previous
        // plpc's date is not used.
        cutOffDate = iLR_InvoiceEntities.getCutOffDate(plpc, custInvGen, ih);

        // A missing cut-off ends this plpc unless BDE is active and the customer invoices
        // deliveries directly.
        if(cutOffDate == null && (!hasBDE || !ih.getCustomer().isDirectInvDeliveries())){
            return ;
        }
        // The helper dates are reduced to those after the cut-off, limiting the correction to the
        // period after it.
        helperDates = invoiceEntities.getHelperDates();
        //calculate the helperdate such that only those inside the correction period are considered
        currHelperDates = iLR_UtilityBean.obtainFromHelperDatesOnlyDatesBiggerThanCutOffDate(ih, directInvoiceAllServices, cutOffDate, helperDates);
        //throws when the correction dates cannot be calculated
        
        try{
            // The correction period starts the day after the cut-off and ends on the invoice end
            // date; a cut-off of 31 Jan gives a start of 1 Feb.
            iLR_UtilityBean.calculateStartEndDateCorrection(custInvGen, ABSUtil.getDatePlusDays(cutOffDate, 1), ih.getEndDate(), ih, iLR_InvoiceEntities);
        }
        catch(RuntimeException e){
            // With INVOICEPERACTIVITY a failed period calculation skips the plpc silently.
            // Otherwise the customer is logged as not invoiced with the gap reason, and the
            // parent's not-invoiced counter is incremented.
            if(settingsAndModules.hasModule("INVOICEPERACTIVITY")) {
                return ;
            }
            else {
         	   custInvGen.addToLog(custInvGen.getParentInvoiceGenerator().logNotInvoicedCustomers,(customer.getNumber() + "," + customer.getName()+",There is a gap between the in-advance period of the previous invoice and the standard correction period of the current invoice"), 3);
         	   custInvGen.getParentInvoiceGenerator().incrementNoOfNotInvoicedCustomers();
         	   return ;
            }
        }

        // Uses currHelperDates, filtered above, to build the correction dates for this invoice.
        iLR_UtilityBean.constructCorrectionHelperDates(ih, invoiceEntities, currHelperDates,corrHelperDates);

        //construct prices per plpc
        iLR_UtilityBean.constructPricesPerPLPC(custInvGen, plpc, ih, directInvoiceAllServices, discountLists,
                allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate,
                invoicePriceDeterminationMethod, forCompanyLLG, 
                hasInvoiceSubscriptions, allActiveRENTPricesPerDate,
                allActiveREPLACEMENTPricesPerDate,hasBDE,hasBM2Excess);

        //invoice entities that should be saved at the entity; will be refreshed at each plpc
        iLR_InvoiceEntities.setAllActiveRENTPricesPerDate(allActiveRENTPricesPerDate);
        iLR_InvoiceEntities.setAllActiveRENTPriceListsPerDate(allActiveRENTPriceListsPerDate);
        iLR_InvoiceEntities.setAllActiveREPLACEPriceListsPerDate(allActiveREPLACEPriceListsPerDate);
        iLR_InvoiceEntities.setAllActiveREPLACEMENTPricesPerDate(allActiveREPLACEMENTPricesPerDate);
        // The correction flag and origin 9 are set for every plpc right before the subclass hook
        // runs.
        iLR_InvoiceEntities.setCorrection(false);
        iLR_InvoiceEntities.setOrigin(9);

        // The subclass hook creates this plpc's periodical lines from the state prepared above.
        doGeneratePeriodicalLines(plpc, ih);

    }
    
    /**
     * Does nothing here; subclasses override it.
     */
    protected void doGeneratePeriodicalLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException{}
}
