package obvatia.bl.invgen.line.rent;

import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;
import obvatia.bl.invgen.line.sales.AMOUNTS;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the rent lines of direct (US) invoices.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentDirectUS extends AbstractInvoiceLineRentGenerator {

    /** Rent lines are invoice line type 1. */
    InvoiceLineRentDirectUS() {
        // Rent lines are built with invoice line type 1. The same type is looked up again by index
        // 1 in createRentLine.
        super(1, 0);
    }

    /** Linen billed on delivery: what the invoice's delivery notes delivered. */
    @Override
    protected int doProcess_BM1(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie) throws ServerArchipelException {
        // The delivered amount is a decimal total rounded to the nearest whole unit. For example,
        // 12.4 becomes 12 and 12.5 becomes 13.
        int quantity = (int) Math.round(ie.getCalculatedAmounts_perPLPC(custInvGen, deliveryNotes, plpc).get(AMOUNTS.DELIVEREDAMOUNT));
        createRentLine(plpc, ih, quantity);
        // The quantity is returned even when createRentLine made no line because its data check
        // failed.
        return quantity;
    }

    /** A rent price per frequency is billed on the line's billing days only. */
    @Override
    protected int doProcess_BM1_Frecuency(InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param, ProductListPerCustomer plpc)
            throws ServerArchipelException {
        // On a date the line is not billed, no line is made and 0 is returned without reading the
        // delivered amounts.
        return plpc.isBilledOnDate(ih.getInvoiceDate()) ? doProcess_BM1(plpc, ih, ie) : 0;
    }

    /** Garments billed on inventory: the garments in circulation of the wearer inventories of the line. */
    @Override
    protected void doProcess_BM3(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param)
            throws ServerArchipelException {
        createRentLine(plpc, ih, takeInventory(plpc, ie));
    }

    /** Rented garments: the garments in circulation of the wearer inventories of the line; leased ones (billing method 5) are charged by the lease lines. */
    @Override
    protected void doProcessGarmentRentInvLinesPerPLPC(InvoiceEntities ie, InvoiceHeader ih, ProductListPerCustomer plpc, InvoiceParametersForCustomerDTO param)
            throws ServerArchipelException {
        // Lines with billing method 5 make no rent line here. Their wearer inventories are not
        // taken, so they stay in the customer's collection.
        if (plpc.getBillingMethod() != 5) {
            createRentLine(plpc, ih, takeInventory(plpc, ie));
        }
    }

    /** Linen billed on its standard (billing method 2): the standard quantities of the line's standard delivery lines; otherwise its inventory. */
    @Override
    protected void doProcess_otherBM(ProductListPerCustomer plpc, InvoiceHeader ih, InvoiceEntities ie, InvoiceParametersForCustomerDTO param)
            throws ServerArchipelException {
        int quantity = 0;
        if (plpc.getBillingMethod() == 2) {
            // The from and to dates are both the invoice date, so only the standard delivery lines
            // for that one date are summed.
            for (Object sdl : pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), ih.getInvoiceDate(), ih.getInvoiceDate(), true, 0)) {
                quantity += ((StandardDeliveryLine) sdl).getStandardDelivery();
            }
        } else {
            // For every billing method other than 2, the quantity is the inventory. This also
            // moves the matching wearer inventories to the processed ones.
            quantity = takeInventory(plpc, ie);
        }
        createRentLine(plpc, ih, quantity);
    }

    /** The garments in circulation of the wearer inventories of the line, which move to the processed ones. */
    @SuppressWarnings("unchecked")
    private int takeInventory(ProductListPerCustomer plpc, InvoiceEntities ie) throws ServerArchipelException {
        // The customer's collection is shared by the generators. An inventory taken here is
        // removed from it, so it is counted for one line only.
        ArrayList<WearerInventory> inventories = custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES);
        int quantity = 0;
        // A missing collection is read as an empty one, which gives a quantity of 0.
        for (Iterator<WearerInventory> it = inventories == null ? new ArrayList<WearerInventory>().iterator() : inventories.iterator(); it.hasNext();) {
            WearerInventory wi = it.next();
            // When the line's size code is "*", the line's own size is passed instead of the
            // inventory's, so the inventory's size takes no part in the match.
            if (iL_UtilityBean.lineBelongToPLPC(plpc, wi.getProduct(), "*".equals(plpc.getSizeDefinition().getCode()) ? plpc.getSizeDefinition() : wi.getSizeDefinition(),
                    wi.getFinishingMethod())) {
                quantity += wi.getCircInventory();
                ie.getProcessedInvoiceEntities().getProcessedWearerInventories().add(wi);
                // The removal goes through the iterator so the loop can go on. Removing from the
                // list directly while iterating would throw ConcurrentModificationException.
                it.remove();
            }
        }
        return quantity;
    }

    private void createRentLine(ProductListPerCustomer plpc, InvoiceHeader ih, int quantity) throws ServerArchipelException {
        // Price and discount are both read with kind 2, so they belong to the same price.
        double price = plpc.getCurrentPriceValue(2);
        // When the data check fails no line is made and nothing is numbered.
        if (iL_UtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), price, quantity, "rent",
                customer.getNumber())) {
            // The quantity is passed twice with the same value, the billed quantity.
            InvoiceLineProduct line = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(1), ih, plpc.getProduct(),
                    plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
                    plpc.getSoilCountMethod(), price, plpc.getCurrentDiscountValue(2), quantity, quantity, 0, true, taxGroup, null, specialCharges,
                    invoiceEntities.getCustSpecChargeAmounts(customer, ih.getInvoiceDate()), 0, true, plpc.getProcessBU_ID(), plpc, false);
            // Line numbers come from a counter shared by the invoice's entities, in the order
            // lines are created.
            line.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
            ih.getInvoiceLines().add(line);
        }
    }
}
