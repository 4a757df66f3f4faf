package obvatia.bl.invgen.costcenter;

import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.garment.ProductSizePrice;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Service;

/**
 * Splits invoice lines over cost centers.
 */
@Service
public class CostCenterInvoiceLineProcess {

    /** Adds the quantity to the line of the cost center, made when there is none. */
    public void insertOrUpdateCostCenterInvoice(ArrayList costCenterInvoiceLines, CostCenter costCenter, double quantity) {
        insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, 0);
    }

    /** Adds the quantity and amount to the line of the cost center, made when there is none. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterInvoice(ArrayList costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount) {
        for (Object o : costCenterInvoiceLines) {
            CostCenterInvoiceLine line = (CostCenterInvoiceLine) o;
            if (line.getCostCenter() == costCenter || line.getCostCenter() != null && costCenter != null
                    && line.getCostCenter().getID() == costCenter.getID()) {
                line.setQuantity(line.getQuantity() + quantity);
                line.setAmount(line.getAmount() + amount);
                return;
            }
        }
        CostCenterInvoiceLine line = new CostCenterInvoiceLine();
        line.setCostCenter(costCenter);
        line.setQuantity(quantity);
        line.setAmount(amount);
        costCenterInvoiceLines.add(line);
    }

    /** As above; without add, a line the cost center has already takes the quantity and amount in place of its own. */
    public void insertOrUpdateCostCenterInvoice(ArrayList costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount, boolean add) {
        if (!add) {
            costCenterInvoiceLines.removeIf(o -> ((CostCenterInvoiceLine) o).getCostCenter() == costCenter
                    || ((CostCenterInvoiceLine) o).getCostCenter() != null && ((CostCenterInvoiceLine) o).getCostCenter().equals(costCenter));
        }
        insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, amount);
    }

    public void insertOrUpdateCostCenterInvoice(ArrayList costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount, double billedQty, boolean add) {
        insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity, amount, add);
    }

    public void insertOrUpdateCostCenterInvoice(ArrayList costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount, boolean chargeFree, boolean add) {
        throw new UnsupportedOperationException("insertOrUpdateCostCenterInvoice");
    }

    /** As insertOrUpdateCostCenterInvoice, in the lines of the budget (made when it has none). */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterInvoiceBudget(HashMap costCenterInvoiceLinesPerBudget, CostCenter costCenter, int quantity, boolean add, String budgetCode) {
        insertOrUpdateCostCenterInvoice((ArrayList) costCenterInvoiceLinesPerBudget.computeIfAbsent(budgetCode, b -> new ArrayList()), costCenter, quantity, 0, add);
    }

    /** As below. */
    public double processCostCenterInvoice(ArrayList costCenterInvoiceLines, double price, double discount, int decimals, int priceFactor, int coefficient) {
        return processCostCenterInvoice(costCenterInvoiceLines, price, discount, decimals, (double) priceFactor, (double) coefficient);
    }

    /** Sets the amount of each line (its quantity at the price per price factor above 1, as the sales lines take it, less the discount, times the coefficient) and gives their total. */
    public double processCostCenterInvoice(ArrayList costCenterInvoiceLines, double price, double discount, int decimals, double priceFactor, double coefficient) {
        double total = 0;
        for (Object o : costCenterInvoiceLines) {
            CostCenterInvoiceLine line = (CostCenterInvoiceLine) o;
            line.setAmount(ABSUtil.round(line.getQuantity() * price / Math.max(priceFactor, 1) * (100 - discount) / 100 * coefficient, decimals));
            total += line.getAmount();
        }
        return total;
    }

    public double processCostCenterInvoice(ArrayList costCenterInvoiceLines, double price, double discount, int decimals, int priceFactor, boolean round, int coefficient) {
        return processCostCenterInvoice(costCenterInvoiceLines, price, discount, decimals, priceFactor, coefficient);
    }

    /** As above, at the price, in the lines of the product, size and price. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterInvoiceHT(HashMap costCenterInvoiceLinesPerProductSizePrice, CostCenter costCenter, int quantity, double price, int billedQty, long productID, long sizeDefinitionID) {
        insertOrUpdateCostCenterInvoice((ArrayList) costCenterInvoiceLinesPerProductSizePrice.computeIfAbsent(new ProductSizePrice(productID, sizeDefinitionID, price),
                k -> new ArrayList()), costCenter, quantity, quantity * price);
    }

    public void insertOrUpdateCostCenterInvoiceHT(HashMap costCenterInvoiceLinesPerPrice, CostCenter costCenter, double quantity, double price) {
        throw new UnsupportedOperationException("insertOrUpdateCostCenterInvoiceHT");
    }

    public ArrayList<CostCenterInvoiceLine> extractCostCenterInvoice(ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines, long costCenterID) {
        ArrayList<CostCenterInvoiceLine> lines = new ArrayList<>();
        for (CostCenterInvoiceLine line : costCenterInvoiceLines) {
            if (line.getCostCenter() != null && line.getCostCenter().getID() == costCenterID) {
                lines.add(line);
            }
        }
        return lines;
    }
}
