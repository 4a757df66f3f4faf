package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import java.util.LinkedHashMap;
import java.util.Map;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the tax lines (invoice line type 35): per tax group of the invoice's lines, its percentage of their amount.
 */
@Service
@Scope("prototype")
public class InvoiceLineTaxes extends AbstractInvoiceLineGenerator {

    public InvoiceLineTaxes() {
        super(35, 0);
    }

    /** The tax type of a customer specific tax of the invoice line type and sub type: customers have no specific taxes (0). */
    public static int getTaxTypeForCustomerSpecificTax(long invoiceLineTypeID, long invoiceLineSubType) {
        // Returns 0 whatever the arguments are.
        return 0;
    }

    /** The tax group of the object (2 product, 5 special charge) in the country; null when it has none. */
    public TaxGroup getApplicableTaxGroup(AbstractCustomerInvoiceGenerator generator, int objectType, long objectID, long countryID, long customerID, int taxType, Date date) throws ServerArchipelException {
        // Only the object type, object ID and country select the group. The generator, customer,
        // tax type and date play no part in the lookup.
        return pdTaxGroup.getTaxGroup(objectType, objectID, countryID);
    }

    /** The tax group of each invoice line type (its sub type 0) in the country; only taxable: those with a percentage. */
    public HashMap<Integer, TaxGroup> getTaxGroupPerInvoiceLineType(AbstractCustomerInvoiceGenerator generator, Date date, long customerID, long countryID, boolean onlyTaxable) throws ServerArchipelException {
        HashMap<Integer, TaxGroup> taxGroups = new HashMap<>();
        pdTaxGroup.getTaxGroupPerInvoiceLineSubType(countryID).forEach((key, taxGroup) -> {
            // Keys have the form "<line type>*<sub type>". '*' is escaped because split takes a
            // regex. For example, "12*0" gives line type 12 with sub type 0. A key without '*'
            // throws when type[1] is read.
            String[] type = ((String) key).split("\\*");
            // Compared as text, so only a sub type written exactly as "0" is kept.
            if ("0".equals(type[1]) && (!onlyTaxable || ((TaxGroup) taxGroup).getPercentage() != 0)) {
                taxGroups.put(Integer.valueOf(type[0]), (TaxGroup) taxGroup);
            }
        });
        return taxGroups;
    }

    /** The amount the lines (those counted in the invoice total) come to: what a tax or a charge on them is taken over. */
    public double processTaxOrChargedInvLines(AbstractCustomerInvoiceGenerator generator, ArrayList invoiceLines, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList invoiceLineActivities, boolean invoiceOnCostCenter) throws ServerArchipelException {
        double amount = 0;
        // A null list counts as no lines, giving 0.
        for (Object line : invoiceLines == null ? new ArrayList<>() : invoiceLines) {
            // Lines not counted in the invoice total add nothing and are not booked on cost
            // centers.
            amount += ((InvoiceLine) line).isExtend() ? ((InvoiceLine) line).getAmount() : 0;
            // Cost-center booking happens only when a report list is passed. The tax lines pass
            // null and only use the sum.
            if (costCenterReportLines != null && ((InvoiceLine) line).isExtend()) {
                addChargedLine((InvoiceLine) line, costCenterReportLines, costCenterInvoiceLines, invoiceLineActivities);
            }
        }
        return amount;
    }

    /** The line's amount on its cost centers (per year and week) and processing business unit, as the quantity a charge on it is taken over. */
    private void addChargedLine(InvoiceLine line, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList invoiceLineActivities) {
        // Without a header the fallback bookings go to no cost center (null).
        CostCenter costCenter = line.getInvoiceHeader() == null ? null : line.getInvoiceHeader().getCostCenter();
        // A line without report lines is booked whole on the header's cost center, with year and
        // week 0.
        if (line.getAllCostCenterReportLines() == null || line.getAllCostCenterReportLines().isEmpty()) {
            ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, 0, 0, line.getAmount());
            ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, line.getProcessingBusinessUnit(), null, 0, 0, line.getAmount(), 0);
        }
        for (Object o : line.getAllCostCenterReportLines() == null ? new ArrayList<>() : line.getAllCostCenterReportLines()) {
            CostCenterReport r = (CostCenterReport) o;
            ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, r.getCostCenter(), r.getYear(), r.getWeek(), r.getAmount());
            ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, line.getProcessingBusinessUnit(), null, r.getYear(), r.getWeek(), r.getAmount(), 0);
        }
        // The same fallback applies to cost-center invoice lines: the whole amount goes on the
        // header's cost center.
        if (line.getAllCostCenterInvoiceLines() == null || line.getAllCostCenterInvoiceLines().isEmpty()) {
            ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, line.getAmount());
        }
        for (Object o : line.getAllCostCenterInvoiceLines() == null ? new ArrayList<>() : line.getAllCostCenterInvoiceLines()) {
            ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, ((CostCenterInvoiceLine) o).getCostCenter(), ((CostCenterInvoiceLine) o).getAmount());
        }
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType)) {
            return;
        }
        // Insertion order keeps groups in the order they first appear on the invoice, which fixes
        // the order of the tax line numbers. Grouping relies on TaxGroup equality.
        LinkedHashMap<TaxGroup, ArrayList<InvoiceLine>> linesPerTaxGroup = new LinkedHashMap<>();
        // All lines are grouped before any tax line is made, so lines created in the loop below
        // are not taken into the groups.
        for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
            // Lines without a tax group are not taxed.
            if (line.getTaxGroup() != null) {
                linesPerTaxGroup.computeIfAbsent(line.getTaxGroup(), t -> new ArrayList<>()).add(line);
            }
        }
        for (Map.Entry<TaxGroup, ArrayList<InvoiceLine>> entry : linesPerTaxGroup.entrySet()) {
            TaxGroup taxGroup = entry.getKey();
            double overAmount = processTaxOrChargedInvLines(custInvGen, entry.getValue(), null, null, null, false);
            // A group whose counted lines sum to 0 gets no tax line, including a group made only
            // of lines left out of the total.
            if (overAmount == 0) {
                continue;
            }
            // The tax is the base times the group's percentage over 100. For example, 250 at 21%
            // gives 52.50.
            InvoiceLineVarious line = createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), invoiceHeader,
                    taxGroup.getCode(), null, overAmount * taxGroup.getPercentage() / 100, taxGroup.getPercentage(), true, null, null, null, 0, null, null,
                    invoiceHeader.getInvoiceBusinessUnit().getID(), 0, 0);
            // Keeps the base the tax was taken over on the line.
            line.setOverAmount(overAmount);
            line.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        }
    }
}
