/*
 * Builds the prep charge lines of issued garments and the emblem lines for one invoice.
 * doGenerateDirectLines loads the issue and emblem histories into fields and gathers the distinct
 * wearer employments of the issues. It then calls crateIssueHistoryPrepCharge once per wearer,
 * which prices each issue through the overridable hooks, sums quantity and amount per business
 * unit in two maps, and turns each nonzero total into a line. Last, the emblem histories go to
 * createDocumentLines.
 */
package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.TreeSet;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Emblem, prep charge lines (type 12) of the issued garments, per wearer, and one line per emblem
 * history. The issue-history part is a template whose hooks InvoiceLineCustomGarmentCharge overrides. Primary, so that
 * Main.getBean(InvoiceLineEmblem.class) gives this generator and not its subclass InvoiceLineCustomGarmentCharge.
 */
@Service
@Scope("prototype")
@Primary
public class InvoiceLineEmblem extends AbstractInvoiceLineDocumentGenerator {

    /**
     * Null until getDataToInvoice fills it; each run of doGenerateDirectLines refills both fields
     * before reading them.
     */
    protected ArrayList issueHistories;
    protected ArrayList emblemHistories;

    InvoiceLineEmblem() {
        this(12, 0);
    }

    /**
     * Lets a subclass run the same template under its own line type and subtype.
     */
    protected InvoiceLineEmblem(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Nothing is made when the line type is not set up or the direct handling charge setting
        // says to skip these lines; the histories are then not even loaded.
        if (!lineIsDefined() || invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES()) {
            return;
        }
        getDataToInvoice();
        Customer customer = invoiceHeader.getCustomer();
        Date endFreeDate = setEndFreeDate(customer);
        boolean excludeBudgetProtection = verifyIfExcludeBugdetProtection(customer);
        ArrayList<WearerEmployment> wearerEmployments = new ArrayList<>();
        // Collects each wearer employment once, in first-seen order; contains goes by equals, and
        // issues with no wearer add null once, so those issues get their own lines too.
        for (Object o : issueHistories) {
            WearerEmployment wearerEmployment = ((IssueHistory) o).getWearerEmployment();
            if (!wearerEmployments.contains(wearerEmployment)) {
                wearerEmployments.add(wearerEmployment);
            }
        }
        for (WearerEmployment wearerEmployment : wearerEmployments) {
            // Fresh maps per call keep one wearer's totals out of the next wearer's lines; the
            // full issue list is passed and the method filters it by wearer.
            crateIssueHistoryPrepCharge(customer, invoiceHeader, wearerEmployment, endFreeDate, issueHistories, null, null, 0, 0, getDetailedValue(customer), false,
                    null, excludeBudgetProtection, new HashMap<Long, Integer>(), new HashMap<Long, Double>());
        }
        // Emblem histories are not split by wearer; they go whole to createDocumentLines under the
        // code EMBLEM.
        createDocumentLines(invoiceHeader, "EMBLEM", emblemHistories);
        setProcessedEntities(issueHistories);
    }

    protected void getDataToInvoice() throws ServerArchipelException {
        issueHistories = custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY);
        emblemHistories = custInvGen.getInitialCollection(CustomerCollection.EMBLEMHISTORY);
    }

    protected boolean lineIsDefined() throws ServerArchipelException {
        return isInvoiceLineTypeDefined(invoiceLineType);
    }

    /** Budget-protected garments are charged no prep charge, when budget protection is licensed. */
    protected boolean verifyIfExcludeBugdetProtection(Customer cu) {
        return hasModule("BUDGETPROTECTION");
    }

    /** The prep charge belongs to the rent when the customer's emblems go with the rent (emblem specification 1, 2). */
    protected void setInvoiceLineTypeAndSubtype(InvoiceLine invLine, Customer customer) throws ServerArchipelException {
        if (customer.getEmblemSpecification() == 1 || customer.getEmblemSpecification() == 2) {
            invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
        }
    }

    /** The issue's prep charge per piece; -999: none. */
    protected double findPrice(InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
        return ih.getPrepChargePrice();
    }

    protected void setStatusAndAmountOnIssueHystory(InvoiceHeader invoiceHeader, Date endFreeDate, double price, IssueHistory ih, boolean excludeBP) {
        // An excluded issue costs 0; otherwise the amount is price times quantity rounded to the
        // currency's invoice decimals, e.g. 2.50 × 3 at 2 decimals gives 7.50. The amount is
        // stored on the issue, where setBillQtyAndAmount then reads it.
        ih.setAmount(excludeBP ? 0 : ABSUtil.round(price * ih.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
    }

    /** Prep charges have no free period. */
    protected Date setEndFreeDate(Customer customer) {
        return null;
    }

    protected void setBillQtyAndAmount(BusinessUnit processBU, HashMap<Long, Integer> billedQtyForProcessBU, HashMap<Long, Double> amountForProcessBU,
            IssueHistory ih, boolean excludeBP, double price) {
        // An excluded issue still adds its business unit with quantity 0, so the key exists; the
        // keys of both maps match because both merges run together for each issue.
        billedQtyForProcessBU.merge(processBU.getID(), excludeBP ? 0 : ih.getQuantity(), Integer::sum);
        amountForProcessBU.merge(processBU.getID(), ih.getAmount(), Double::sum);
    }

    /** The run moves the issue and emblem histories into its processed lists itself. */
    protected void setProcessedEntities(ArrayList issueLines) {
    }

    /** Not detailed: one prep charge line per wearer, for the invoice's business unit; detailed: one per processing business unit. */
    protected boolean getDetailedValue(Customer customer) {
        return false;
    }

    /** The prep charge lines of the wearer's issues (wEmployment null: the issues to no wearer), of their charges. */
    @SuppressWarnings("unchecked")
    protected void crateIssueHistoryPrepCharge(Customer customer, InvoiceHeader invoiceHeader, WearerEmployment wEmployment, Date endFreeDate,
            ArrayList issueLines, ArrayList specialCharges, HashMap<SpecialCharge, Double> custSpecChargeAmounts, int billQty, double amount, boolean detailed, boolean priceNull,
            BusinessUnit processBU, boolean excludeBudgetProtection, HashMap<Long, Integer> billedQtyForProcessBU, HashMap amountForProcessBU) throws ServerArchipelException {
        for (Object o : issueLines) {
            IssueHistory ih = (IssueHistory) o;
            double price = findPrice(invoiceHeader, ih);
            // Skips issues of other wearers (Objects.equals lets a null wEmployment match issues
            // with no wearer) and issues with no prep charge; findPrice runs for every issue,
            // before the wearer test.
            if (!Objects.equals(ih.getWearerEmployment(), wEmployment) || price == -999) {
                continue;
            }
            DistributionPoint dp = ih.getDistributionPoint();
            // Exclusion needs the caller's flag, a distribution point whose budget protection has
            // garment setup, and then, below, the customer's product line for the issue's product
            // and size also having garment setup.
            boolean excludeBP = excludeBudgetProtection && dp != null && dp.getDistribPointBgProtection() != null && dp.getDistribPointBgProtection().isGarmentSetup();
            if (excludeBP) {
                ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(null, customer.getID(), ih.getProduct().getID(), ih.getSizeDefinition().getID(), -1L);
                excludeBP = plpc != null && plpc.getPlpcBudgetProtection() != null && plpc.getPlpcBudgetProtection().isGarmentSetup();
            }
            setStatusAndAmountOnIssueHystory(invoiceHeader, endFreeDate, price, ih, excludeBP);
            // With detailed false, totals collect under the invoice's business unit, giving one
            // line per wearer; with detailed true, under each issue's own business unit. E.g. two
            // issues of 3 and 2 pieces at 2.50 give one entry of 5 pieces and 12.50.
            setBillQtyAndAmount(detailed ? ih.getForBusinessUnit() : invoiceHeader.getInvoiceBusinessUnit(), billedQtyForProcessBU, amountForProcessBU, ih, excludeBP, price);
        }
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(12);
        // A sorted copy of the keys, so lines come out in ascending business unit ID order.
        for (Long businessUnitID : new TreeSet<>(billedQtyForProcessBU.keySet())) {
            double total = (Double) amountForProcessBU.get(businessUnitID);
            // A unit whose rounded total is zero, such as one with only excluded issues, gets no
            // line.
            if (ABSUtil.round(total, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
                InvoiceLineProduct line = createProductInvoiceLine(type, invoiceHeader, null, null, null, "PREP CHARGE", type.getDescription(), 0, 0, 0, 0,
                        billedQtyForProcessBU.get(businessUnitID), 0, 0, total, businessUnitID, 0, null, null, 0, 0);
                // Ties the line to the wearer; it stays null for the issues with no wearer.
                line.setWearerEmployment(wEmployment);
                setInvoiceLineTypeAndSubtype(line, customer);
            }
        }
    }
}
