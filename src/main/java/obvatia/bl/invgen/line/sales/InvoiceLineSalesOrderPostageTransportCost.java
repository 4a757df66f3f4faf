/*
 * Charges postage/transport cost invoice lines (line type 16, subtype 2), one per packing note of
 * the sales orders being invoiced. The same periodical and direct-invoice gates as for discounts
 * apply. The distinct work orders of the WORKORDERSFORSALES lines are collected as IDs for the
 * packing note query and as objects for lookup. For each packing note the order's net value is
 * computed as line amounts less line discounts, plus emblem amounts less emblem discounts, less
 * the general order discount, plus transport cost. The transport cost is charged only when that
 * net value does not exceed the delivery term's maximum net order value, and the charged line gets
 * cost center entries and a tax group.
 */
package obvatia.bl.invgen.line.sales;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.dal.delivery.IPDDeliveryTerm;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class InvoiceLineSalesOrderPostageTransportCost extends AbstractInvoiceLineGenerator {

    /**
     * Loads the order's delivery term so its maximum net order value can be read.
     */
    IPDDeliveryTerm pdDeliveryTerm;

    InvoiceLineSalesOrderPostageTransportCost()
    {
        super(5,2);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException
    {
        if(!custInvGen.isInvoiceLineTypeDefined(16)){
            return;
        }
        boolean conditionForPeriodicalInvoice = (invoiceHeader.getInvoiceType()==1 || invoiceHeader.getInvoiceType() ==4) && settingsAndModules.hasModule("TRADE") && !settingsAndModules.isSettlementActive();
        if(invoiceHeader.getInvoiceFrequency().getID()!=0  && !conditionForPeriodicalInvoice)
            return;

        boolean conditionForDirectInvoice = invoiceHeader.getCustomer().isDirectInvSalesNotes() && settingsAndModules.hasModule("TRADE");
        if(invoiceHeader.getInvoiceFrequency().getID()==0 && !conditionForDirectInvoice)
        	return;        
        
        ArrayList<WorkOrderLine> salesAndCreditNotesLines =(ArrayList<WorkOrderLine>)custInvGen.getInitialCollection(CustomerCollection.WORKORDERSFORSALES);

        // Both dates stay null and are passed as such to the packing note query.
        Date startDate = null;
        Date endDate = null;
        
        InvoiceLineTaxes invLineTax = Main.getBean(InvoiceLineTaxes.class);

        custInvGen.write_debugMessage(2, "Create SALES ORDER TRANSPORT COST LINE ");
        if (salesAndCreditNotesLines == null || salesAndCreditNotesLines.size() == 0) {
        	custInvGen.write_debugMessage(2, "No postage/transport costs found to be charged ");
        	return ;
        }
        double mTransportCost = 0;
        double mChargeTransportCost = 0;
        double mWeight = 0;
        double mUnitPrice = 0;
        double mNetSalesOrderAmount = 0;
        DeliveryTerm mDeliveryTerm = null;
        double mMaxNetOrderValue = 0;
        InvoiceLine invLine = null;
        ArrayList costCenterReportLines = new ArrayList();
        ArrayList costCenterInvoiceLines = new ArrayList();
        ArrayList workOrdersID = new ArrayList();
        ArrayList workOrders = new ArrayList();
        ArrayList packingNotes = new ArrayList();
        // IDs feed the packing note query, while the objects let getWO resolve each packing note's
        // sales note to the order collected here.
        Iterator it = salesAndCreditNotesLines.iterator();
        while (it.hasNext()) {
            WorkOrderLine wol = (WorkOrderLine) it.next();
            if (!workOrdersID.contains(wol.getWorkOrder().getID()))
            	workOrdersID.add(wol.getWorkOrder().getID());
            if (!workOrders.contains(wol.getWorkOrder()))
            	workOrders.add(wol.getWorkOrder());
        }
        packingNotes = pdPackingNote.getPackingNotesForTransportCost(workOrdersID, startDate,endDate);

        Iterator it2 = packingNotes.iterator();
        while (it2.hasNext()) {
        	PackingNote pn = (PackingNote) it2.next();
        	WorkOrder wo = pn.getSalesNote();
        	// Replaces the sales note object from the packing note with the instance collected
        	// from the invoice's work order lines, matched by ID.
        	wo = getWO(workOrders,wo.getID()); 
        	mWeight = garmentService.getSalesOrderLinesWeight(wo.getID());
        	// The order's stored transport cost is used unless it holds -999; only then is the
        	// cost calculated by the garment service.
        	if (wo.getTransportCosts()!=-999) // -999 is considered as null
        		mTransportCost = wo.getTransportCosts();
        	else
        		mTransportCost = garmentService.getSalesOrderTransportCosts(wo.getID(),-1);
        	// The delivery term unit price is looked up for the order weight as of the current
        	// time.
        	mUnitPrice = garmentService.getSalesOrderDeliveryTermUnitPrice(wo.getID(),mWeight,new Date(System.currentTimeMillis())); 	
        	double salesOrderLinesTotalAmount = garmentService.getSalesOrderLinesTotalAmount(wo.getID());
        	double salesOrderLinesTotalDiscount = garmentService.getSalesOrderLinesTotalDiscount(wo.getID());
        	double salesOrderLinesEmblemTotalAmount = garmentService.getSalesOrderLinesEmblemTotalAmount(wo.getID());
        	double salesOrderLinesEmblemTotalDiscount = garmentService.getSalesOrderLinesEmblemTotalDiscount(wo.getID(),-1);
        	double subTotal1 = salesOrderLinesTotalAmount - salesOrderLinesTotalDiscount + salesOrderLinesEmblemTotalAmount - salesOrderLinesEmblemTotalDiscount;
        	double mGeneralOrderDiscount = (subTotal1 * wo.getDiscountPercentage())/100;
        	double subTotal2 = subTotal1 - mGeneralOrderDiscount;
        	mNetSalesOrderAmount = subTotal2 + mTransportCost;
        	mDeliveryTerm = null;
        	// Reset for each packing note; with no delivery term, or one with ID 0, the maximum
        	// stays 0, so any positive net amount blocks the charge.
        	mMaxNetOrderValue = 0;
        	if (wo.getDeliveryTerms()!=null && wo.getDeliveryTerms().getID()!=0){
        		mDeliveryTerm = wo.getDeliveryTerms();
        		pdDeliveryTerm.load(mDeliveryTerm);
        		mMaxNetOrderValue = mDeliveryTerm.getMaxNetOrderValue();
        	}

        	// Example: with maximum 500, net 501 charges 0 while net 400 charges 15; a net amount
        	// equal to the maximum is still charged.
        	if (mNetSalesOrderAmount > mMaxNetOrderValue) 
        		mChargeTransportCost = 0;
        	else 
        		mChargeTransportCost = mTransportCost;
        
        	custInvGen.write_debugMessage(2, "Process PackingNote= " +pn.getNoteNumber()+ ", SalesNote= " +wo.getWorkOrderNumber());
        	custInvGen.write_debugMessage(4, "DeliveryTerm= "+(mDeliveryTerm !=null ? mDeliveryTerm.getCode(): "")+", MaxNetOrderValue= "+mMaxNetOrderValue+", OrderWeight= "+mWeight+", PrintDate= "+wo.getRequestDate()+", UnitPrice= "+mUnitPrice+", NetSalesOrderAmount= " +mNetSalesOrderAmount+", CalculatedTransportCosts= "+mChargeTransportCost );
        	if (mNetSalesOrderAmount > mMaxNetOrderValue) 
        		custInvGen.write_debugMessage(2, "No postage/transport costs may be charged because the total order value exceeds the maximum amount as defined for the delivery term");
        	
        	// Only a positive charge creates a line, so a zero stored or calculated cost produces
        	// nothing.
        	if(mChargeTransportCost>0){
        		costCenterReportLines = new ArrayList();
        		costCenterInvoiceLines = new ArrayList();
        		// Code and description come from the delivery term in the session language,
        		// otherwise empty strings; the amount is rounded to the invoice amount decimals.
        		invLine = createVariousInvoiceLine(custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(16), invoiceHeader, mDeliveryTerm !=null ? mDeliveryTerm.getCode(): "", mDeliveryTerm !=null && mDeliveryTerm.getDescription(session.getCurrentLanguage())!= null ?mDeliveryTerm.getDescription(session.getCurrentLanguage()).getDescription() : "", mWeight,0, 0 , ABSUtil.round(mChargeTransportCost, invoiceHeader.getCurrency().getInvoiceAmountDecimals()),mUnitPrice, invoiceHeader.getInvoiceBusinessUnit().getID(),"",0,0,0,0);
        		// Cost center entries use the order's distribution point cost center and the week
        		// of this packing note's delivery date, with the unrounded charge.
        		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, wo.getDistributionPoint().getCostCenter(), ABSUtil.getYearNumberOfWeek(pn.getDeliveryDate()), ABSUtil.getWeekNumber(pn.getDeliveryDate()), mWeight, mChargeTransportCost);
        		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,wo.getDistributionPoint().getCostCenter(), mWeight, mChargeTransportCost, false);
        		invLine.setInvoiceLineSubType(2L);
        		invLine.setAllCostCenterReportLines(costCenterReportLines);
        		invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
        		invLine.setRemark("Sales Order# "+wo.getWorkOrderNumber()+", first delivery via Delivery Note# "+pn.getNoteNumber());       	
        		TaxGroup taxGroup = null;
        		// Unlike the discount lines, no customer-specific tax group is tried: key "16*2"
        		// in the per-subtype table comes first, then the group mapped to line type 16.
        		HashMap<Integer, TaxGroup> taxGroups = invLineTax.getTaxGroupPerInvoiceLineType(custInvGen, null, invoiceHeader.getCustomer().getID(), invoiceHeader.getCustomer().getCountry().getID(), false);
        		Hashtable taxGroupPerInvoiceLineSubtype = pdTaxGroup.getTaxGroupPerInvoiceLineSubType(invoiceHeader.getCustomer().getCountry().getID());
        		if (taxGroupPerInvoiceLineSubtype != null && taxGroupPerInvoiceLineSubtype.size()>0){
        			// key format: line type * line subtype
        			String key = "16*2";
        			taxGroup = (TaxGroup) taxGroupPerInvoiceLineSubtype.get(key);
        		}
        		if (taxGroup == null)
        			taxGroup = taxGroups.get(16);
        		invLine.setTaxGroup(taxGroup);
        	}
        }
    }
    /**
     * Linear search returning the first collected work order with the given ID, or null when none
     * matches.
     */
    private WorkOrder getWO(ArrayList workOrders,long workOrderID){
    	WorkOrder wo = null;
    	Iterator it =workOrders.iterator();
    	while(it.hasNext()){
    		wo =(WorkOrder)it.next();
    		if (wo.getID()==workOrderID)
    			return wo;
    	}
		return null;
    }
}
