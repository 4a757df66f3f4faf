/*
 * Creates negative sales-order discount invoice lines (line type 5, subtype 5) from the packing
 * note lines of discounted sales orders. The method first checks that line type 5 is defined and
 * that the invoice is either a qualifying periodical invoice or a direct invoice for a TRADE
 * customer. It then gathers the work orders that carry a discount percentage and loads their
 * packing note lines, limited to the processed delivery notes. It walks those lines in the order
 * returned and creates a line only when business unit, product, percentage, cost center or
 * delivery week differs from the preceding packing note line. Each created line then gets a
 * turnover group split, cost center entries and a tax group.
 */
package obvatia.bl.invgen.line.sales;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.customer.Country;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.dal.customer.IPDCustomerProductTogDef;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class InvoiceLineSalesOrderDiscount extends AbstractInvoiceLineGenerator {

    /**
     * Supplies the split of each discount line's amount per customer turnover group and business
     * unit; when it returns null, a single-entry map is built instead.
     */
    IPDCustomerProductTogDef pdCustomerProductTogDef;


    InvoiceLineSalesOrderDiscount()
    {
        super(5,5);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException
    {
        // Without line type 5 defined for this invoice no discount lines can be created, so
        // nothing else runs.
        if(!isInvoiceLineTypeDefined(5)){
            return;
        }
        // A periodical invoice (frequency ID not 0) continues only for invoice type 1 or 4 with
        // the TRADE module present and settlement not active.
        boolean conditionForPeriodicalInvoice = (invoiceHeader.getInvoiceType()==1 || invoiceHeader.getInvoiceType() ==4) && settingsAndModules.hasModule("TRADE") && !settingsAndModules.isSettlementActive();
        if(invoiceHeader.getInvoiceFrequency().getID()!=0 && !conditionForPeriodicalInvoice)
            return;

        // A direct invoice (frequency ID 0) continues only when the customer directly invoices
        // sales notes and the TRADE module is present.
        boolean conditionForDirectInvoice = invoiceHeader.getCustomer().isDirectInvSalesNotes() && settingsAndModules.hasModule("TRADE");
        if(invoiceHeader.getInvoiceFrequency().getID()==0 && !conditionForDirectInvoice)
        	return; 
        
        ArrayList<WorkOrderLine> salesAndCreditNotesLines = (ArrayList<WorkOrderLine>) custInvGen.getInitialCollection(CustomerCollection.WORKORDERSFORSALES);
        // The delivery notes already processed for this invoice, passed on so that only their
        // packing note lines are read.
        ArrayList deliveryNotesIDs = custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().getDeliveryNotesIDs();
       
        custInvGen.write_debugMessage(2, "Create GENERAL SALES ORDER DISCOUNT LINE ");
        if (salesAndCreditNotesLines == null || salesAndCreditNotesLines.size() == 0) {
        	custInvGen.write_debugMessage(2, "No general sales order discount found to be granted ");
        	return ;
        }
        InvoiceLine invLine=null;
        Country taxableCountry = custInvGen.getInvoiceEntities().getTaxableCountry();
        CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
        CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
        InvoiceLineTaxes invLineTax = Main.getBean(InvoiceLineTaxes.class);
        // Both lists are replaced with new ones before each line is created, so no two invoice
        // lines share cost center entries.
        ArrayList costCenterReportLines = new ArrayList();
        ArrayList costCenterInvoiceLines = new ArrayList();
        boolean buChanged = false;
        boolean productChanged = false;
        boolean percentageChanged = false;
        boolean costCenterChanged = false;
        boolean deliveryDayChanged = false;
        // The -1 starting IDs make the first packing note line count as a change unless one of its
        // IDs is itself -1.
        long prevBU_id = -1;
        long prevProd_id = -1;
        long prevCostCenter_id = -1;
        double prevPercentage = 0;
        double discount = 0;
        int prevWeek = 0, prevYear = 0;
        String descr = null;
        ArrayList workOrders = new ArrayList();
        ArrayList packingNoteLines = new ArrayList();
        Iterator it = salesAndCreditNotesLines.iterator();
        while (it.hasNext()) {
            WorkOrderLine wol = (WorkOrderLine) it.next();
            long woID = wol.getWorkOrder().getID();
            // IDs are collected once each, and only for orders whose discount percentage is above
            // zero.
            if (!workOrders.contains(woID) && wol.getWorkOrder().getDiscountPercentage()>0)
            	workOrders.add(woID);
        }	
        // The query runs only when some order is discounted; otherwise the list stays empty and
        // the check below returns.
        if (workOrders != null && workOrders.size() > 0)
        	packingNoteLines = pdPackingNoteLine.getPackingNoteLinesForSalesOrderDiscount(workOrders, null,null,deliveryNotesIDs);
        if (packingNoteLines == null || packingNoteLines.size() == 0) {
        	custInvGen.write_debugMessage(2, "No general sales order discount found to be generated");
        	return ;
        }
        it = packingNoteLines.iterator();
        while (it.hasNext()) {
            PackingNoteLine pnl = (PackingNoteLine) it.next();
            custInvGen.getInvoiceEntities().getProductFromList(pnl.getProduct());
            buChanged = pnl.getPackingNote().getProcessBU().getID()!=prevBU_id;
            productChanged = pnl.getProduct().getID() != prevProd_id ;
            percentageChanged = pnl.getTaxPercentage() != prevPercentage ;
            costCenterChanged = pnl.getPackingNote().getDistributionPoint().getCostCenter().getID() != prevCostCenter_id;
            // A new week number or a new calendar year of the delivery date starts a new group.
            deliveryDayChanged = ABSUtil.getWeekNumber(pnl.getPackingNote().getDeliveryDate())!=prevWeek  || prevYear != ABSUtil.getYearNumber(pnl.getPackingNote().getDeliveryDate());
            // The value from getTaxPercentage is used as the discount percentage, rounded to the
            // currency decimals; e.g. amount 200 at 10 gives 200 × 0.10 = 20.00.
            discount = ABSUtil.round(pnl.getAmount()*(pnl.getTaxPercentage()/100), invoiceHeader.getCurrency().getDecimals());
            // A line is created only for the first packing note line of each run of equal keys;
            // later lines in the same run add nothing.
            if (buChanged || productChanged || percentageChanged || costCenterChanged || deliveryDayChanged) {
                costCenterReportLines = new ArrayList();
                costCenterInvoiceLines = new ArrayList();
                custInvGen.write_debugMessage(2, "Process Discount Percentage=" + pnl.getTaxPercentage() + ", Product=" + pnl.getProduct().getCode()	+ ", Amount=" + pnl.getAmount() + ", Discount="+ discount );	            
                // A zero discount creates no line, but the keys below are still remembered, so the
                // rest of that run is skipped too.
                if (discount > 0) {
                    descr = null;
                    // The product description is taken in the customer's language, then the plant
                    // language, and stays null if neither exists.
                    DescriptionObject dObj = pnl.getProduct().getDescription(invoiceHeader.getCustomer().getLanguage());
                    if (dObj == null)
                        dObj = pnl.getProduct().getDescription(custInvGen.getInvoiceEntities().getPlantLanguage());
                    if (dObj != null)
                        descr = dObj.getDescription();
                    // The discount is negated and rounded to the invoice amount decimals so the
                    // line reduces the invoice, e.g. 20.00 becomes -20.00.
                    invLine = createVariousInvoiceLine(custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(5), invoiceHeader, pnl.getProduct().getCode(), descr, 0,1*pnl.getAmount(), pnl.getTaxPercentage(), ABSUtil.round(-1*discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), 0, pnl.getPackingNote().getProcessBU().getID(), "",0,0,0,0);
                    
                    // A turnover group defined for type 5, subtype 5 takes precedence over the
                    // group mapped to line type 5.
                    TurnoverGroup tg = iL_UtilityBean.getTurnoverGroupForInvoiceLineSubType(5,5);
                    if(tg!=null)
                    	invLine.setTurnoverGroup(tg);
                    else
                    	invLine.setTurnoverGroup((TurnoverGroup) custInvGen.getInvoiceEntities().getTurnoverGroupPerInvoiceLineType().get(5));
                    
                    invLine.setAmountPerCustomerTurnoverGroupAndBU(pdCustomerProductTogDef.getCustomerProductTogForInvoiceLine(invoiceHeader.getCustomer().getID(), pnl.getProduct().getID(),invLine.getInvoiceLineType().getID(),
                            invLine.getAmount(), invoiceHeader.getCurrency().getInvoiceAmountDecimals(), invLine.getInvoiceLineSubType(), invLine.getAllInvoiceLineActivities(), invLine));
                    // Fallback when no split was found: the whole line amount is booked under one
                    // key "turnoverGroupID||buID", e.g. group 12 and BU 3 give "12||3".
                    if (invLine.getAmountPerCustomerTurnoverGroupAndBU() == null && invLine.getTurnoverGroup() != null){
                    	long buID = -1;
                    	// The line's processing business unit is preferred; the session's current
                    	// business unit is used only when it is null.
                    	if(invLine.getProcessingBusinessUnit()!=null)
                    		buID = invLine.getProcessingBusinessUnit().getID();
                    	else
                    		buID = session.getCurrentBusinessUnit().getID();
                    	HashMap map = new HashMap(1);
                    	map.put(invLine.getTurnoverGroup().getID()+"||"+buID, invLine.getAmount());
                    	invLine.setAmountPerCustomerTurnoverGroupAndBU(map);
                    }
                    
                    // Cost center entries are written only when the cost center or delivery week
                    // changed; a group started by another key keeps empty lists.
                    if (costCenterChanged || deliveryDayChanged) 
                        ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, pnl.getPackingNote().getDistributionPoint().getCostCenter(), ABSUtil.getYearNumberOfWeek(pnl.getPackingNote().getDeliveryDate()), ABSUtil.getWeekNumber(pnl.getPackingNote().getDeliveryDate()),0, ABSUtil.round(-1*discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
                          
                    if (costCenterChanged || deliveryDayChanged) {
                        ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,pnl.getPackingNote().getDistributionPoint().getCostCenter(), 0, ABSUtil.round(-1*discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), false);
                    }	                
                    // The subtype must be set before the tax type is derived below, since that
                    // lookup reads it.
                    invLine.setInvoiceLineSubType(5L);
                    invLine.setAllCostCenterReportLines(costCenterReportLines);
                    invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
                    TaxGroup taxGroup = null;
                    int taxType = InvoiceLineTaxes.getTaxTypeForCustomerSpecificTax(invLine.getInvoiceLineType().getID(), invLine.getInvoiceLineSubType());
                    // A customer-specific tax group for the product and taxable country is tried
                    // first.
                    taxGroup = invLineTax.getApplicableTaxGroup(custInvGen, 2, pnl.getProduct().getID(), taxableCountry.getID(), invoiceHeader.getCustomer().getID(), taxType, null);
                    if (taxGroup == null){
                        // Fallback order: the tax group for key "5*5" in the per-subtype table of
                        // the customer's country, then the group mapped to line type 5.
                        HashMap<Integer, TaxGroup> taxGroups = invLineTax.getTaxGroupPerInvoiceLineType(custInvGen, null, invoiceHeader.getCustomer().getID(), invoiceHeader.getCustomer().getCountry().getID(), false);
                        Hashtable taxGroupPerInvoiceLineSubtype = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(invoiceHeader.getCustomer().getCountry().getID());
                        if (taxGroupPerInvoiceLineSubtype != null && taxGroupPerInvoiceLineSubtype.size()>0){
                            // key format: line type * line subtype
                            String key = "5*5";
                            taxGroup = (TaxGroup) taxGroupPerInvoiceLineSubtype.get(key);
                        }
                        if (taxGroup == null)
                            taxGroup = taxGroups.get(5);
                    }
                    invLine.setTaxGroup(taxGroup);
                }
            }
            // The keys are remembered after every packing note line, whether or not a line was
            // created, so changes are always measured against the immediately preceding line.
            prevBU_id = pnl.getPackingNote().getProcessBU().getID();
            prevProd_id = pnl.getProduct().getID();
            prevPercentage = pnl.getTaxPercentage();
            prevCostCenter_id = pnl.getPackingNote().getDistributionPoint().getCostCenter().getID();
            prevWeek = ABSUtil.getWeekNumber(pnl.getPackingNote().getDeliveryDate());
            prevYear = ABSUtil.getYearNumber(pnl.getPackingNote().getDeliveryDate());            
        }
    }	
}
