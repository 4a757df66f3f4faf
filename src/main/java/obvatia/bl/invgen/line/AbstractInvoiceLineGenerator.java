package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceSettingsAndModules;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerInvoice_UtillityBean;
import obvatia.bl.invgen.line.rent.InvoiceLineRentUtilityBean;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Language;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.billing.IPDSpecialCharge;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDWCPCSpecialCharge;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDSQSetInCirculation;
import obvatia.dal.garment.IPDWearerEmploymentLink;
import obvatia.dal.garment.SQProcessHelper;
import obvatia.dal.product.IPDProductFinishingMethod;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

/**
 * The frame of the invoice line generators. A line generator is made (through Main.getBean) while a customer invoice
 * generator is at work on the thread, and works for it: its invoice entities, settings and collections.
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractInvoiceLineGenerator {

    protected IPricesPDHelper pdPrices;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDCustomerActivities pdCustomerActivities;
    protected IPDWearerEmploymentLink pdWearerEmploymentLink;
    protected IPDInvoiceHeader pdInvoiceHeader;
    protected IPDInvoiceLine pdInvoiceLine;
    protected IPDInvoiceFrequency pdInvoiceFrequency;
    protected IPDStandardDeliveryLine pdStandardDeliveryLine;
    protected IPDDistributionPoint pdDistributionPoint;
    protected IPDSpecialCharge pdSpecialCharge;
    protected IPDWCPCSpecialCharge pdWCPCSpecialCharge;
    protected IPDProductFinishingMethod pdProductFinishingMethod;
    protected IPDSQSetInCirculation pdSQSetInCirculation;
    protected IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
    protected IPDPackingNote pdPackingNote;
    protected IPDPackingNoteLine pdPackingNoteLine;
    protected IPDTaxGroup pdTaxGroup;
    protected GarmentService garmentService;
    protected SQProcessHelper sqProcessHelper;
    protected InvoiceLineUtilityBean iL_UtilityBean;
    protected InvoiceLineRentUtilityBean ilR_UtilityBean;
    protected CustomerInvoice_UtillityBean utilityBean;
    protected CostCenterReportProcess ccrp;
    protected CostCenterInvoiceLineProcess ccil;
    protected InvoiceLineActivityProcess ilap;

    protected AbstractCustomerInvoiceGenerator custInvGen;
    protected InvoiceEntities invoiceEntities;
    protected InvoiceSettingsAndModules settingsAndModules;
    protected Session session;
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator");
    /** The number of the invoice line type the generator makes, and the sub type of its lines. */
    protected int invoiceLineType;
    protected int invoiceLineSubType;

    protected AbstractInvoiceLineGenerator(int invoiceLineType, int invoiceLineSubType) {
        this.invoiceLineType = invoiceLineType;
        this.invoiceLineSubType = invoiceLineSubType;
        this.custInvGen = AbstractCustomerInvoiceGenerator.getCurrent();
        if (custInvGen != null) {
            this.invoiceEntities = custInvGen.getInvoiceEntities();
            this.settingsAndModules = custInvGen.getSettingOrModule();
        }
        this.session = AppServer.getCurrentSession();
    }

    /** For the generators whose line type is decided by the lines they make. */
    protected AbstractInvoiceLineGenerator() {
        this(0, 0);
    }

    /** Adds the generator's lines for a direct invoice to its invoice header; a generator that makes none adds none. */
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    }

    /** The name of the lines the generator makes, for the log. */
    protected String getClassName() {
        return getClass().getSimpleName();
    }

    protected boolean isInvoiceLineTypeDefined(int lineType) {
        return custInvGen.isInvoiceLineTypeDefined(lineType);
    }

    protected boolean hasModule(String code) {
        return settingsAndModules.hasModule(code);
    }

    /** The description given, else the line type's (one description a type, whatever the language). */
    public String getInvLineDescription(InvoiceLineType invoiceLineType, Language language, String description) throws ServerArchipelException {
        return description != null ? description : invoiceLineType.getDescription();
    }

    /** A product line without a product list line, not numbered nor added: the caller adds the special charges and the line. */
    public InvoiceLine createProductInvoiceLine_DummyPLPC(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, WearerEmployment wearerEmployment, String code, String description, int billingMethod, double price, int discount, int billedQty, int deliveredQty, int returnedQty, boolean extend, TaxGroup taxGroup, ArrayList<SpecialCharge> specialCharges, HashMap<SpecialCharge, Double> specialChargeAmounts, double replacementPrice, long processBU_ID, boolean subjectToMinimum) throws ServerArchipelException {
        InvoiceLineProduct line = new InvoiceLineProduct();
        line.setWearerEmployment(wearerEmployment);
        line.setBillingMethod(billingMethod);
        line.setDiscountPercentage(discount);
        fillInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty, price, getNETPrice(price, discount, 6) * billedQty, processBU_ID);
        line.setExtend(extend);
        line.setTaxGroup(taxGroup);
        line.setSubjectToMinimum(line.isSubjectToMinimum() && subjectToMinimum);
        return line;
    }

    /** A product line of the type, added to the invoice, with its product's tax group: its amount is the not rounded amount rounded to the currency's decimals. */
    public InvoiceLineProduct createProductInvoiceLine(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, String code, String description, int billingMethod, int soilCountMethod, double price, double discount, double billedQty, int deliveredQty, long weighingCategoryID, double notRoundedAmount, long processBU_ID, int startWeek, String budget, ProductListPerCustomer plpc, int invoiceQtyColumn, double coefficient) throws ServerArchipelException {
        InvoiceLineProduct line = new InvoiceLineProduct();
        line.setProduct(product);
        line.setSizeDefinition(sizeDefinition);
        line.setFinishingMethod(finishingMethod);
        line.setBillingMethod(billingMethod);
        line.setDiscountPercentage(discount);
        line.setBudgetCode(budget);
        line.setInvoiceQtyColumn(invoiceQtyColumn);
        if (product != null) {
            line.setTaxGroup(iL_UtilityBean.getTaxGroup(custInvGen, invoiceEntities, invoiceHeader.getCustomer(), 2, product.getID()));
        }
        if (weighingCategoryID > 0) {
            line.setWeighingCategory(new PersistentObject(weighingCategoryID));
        }
        initInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty, price, notRoundedAmount, processBU_ID);
        invoiceHeader.getInvoiceLines().add(line);
        return line;
    }

    /** A line of the type that is not of a product, added to the invoice: its amount is the not rounded amount rounded, else the amount. */
    public InvoiceLineVarious createVariousInvoiceLine(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, String code, String description, double billedQty, double amount, double factor, double notRoundedAmount, double price, long processBU_ID, String remark, double minimumAmount, double maximumAmount, int year, int week) throws ServerArchipelException {
        InvoiceLineVarious line = new InvoiceLineVarious();
        line.setRemark(remark);
        initInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty, price, notRoundedAmount != 0 ? notRoundedAmount : amount, processBU_ID);
        invoiceHeader.getInvoiceLines().add(line);
        return line;
    }

    /** Fills what every line carries, with the next line number of the customer; the amount is rounded to the currency's decimals. */
    protected void initInvoiceLine(InvoiceLine line, InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, String code, String description,
            double billedQty, double price, double amount, long processBU_ID) {
        line.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        fillInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty, price, amount, processBU_ID);
    }

    /** Fills what every line carries but its number, which the callers of the US and dummy forms give. */
    private void fillInvoiceLine(InvoiceLine line, InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, String code, String description,
            double billedQty, double price, double amount, long processBU_ID) {
        line.setInvoiceLineType(invoiceLineType);
        line.setInvoiceHeader(invoiceHeader);
        line.setCode(code);
        line.setDescription(description);
        line.setBilledQty(billedQty);
        line.setPrice(price);
        line.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
        line.setExtend(true);
        line.setSubjectToMinimum(invoiceLineType.isIncludeInMinimumCalc());
        if (processBU_ID > 0) {
            line.setProcessingBusinessUnit(new BusinessUnit(processBU_ID));
        }
    }

    /** A line of the amount (of a percentage, or -999), added to the invoice; the caller numbers it. */
    @SuppressWarnings("unchecked")
    public InvoiceLineVarious createVariousInvoiceLine(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, String code, String description, double amount, double percentage, boolean extend, TaxGroup taxGroup, Object specialCharges, Object specialChargeAmounts, int billedQty, Object costCenterReportLines, Object costCenterInvoiceLines, long processBU_ID, double minimumAmount, double maximumAmount) throws ServerArchipelException {
        InvoiceLineVarious line = new InvoiceLineVarious();
        fillInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty == 0 ? 1 : billedQty, percentage == -999 ? amount : percentage, amount, processBU_ID);
        line.setExtend(extend);
        line.setTaxGroup(taxGroup);
        iL_UtilityBean.addSpecialChargesToInvLine(line, (ArrayList) specialCharges, (HashMap<SpecialCharge, Double>) specialChargeAmounts);
        invoiceHeader.getInvoiceLines().add(line);
        return line;
    }

    public void createDefaultCostCenterRecords(InvoiceLine invoiceLine, CostCenter costCenter, int year, int week) throws ServerArchipelException {
        ccrp.createDefaultCostCenterRecords(invoiceLine, costCenter, year, week);
    }

    /** Whether the activity lines fall to more than one processing business unit; no lines (null) fall to none. */
    public boolean hasMoreBU(ArrayList invoiceLineActivitiesPerProcBU) {
        HashSet<Long> businessUnits = new HashSet<>();
        for (Object activity : invoiceLineActivitiesPerProcBU == null ? new ArrayList<>() : invoiceLineActivitiesPerProcBU) {
            BusinessUnit bu = ((InvoiceLineActivity) activity).getProcessingBusinessUnit();
            businessUnits.add(bu == null ? -1 : bu.getID());
        }
        return businessUnits.size() > 1;
    }

    /** Gives the invoice line its cost center report and invoice lines and its activity lines. */
    public void setAllRelatedInfo(ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList invoiceLineActivitiesPerProcBU, InvoiceLine invoiceLine) throws ServerArchipelException {
        invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
        invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
        invoiceLine.setAllInvoiceLineActivities(invoiceLineActivitiesPerProcBU);
    }

    /** Charging special sizes extra (licence CHARGESPECIALSIZE) is not in the licence, so the line keeps its price. */
    public void setSpecialSizeGroupPrice(InvoiceLineProduct invoiceLine, ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, int priceType) throws ServerArchipelException {
        if (hasModule("CHARGESPECIALSIZE")) {
            throw new UnsupportedOperationException("setSpecialSizeGroupPrice");
        }
    }

    /**
     * For a product line of any size ("*"): a line (not saved) of each other size that the client delivery-note lines of its
     * product and finishing method hold while it is active, priced from the lists at the invoice's end date.
     */
    public ArrayList<ProductListPerCustomer> getDummyPLPCLinesFromCDNLines(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList<ClientDeliveryNoteLine> cdnLines, ArrayList priceLists, ArrayList discountLists, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> dummies = new ArrayList<>();
        HashSet<Long> sizes = new HashSet<>();
        sizes.add(plpc.getSizeDefinition().getID());
        for (ClientDeliveryNoteLine line : cdnLines) {
            if (line.getProduct().getID() == plpc.getProduct().getID() && line.getFinishingMethod().getID() == plpc.getFinishingMethod().getID()
                    && plpc.isActive(line.getClientDeliveryNote().getDeliveryDate()) && sizes.add(line.getSizeDefinition().getID())) {
                ProductListPerCustomer dummy = dummyPLPC(invoiceHeader.getCustomer(), plpc.getProduct(), line.getSizeDefinition(), plpc.getFinishingMethod(),
                        invoiceHeader.getEndDate(), priceLists, discountLists);
                dummy.setDateActive(plpc.getDateActive());
                dummy.setDateInactive(plpc.getDateInactive());
                dummy.setCustomCode(plpc.getCustomCode());
                dummy.setCustomDescription(plpc.getCustomDescription());
                dummy.setBillingMethod(plpc.getBillingMethod());
                dummy.setProcessBU_ID(plpc.getProcessBU_ID());
                dummies.add(dummy);
            }
        }
        return dummies;
    }

    /** A product line (not saved) of the first client delivery-note line left, priced from the lists at the date; null when none is left. */
    public ProductListPerCustomer getDummyPLPCfromCDN(ArrayList<ClientDeliveryNoteLine> cdnLines, Customer customer, Date date, ArrayList priceLists, ArrayList discountLists, int priceType, Object plpc) throws ServerArchipelException {
        if (cdnLines.isEmpty()) {
            return null;
        }
        ClientDeliveryNoteLine line = cdnLines.get(0);
        return dummyPLPC(customer, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod(), date, priceLists, discountLists);
    }

    /** A product line of the customer with its sales price and discount (price type 4) from the lists; a product of merchandise type 1 takes no list discount. */
    private ProductListPerCustomer dummyPLPC(Customer customer, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, Date date,
            ArrayList priceLists, ArrayList discountLists) throws ServerArchipelException {
        ProductListPerCustomer dummy = new ProductListPerCustomer();
        dummy.setCustomer(customer);
        dummy.setProduct(product);
        dummy.setSizeDefinition(sizeDefinition);
        dummy.setFinishingMethod(finishingMethod);
        dummy.setCurrentPrice(4, pdPrices.findPrice(4, priceLists, dummy, date));
        dummy.setCurrentDiscount(4, pdPrices.findDiscount(4, discountLists, dummy, date, product.getTypeOfMerchandise() != 1));
        return dummy;
    }

    public boolean isMonthlyPrice1(long invoiceFrequencyID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isMonthlyPrice1");
    }

    public double getNETPrice(double price, double discount, int decimals) {
        return ABSUtil.round(price * (100 - discount) / 100, decimals);
    }

    public double transformInMonthlyPrice(double price, InvoiceHeader invoiceHeader, double coefficient, boolean bm2Excess, int coefficientCalculation) throws ServerArchipelException {
        throw new UnsupportedOperationException("transformInMonthlyPrice");
    }

    public void createCCLinesHTBudget(CostCenter costCenter, HashMap costCenterReportLinesPerPrice, HashMap costCenterInvoiceLinesPerPrice, int year, int week, int quantity, Double price, String budgetCode) throws ServerArchipelException {
        throw new UnsupportedOperationException("createCCLinesHTBudget");
    }

    public void createCCLines(CostCenter costCenter, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, int year, int week, long quantity, int sequenceNumber, boolean addition) throws ServerArchipelException {
        throw new UnsupportedOperationException("createCCLines");
    }

    public GenericPrice getRentPriceFuture(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, ArrayList priceLists, int frequency) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRentPriceFuture");
    }

    public double getRentPriceAtDate(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, ArrayList priceLists, int frequency) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRentPriceAtDate");
    }

    public double getRentPriceInFuture(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, ArrayList<PriceListPerCustomer> priceLists, int frequency) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRentPriceInFuture");
    }

    public void insertOrUpdateInvoiceLineAddition(ArrayList invoiceLineAdditions, WearerEmployment wearerEmployment, int year, int week, HashMap noOfChargesPerSequence) throws ServerArchipelException {
        throw new UnsupportedOperationException("insertOrUpdateInvoiceLineAddition");
    }

    /** A product line at the net price, with its special charges; the caller numbers it and adds it to the invoice. */
    public InvoiceLineProduct createProductInvoiceLineUS(InvoiceLineType invoiceLineType, InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, String code, String description, int billingMethod, int soilCountMethod, double price, double discount, double billedQty, double deliveredQty, int returnedQty, boolean extend, TaxGroup taxGroup, Object costCenter, ArrayList specialCharges, HashMap<SpecialCharge, Double> specialChargeAmounts, double replacementPrice, boolean subjectToMinimum, long processBU_ID, ProductListPerCustomer plpc, boolean dummyPLPC) throws ServerArchipelException {
        InvoiceLineProduct line = new InvoiceLineProduct();
        line.setProduct(product);
        line.setSizeDefinition(sizeDefinition);
        line.setFinishingMethod(finishingMethod);
        line.setBillingMethod(billingMethod);
        line.setDiscountPercentage(discount);
        fillInvoiceLine(line, invoiceLineType, invoiceHeader, code, description, billedQty, price, getNETPrice(price, discount, 6) * billedQty, processBU_ID);
        line.setExtend(extend);
        line.setTaxGroup(taxGroup);
        line.setSubjectToMinimum(line.isSubjectToMinimum() && subjectToMinimum);
        iL_UtilityBean.addSpecialChargesToInvLine(line, specialCharges, specialChargeAmounts);
        return line;
    }
}
