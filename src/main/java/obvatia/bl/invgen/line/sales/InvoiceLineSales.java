/*
 * Builds sales invoice lines (line type 5) for an invoice header in four flows. The direct flow
 * prices one PLPC against the customer's delivery notes. The residential flow turns client
 * delivery note (CDN) lines into lines per PLPC, wildcard PLPC and leftover product. The EU flow
 * invoices sales and credit work orders and their emblems. The sold flow uses the wash entities'
 * sold quantities. All flows share the inherited generator, settings, price and cost-center
 * helpers. The residential flow removes each matched CDN line from the shared list, so each later
 * pass sees only lines not yet invoiced.
 */
package obvatia.bl.invgen.line.sales;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.KeyStructure;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PLPCDistribPointNoBudget;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.DTOGarmentSalesHistory;
import obvatia.bl.garment.ProductSizePrice;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForClientDTO;
import obvatia.bl.invgen.comparator.ComparatorDistributionPoint;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.ClientInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator_PLPCbased;
import obvatia.bl.invgen.line.InvoiceLineActivityProcess;
import obvatia.bl.invgen.line.wash.InvoiceEntitiesWash;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.InventoryCategory;
import obvatia.dal.pwb.IPDClient;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring hand out a new instance on each lookup, so per-run fields such as
 * custInvGen and customer are not shared between lookups.
 */
@Service
@Scope("prototype")
public class InvoiceLineSales extends AbstractInvoiceLineGenerator_PLPCbased {

	/**
	 * Resolves a client's distribution point, with its cost center, from the client ID for each
	 * matched CDN line in createSalesClientInvoiceLine.
	 */
	private IPDClient pdClient;	
	
	/**
	 * Constructor 	 
	 */
	InvoiceLineSales(){
		// Passes the same pair 5, 0 to the base class that the PLPC shouldInvoice checks below
		// use.
		super(5, 0);
	}
	
	/**
	 * Create Sales Invoice Lines for an Archipel customer 
	 * @param plpc - PLPC record
	 * @param invoiceHeader - Invoice header object
	 * @throws ServerArchipelException
	 */
	public void doGenerateDirectLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader) throws ServerArchipelException { 
		// Leaves before any work when the customer generator has no type 5 line defined; nothing
		// is logged and no line is added.
		if (!custInvGen.isInvoiceLineTypeDefined(5)) return;	

		// Delivery notes from the generator's initial collection; only they are summed into the
		// delivered amount for this PLPC.
		ArrayList<PackingNote> deliveryNotes = custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);									
		Customer customer = invoiceHeader.getCustomer();
		
		// Check if the invoice line type exists and if this PLPC is invoiced for sales
		if (invoiceEntities.getInvoiceLineTypes().get(5) != null 
			&&	plpc.shouldInvoice(5, 0)) {																														
				
			// With billing days on, the values 1 and 2 of this setting make the invoice date's
			// billing day a precondition for any sales line.
			int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
			
			// With billing days and handling charges based on them, the PLPC must be billed on the invoice date
			if (settingsAndModules.isDeliveryDaysUS()&&(directInvoiceHandlingCharges==1||directInvoiceHandlingCharges==2)&&!plpc.isBilledOnDate(invoiceHeader.getInvoiceDate())) {
				// In the skip case only a log line is written and the invoice stays unchanged.
				custInvGen.write_processLOG("\t\tPLPC has no billing day. No SALES lines will be created!");
			 
			} else {
				// Price and discount are read from slot 4 of the PLPC's current values, the same
				// slot the residential flow sets.
				double price = plpc.getCurrentPriceValue(4);
				double discount = plpc.getCurrentDiscountValue(4);
				@SuppressWarnings("unchecked")
				HashMap<AMOUNTS,Double> deliveredAmounts = invoiceEntities.getCalculatedAmounts_perPLPC(custInvGen, deliveryNotes, plpc);
				// The map returned for this PLPC must hold a DELIVEREDAMOUNT entry, because the
				// value is unboxed into a primitive double.
				double deliveredAmount = deliveredAmounts.get(AMOUNTS.DELIVEREDAMOUNT);
				
				// Label handed to the mandatory-field check. When the check passes, the line gets
				// the delivered amount as both quantity arguments and the paid flag true when
				// billing days are on, otherwise only for payment method 1. Its special charges
				// are the union of the PLPC's charges and the customer's type 5 charges.
				String invLineName 	= "Sales";
				
				// Check invoice line data mandatory fields			
				if (iL_UtilityBean.checkInvoiceLineData(custInvGen, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),price, deliveredAmount, invLineName, invoiceHeader.getCustomer().getNumber())) {
					// Initialize object
					InvoiceLineProduct salesInvoiceLine = createProductInvoiceLineUS(invoiceEntities.getInvoiceLineTypes().get(5), 
																										invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), 
																										plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(),																				
																										price, discount, deliveredAmount, deliveredAmount, 
																										0, settingsAndModules.isDeliveryDaysUS() ? true :(customer.getPaymentMethod()==1), 
																										taxGroup, null, PersistentObject.union(invoiceEntities.getSpecialCharges(custInvGen,invoiceHeader,plpc),invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(5)), 
																										invoiceEntities.getCustSpecChargeAmounts(customer, invoiceHeader.getInvoiceDate()),0,true,plpc.getProcessBU_ID(),plpc,false);																		
					// Set special SizeGroupPrice
					setSpecialSizeGroupPrice(salesInvoiceLine, plpc, invoiceHeader, 4);					
					// Set line number, delayedEvenExchange and add to the list with all invoice lines
					salesInvoiceLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());	
					// The line number comes from the counter kept in invoiceEntities, so lines
					// from other generators sharing that object keep distinct numbers.
					salesInvoiceLine.setDelayedEvenExchange(plpc.getDelayedEvenExchange());
					// The line joins the invoice only here; a failed data check leaves the
					// header's line list untouched.
					invoiceHeader.getInvoiceLines().add(salesInvoiceLine);									
				}					
			}
		}					
	}

	/**
	 * Returns the fixed label "Sales".
	 */
	@Override
	protected String getClassName() {
		return "Sales";		 
	}

	/**
	 * Generates Sales Invoice Lines for a Client (Residential) 
	 * @param custInvGen - Abstract Customers Invoice Generator
	 * @param clientInvGen - Clients Invoice Generator - holds the invoice parameters of the client
	 * @param invoiceHeader - Invoice header object
	 * @param invoiceEntities - Invoice Entities - holds the processed CDN lines
	 * @throws ServerArchipelException 
	 */
	@SuppressWarnings("unchecked")
	public void doGenerateResidentialLines(AbstractCustomerInvoiceGenerator custInvGen, ClientInvoiceGenerator clientInvGen, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities) throws ServerArchipelException {	
		// Returns before any field is set when type 5 is not defined.
		if (!isInvoiceLineTypeDefined(5)) return;
		 	
		// Must be set before the helpers below, which log, read settings and reach invoice
		// entities through custInvGen.
		super.custInvGen = custInvGen;
		// The client parameters supply the PLPC list, the CDN lines, the price and discount lists
		// and the client category used below.
		InvoiceParametersForClientDTO parameters = clientInvGen.getInvoiceParametersForClientDTO();
		ArrayList<ProductListPerCustomer> plpcLines = parameters.getPlpcLines();
		
		// If PLPC lines all no longer available => return
		if(plpcLines == null || plpcLines.isEmpty())return;
		// If CDN lines all no longer available => return
		ArrayList<ClientDeliveryNoteLine> cdnLines = parameters.getCdnLines();
		// Without CDN lines none of the passes below could produce a quantity, so the method
		// stops.
		if(cdnLines == null || cdnLines.isEmpty()) return;
		
		// The capped-client-invoice module changes how the inventory category is chosen for these
		// lines.
		boolean customerIsCappedClientInvoice = hasModule("CAPPEDCLIENTINVOICES");				
		
		custInvGen.write_debugMessage(1, "Create SALES Invoice Lines");
		// The category may come back null; createSalesClientInvoiceLine then leaves the category
		// fields of each line unset.
		InventoryCategory ic = iL_UtilityBean.getInventoryCategory(invoiceEntities.getAllInventoryCategory(), invoiceHeader, -1, parameters.getClientCategoryID(), customerIsCappedClientInvoice, 3);
		ArrayList wPriceLists = parameters.getwPriceLists();
		ArrayList wDiscountLists = parameters.getwDiscountLists(); 
		
		// First pass, over the client's PLPC lines; CDN lines matched here are removed from
		// cdnLines and are not seen again.
		Iterator<ProductListPerCustomer> it = plpcLines.iterator();					
		while (it.hasNext()) {
			// Get PLPC record
			ProductListPerCustomer plpc = it.next();					
					
			// Check if this PLPC is invoiced for sales
			if (plpc.shouldInvoice(5, 0)) {
				// The PLPC's product, size and finishing method codes are read without null
				// checks, so all three must be present.
				custInvGen.write_debugMessage(2,"PROCESS PLPC "+plpc.getProduct().getCode()+","+plpc.getSizeDefinition().getCode()+","+plpc.getFinishingMethod().getCode());
				// Process Client Delivery Note Lines with "*" for not defined products records 
				if (plpc.getSizeDefinition().getCode().equals("*")) {
					// A PLPC with size "*" stands for products without their own records: dummy
					// PLPCs are built from its CDN lines. Each is invoiced with dummyPLPC false,
					// so its own active period still filters the CDN lines.
					ArrayList<ProductListPerCustomer> dummyPLPCs = getDummyPLPCLinesFromCDNLines(invoiceHeader, plpc, cdnLines,wPriceLists,wDiscountLists,invoiceEntities);
					// Null means no dummy PLPC could be built, and the wildcard PLPC is then
					// handled only like a defined one below.
					if (dummyPLPCs != null) {
						Iterator<ProductListPerCustomer> itDummy = dummyPLPCs.iterator();	
						while (itDummy.hasNext()) {
							ProductListPerCustomer dummyPLPC = itDummy.next();
							// Create the sales line from the CDN lines of this dummy PLPC
							createSalesClientInvoiceLine(clientInvGen, invoiceHeader, dummyPLPC, cdnLines , invoiceEntities.getProcessedInvoiceEntities().getProcessedCDNLines(), ic,false);									
						}
					}
				} 

				// Process Client Delivery Note Lines with defined products 
				plpc.setCurrentPrice(4, pdPrices.findSalesPrice(invoiceHeader.getCustomer().getID(), plpc, 
									 													invoiceHeader.getStartDate(), invoiceHeader.getEndDate()));
				// Price and discount in slot 4 are refreshed for the invoice period just before
				// invoicing. The discount flag is true only for a product whose merchandise type
				// is not 1. The wildcard PLPC also runs through here, but only sees CDN lines the
				// dummy pass left.
				plpc.setCurrentDiscount(4, pdPrices.findDiscount(4, wDiscountLists, plpc, invoiceHeader.getEndDate(), 
																			   plpc.getProduct()!=null && plpc.getProduct().getTypeOfMerchandise()!=1));
                // Get CDN lines for this PLPC Line
                createSalesClientInvoiceLine(clientInvGen, invoiceHeader, plpc, cdnLines , invoiceEntities.getProcessedInvoiceEntities().getProcessedCDNLines(), ic,false);												
			} 
		}

		// Process not already created Sales Invoice Lines from the remaining Client Delivery Note Lines  
        ProductListPerCustomer plpc = getDummyPLPCfromCDN(cdnLines, invoiceHeader.getCustomer(), invoiceHeader.getEndDate(), wPriceLists, wDiscountLists, 5, null);
        // Last pass, over CDN lines still unmatched: one dummy PLPC at a time is taken until the
        // helper returns null.
        while (plpc != null) {  
        	// Dummy PLPC without customer: activity with different frequency, not invoiced
        	if (plpc.getCustomerID() == -1) {
        		// A dummy PLPC with customer ID -1 gets a log entry and no invoice line.
        		custInvGen.write_debugMessage(2, "PRODUCT "+plpc.getProduct().getCode()+","+plpc.getSizeDefinition().getCode()+","+plpc.getFinishingMethod().getCode()+" "+
        										 "will not be invoiced: Activity with different frequency");
        		// Get next line
        		plpc = getDummyPLPCfromCDN(cdnLines, invoiceHeader.getCustomer(), invoiceHeader.getEndDate(), wPriceLists, wDiscountLists, 5, null);
        	} else {
		        custInvGen.write_debugMessage(2,"PROCESS PRODUCTS NOT IN PLPC "+plpc.getProduct().getCode()+","+plpc.getSizeDefinition().getCode()+","+plpc.getFinishingMethod().getCode());
		        // dummyPLPC true skips the PLPC's active-date test, so every remaining CDN line
		        // matching its product, size and finishing method is taken.
		        createSalesClientInvoiceLine(clientInvGen, invoiceHeader, plpc, cdnLines , invoiceEntities.getProcessedInvoiceEntities().getProcessedCDNLines(), ic,true);
				// Get next line
		        plpc = getDummyPLPCfromCDN(cdnLines, invoiceHeader.getCustomer(), invoiceHeader.getEndDate(), wPriceLists, wDiscountLists, 5, null);
        	}
	    }							
	}
	
	/**
	 * Create Sales invoice lines for a ClientInvoice
	 * @param clientInvGen - Clients Invoice Generator - keeps the latest client delivery note
	 * @param invoiceHeader - Invoice header object
	 * @param plpc - Product List per Customer object
	 * @param cdnLines - still unprocessed CDN lines
	 * @param processedCDNLines - receives the invoiced CDN lines
	 * @param ic - inventory category set on the invoice lines, may be null
	 * @param dummyPLPC - is this a dummy plpc -> not defined in basic data
	 * @throws ServerArchipelException
	 */
	protected void createSalesClientInvoiceLine(ClientInvoiceGenerator clientInvGen,InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, 
												ArrayList cdnLines, ArrayList processedCDNLines, InventoryCategory ic, boolean dummyPLPC) throws ServerArchipelException {			
								
		// Still unprocessed lines exist?
		if (cdnLines == null || cdnLines.size() == 0) return;

		// Decides whether invoice line activities are built per processing business unit even
		// without week statistics.
		boolean checkInternalBusinessUnit = settingsAndModules.isCheckInvoicedBU();
		// The basis 0 invoices outgoing quantities (counted plus scanned out) by delivery week;
		// any other value invoices incoming quantities by the delivery note batch's year and week.
		int clientInvoicedBasedOn = custInvGen.getSettingOrModule().getClientInvoicedBasedOn(); 
		// Either module turns on budget splitting, which further needs the PLPC budget checks
		// below.
		boolean hasTextileControlling = hasModule("TEXTILECONTROLLING") || hasModule("BUDGETMGMTINVOICING");
		// With week statistics, quantities go into cost-center report and invoice entries per
		// budget instead of one running total.
		boolean hasWeekStatistics = hasModule("WEEKSTATISTICS");
		
		// For processing Cost Center Reports per week and year
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		// For processing Cost Center Invoice Lines grouped by price
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		
		// Used to group activity quantities per processing business unit while the CDN lines are
		// read.
		InvoiceLineActivityProcess invLineActivity = Main.getBean(InvoiceLineActivityProcess.class);
		
		// Running total used only without week statistics. Example: two lines with 3 counted and 2
		// scanned out give 5 each, so 10 at basis 0.
		double quantity = 0;															
		// All four maps are keyed by budget code, and "" means no budget. cprocessedHash keeps the
		// CDN lines consumed per budget so they can be linked to that budget's invoice line.
		HashMap cprocessedHash = new HashMap();
		HashMap costCenterInvoiceLinesPerBudget = new HashMap();
		HashMap costCenterReportLinesPerBudget = new HashMap();
		HashMap invoiceLineActivitiesPerBudget = new HashMap();
		boolean useBudget = false;
		// Without week statistics this stays "", so every consumed CDN line and activity falls
		// under the "" key.
		String budgetCode = "";
				
		// A budget applies only for budget usage 2 with a definition whose start and end dates
		// enclose the invoice end date (both ends inclusive). The definition must also be used for
		// invoicing and the product must have merchandise type 3.
		if (hasTextileControlling) {
			// Check if there is budget used
			if (plpc.getBudgetUsage() == 2 && plpc.getCustomerBudegetDef() != null) {
				CustomerBudgetDefinition budget = plpc.getCustomerBudegetDef();
				// Budget valid at the invoice end date and used for invoicing
				if (ABSUtil.compareSQLDates(budget.getStartDate(), invoiceHeader.getEndDate()) <= 0 &&
					ABSUtil.compareSQLDates(budget.getEndDate(), invoiceHeader.getEndDate()) >= 0 &&
					budget.isUsedForInvoicing() && plpc.getProduct().getTypeOfMerchandise() == 3) {
					useBudget = true;					
				}
			}
		}
						
		// Second iterator over the same list, so matched lines can be removed while walking it.
		Iterator it = cdnLines.iterator();					
		while (it.hasNext()) {
			ClientDeliveryNoteLine cdnl = (ClientDeliveryNoteLine) it.next();										
			// Check if CDN line is between dates and in list
			if (iL_UtilityBean.lineBelongToPLPC(plpc, cdnl.getProduct(), cdnl.getSizeDefinition(), cdnl.getFinishingMethod()) && (dummyPLPC || plpc.isActive(cdnl.getClientDeliveryNote().getDeliveryDate()))) {
				// The distribution point is looked up per CDN line from the delivery note's
				// client. Its cost center and the no-budget list below depend on it.
				DistributionPoint dp = pdClient.getDipAndCC(cdnl.getClientDeliveryNote().getClient().getID());				
				if(hasWeekStatistics) {
					// Assume first no budget used
					budgetCode = "";
					// Check if is possible to get budget code
					if (hasTextileControlling && useBudget) {
						// A CDN line flagged as having no department budget is booked without a
						// budget even when the PLPC has one.
						if (cdnl.isNoDepartmentBudget()) {
							budgetCode = "";
						} else {
							budgetCode = plpc.getCustomerBudegetDef().getCode();
						}
						// Verify no budget
						if (!budgetCode.equals("") && plpc.getAllPLPCDistribPointNoBudget() != null) {							
							// When the line's distribution point appears in the PLPC's no-budget
							// list, the budget code is cleared for this line.
							Iterator iterator = plpc.getAllPLPCDistribPointNoBudget().iterator();
							while(iterator.hasNext()) {
								PLPCDistribPointNoBudget plpcDistribPointNoBudget = (PLPCDistribPointNoBudget) iterator.next();
								if (dp.equals(plpcDistribPointNoBudget.getDistributionPoint())) {
									budgetCode = "";
									break;
								}
							}
						} 
					} 
					
					// Year and week of the delivery date key the report entry at basis 0.
					int year = ABSUtil.getYearNumberOfWeek(cdnl.getClientDeliveryNote().getDeliveryDate());
					int week = ABSUtil.getWeekNumber(cdnl.getClientDeliveryNote().getDeliveryDate());
					
					// The report and invoice entries for this line are booked against the
					// distribution point's cost center.
					CostCenter cc = dp.getCostCenter();
									
					custInvGen.write_debugMessage(3,"ClientDeliveryNoteLineID="+ cdnl.getID() + ", countedAndScannedOut=" + (cdnl.getQtyCountedOut() + cdnl.getQtyScannedOut())+", countedAndScannedIn=" + (cdnl.getQtyCountedIn() + cdnl.getQtyScannedIn())+ ", CostCenterID=" + cc.getID());
					
					// Create CostCenter Report and CostCenter InvoiceLine
					if (clientInvoicedBasedOn==0) {
						// The same quantity goes into the weekly report entry and the cost-center
						// invoice entry of this budget. The false flag is passed unchanged to the
						// helper.
						ccrp.insertOrUpdateCostCenterReportBudget(costCenterReportLinesPerBudget, cc, year, week, (cdnl.getQtyCountedOut() + cdnl.getQtyScannedOut()),budgetCode);
						ccil.insertOrUpdateCostCenterInvoiceBudget(costCenterInvoiceLinesPerBudget, cc, (cdnl.getQtyCountedOut() + cdnl.getQtyScannedOut()), false,budgetCode);								
					} else {
						ccrp.insertOrUpdateCostCenterReportBudget(costCenterReportLinesPerBudget, cc, cdnl.getClientDeliveryNote().getBatch().getYear(), cdnl.getClientDeliveryNote().getBatch().getWeek(), (cdnl.getQtyCountedIn() + cdnl.getQtyScannedIn()),budgetCode);
						ccil.insertOrUpdateCostCenterInvoiceBudget(costCenterInvoiceLinesPerBudget, cc, (cdnl.getQtyCountedIn() + cdnl.getQtyScannedIn()), false,budgetCode);
					}					
				} else {
					// Example at basis 1: 4 counted in and 1 scanned in add 5 to the running
					// quantity.
					quantity = quantity+ (clientInvoicedBasedOn==0?(cdnl.getQtyCountedOut() + cdnl.getQtyScannedOut()):(cdnl.getQtyCountedIn() + cdnl.getQtyScannedIn())); 
				}
				
				// Activities are collected per budget code, created on first use. At basis 0 they
				// carry the delivery date; otherwise they carry the batch year and week.
				if(checkInternalBusinessUnit||hasWeekStatistics) {
					
					if (!invoiceLineActivitiesPerBudget.containsKey(budgetCode)) invoiceLineActivitiesPerBudget.put(budgetCode, new ArrayList());
					ArrayList invoiceLineActivitiesPerProcBU = (ArrayList)invoiceLineActivitiesPerBudget.get(budgetCode);
					if (clientInvoicedBasedOn==0) {
						invLineActivity.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, cdnl.getClientDeliveryNote().getProcessBU(), null, cdnl.getClientDeliveryNote().getDeliveryDate(), (cdnl.getQtyCountedOut() + cdnl.getQtyScannedOut()));
					} else {
						invLineActivity.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, cdnl.getClientDeliveryNote().getProcessBU(), null, cdnl.getClientDeliveryNote().getBatch().getYear(),cdnl.getClientDeliveryNote().getBatch().getWeek(), (cdnl.getQtyCountedIn() + cdnl.getQtyScannedIn()),false);
					}
				}
				
				// Update latest CDN line 
				if (clientInvGen.getLatestClientDeliveryNote() == null || ABSUtil.compareSQLDates(clientInvGen.getLatestClientDeliveryNote().getDeliveryDate(),cdnl.getClientDeliveryNote().getDeliveryDate()) < 0) {
					// Keeps the client's latest delivery note, replaced only by a strictly later
					// delivery date.
					clientInvGen.setLatestClientDeliveryNote(cdnl.getClientDeliveryNote());
				}				
				// Removing the line consumes it, so later PLPCs and the leftover pass cannot
				// invoice it twice.
				it.remove();

				// The consumed line is filed under the budget code of this iteration, created on
				// first use.
				ArrayList cprocessed = (ArrayList)cprocessedHash.get(budgetCode);
				if (cprocessed != null) {
	    			cprocessed.add(cdnl);
	    		} else {
	    			cprocessed = new ArrayList();
	    			cprocessed.add(cdnl);
	    			cprocessedHash.put(budgetCode,cprocessed);
	    		}
			}				
		}
		// Separate lookup of the activity process, used to price activities in the week-statistics
		// case.
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
		// Lines are built when week-statistics report entries exist or the running quantity is
		// positive. A running total of zero or less with no report entries yields no invoice line,
		// and the consumed CDN lines stay unlinked.
		if (((hasWeekStatistics && (costCenterReportLinesPerBudget !=null && costCenterReportLinesPerBudget.size() !=0 ) )|| (quantity > 0))) {
			// Without report entries the map gets the current budget code with a null list. The
			// loop below then runs once and prices the running quantity.
			if (costCenterReportLinesPerBudget.isEmpty()) costCenterReportLinesPerBudget.put(budgetCode, null);
			// Iterate over all budgets			
			Iterator itCostCenterReportLinesPerBudget = costCenterReportLinesPerBudget.keySet().iterator();
			while (itCostCenterReportLinesPerBudget.hasNext()) {
				String budget = (String) itCostCenterReportLinesPerBudget.next();
				ArrayList costCenterReportLines = (ArrayList)costCenterReportLinesPerBudget.get(budget);
				ArrayList costCenterInvoiceLines = (ArrayList)costCenterInvoiceLinesPerBudget.get(budget);
				ArrayList invoiceLineActivitiesPerProcBU = (ArrayList)invoiceLineActivitiesPerBudget.get(budget);
												
				// Get price from plpc
				double price = plpc.getCurrentPriceValue(4);
				double discount = plpc.getCurrentDiscountValue(4);
				// Stays 0 when the price is -999.0. Without report lines it is price / price
				// factor * quantity * (100 - discount) / 100, rounded to the invoice amount
				// decimals. Example: 12 / 2 * 10 * 95 / 100 = 57.00.
				double notRoundedAmount = 0;
				
				// Calculate quantity and amount from the cost center lines
				if (costCenterReportLines != null && costCenterReportLines.size() > 0) {
					
					// Calculate quantity			
					quantity = ccrp.processCostCenterReport(costCenterReportLines,price,discount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc.getFinishingMethod().getPriceFactor());
					
					// With report lines the quantity is replaced by what the report processing
					// returns, at two more decimals than the invoice amounts. The amount comes
					// from the invoice entries only when a real price exists.
					if (price != -999.0) {
						// Process cost center costCenterInvoiceLines
						notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines,price,discount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc.getFinishingMethod().getPriceFactor(),1);
					}
					
					if (hasWeekStatistics) {
						// Activities are priced here only with week statistics; otherwise their
						// amounts are set in the loop further down.
						ila.processInvoiceLineActivitiesPerProc(invoiceLineActivitiesPerProcBU,price,discount,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc.getFinishingMethod().getPriceFactor(),1); 
					}
				} else if (price != -999.0) {
					// Amount from the summed quantity, with price factor and discount
					notRoundedAmount = ABSUtil.round(price/plpc.getFinishingMethod().getPriceFactor() * quantity * (100-discount) / 100,invoiceHeader.getCurrency().getInvoiceAmountDecimals()); 
				}
												
				// Create Sales invoice line 	
				InvoiceLine invLine = createProductInvoiceLine(custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(5), 
															   invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(),
															   plpc.getCustomCode(),plpc.getCustomDescription(),
							 								   plpc.getBillingMethod(), plpc.getSoilCountMethod(), price,discount, quantity,0, 0,notRoundedAmount,plpc.getProcessBU_ID(),0,budget,plpc,0,0);
				
				// Each client invoice line gets the next temporary ID from the client generator's
				// counter.
				invLine.setTemporarDummyID(clientInvGen.incrementCrtTemporarDummyID());
				// Links this budget's report entries, invoice entries and activities to the new
				// line.
				setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU, invLine);
				// Category code and ID are copied only when a category was found.
				if(ic != null){
					invLine.setInventoryCategoryCode(ic.getCategoryCode());
				    invLine.setInventoryCategoryID(ic.getID());
				}
				// Links the CDN lines of this budget to the new line and stores the price on each,
				// or null when the price is -999.0. Each is then appended to the processed list
				// the caller supplied.
				ArrayList cprocessed = (ArrayList)cprocessedHash.get(budget);
				if (cprocessed != null) {				
					Iterator it1 = cprocessed.iterator();
					while (it1.hasNext()) {
						ClientDeliveryNoteLine cdnl = (ClientDeliveryNoteLine) it1.next();
						cdnl.setInvoiceLine(invLine);
						cdnl.setPrice(price == -999.0 ? null : price);
						processedCDNLines.add(cdnl);
					}
				}
				
				// Decides below whether activities processed by the invoice's own business unit
				// are dropped.
				boolean hasMoreBU = hasMoreBU(invoiceLineActivitiesPerProcBU);
				if (invoiceLineActivitiesPerProcBU != null && invoiceLineActivitiesPerProcBU.size() >= 1) {
					Iterator it1 = invoiceLineActivitiesPerProcBU.iterator();
					InvoiceLineActivity ilA = null;
					double sumAmount = 0; 
					while(it1.hasNext()){
						ilA = (InvoiceLineActivity)it1.next();
						// With a single BU, remove invoiceLineActivities processed by the invoice's BU
						if(!hasMoreBU&&invoiceHeader.getInvoiceBusinessUnit()!=null && ilA.getProcessingBusinessUnit().getID() == invoiceHeader.getInvoiceBusinessUnit().getID()){
							 it1.remove();
						}else{	
							if (price != -999.0) {
								// Per-activity amount at the same price and discount, rounded.
								// sumAmount collects the rounded values for the remainder step.
								ilA.setAmount(ABSUtil.round(price * ilA.getBilledQty() * (100-discount) / 100,invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
								sumAmount=sumAmount+ilA.getAmount();
							} else {
								ilA.setAmount(0.0);
							}
							ilA.setInvoiceLine(invLine);
						}
					}
					if(ilA!=null){
						ilA.setAmount(ABSUtil.round(ilA.getAmount() + (invLine.getAmount() - sumAmount),invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
					}
					// Add created InvoiceLineActivities to invoiceline
					invLine.setAllInvoiceLineActivities(invoiceLineActivitiesPerProcBU);	
				}	
			}
		}									
	}

	/**
	 * Generates sales invoice lines from sales and credit notes
	 *   
	 * @param invoiceHeader
	 * @throws ServerArchipelException
	 */
	public void doGenerateDirectLinesEU(InvoiceHeader invoiceHeader) throws ServerArchipelException { 
		// Runs only with type 5 defined, and then either without the TRADE module or for a
		// customer that direct-invoices sales notes. The returned list is not used here.
		if(isInvoiceLineTypeDefined(5)){
			if ((invoiceHeader.getCustomer().isDirectInvSalesNotes() && settingsAndModules.hasModule("TRADE")) || (!settingsAndModules.hasModule("TRADE"))){
				createSALESInvoiceLinesFromWO(invoiceHeader);
			}
		} 
	}	
	
	/**
	 * Generates sales invoice lines - create from SalesOrder lines/Credit Note.  
	 * @param invoiceHeader
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<PackingNote> createSALESInvoiceLinesFromWO(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Sets the inherited customer field from the header before the work order lines are read.
		customer = invoiceHeader.getCustomer();		
		// Only the debug message depends on the line type check; the rest of the method runs
		// either way.
		if(custInvGen.isInvoiceLineTypeDefined(5)) custInvGen.write_debugMessage(1, "Create SALES Lines from Sales/Credit Delivery Notes");
			// Sales and credit work order lines come from the generator's initial collection.
			ArrayList<WorkOrderLine> salesAndCreditNotesLines = custInvGen.getInitialCollection(CustomerCollection.WORKORDERSFORSALES);
			// salesAndCreditNotesInvoiced - store all Workorders (Sales Order, Credit Note), invoiced
			ArrayList<WorkOrder> salesAndCreditNotesInvoiced = new ArrayList<WorkOrder>(); 

			// if there is any Sales/Credit Note invoice lines
			if(salesAndCreditNotesLines==null || salesAndCreditNotesLines.size() == 0){
				custInvGen.write_debugMessage(2, "No sales line from Sales/Credit Notes found to be created ");
				// Returns null when there are no lines, before any processed entities are updated.
				return null;
			}
			
			// Garment sales history of the invoiced lines, with the cost center of the work order's distribution point
			ArrayList<DTOGarmentSalesHistory> gshForSalesOrderLinesInvoiced = new ArrayList<DTOGarmentSalesHistory>();
			// Emblem sales history collected by the emblem helper; both lists skip DTOs already
			// present by equals.
			ArrayList<DTOGarmentSalesHistory> gshForSalesOrderLineEmblemsInvoiced = new ArrayList<DTOGarmentSalesHistory>();
			
			// Value 1 of the internal business unit setting turns on per-business-unit activities
			// for each line.
			boolean checkInternalBusinessUnit = custInvGen.getSettingOrModule().getSettingInternalBusinessUnit() == 1;
			boolean hasWeekStatistics = custInvGen.hasModule("WEEKSTATISTICS");
			// Value 1 of this setting adds invoice lines for the emblems of each work order line
			// after the loop.
			int settingEmblemsOnSalesNote = custInvGen.getSettingOrModule().getSettingEmblemsOnSalesNote();

			custInvGen.write_debugMessage(2, "PROCESS SALES AND CREDIT NOTES ");
			
			// For processing Cost Center Reports per week and year
			ArrayList<CostCenterReport> costCenterReportLines = null;
			// For processing Cost Center Invoice Lines grouped by price
			ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = null;
			// Invoice Line Activitities per processing BU
			ArrayList<InvoiceLineActivity> invoiceLineActivitiesPerProcBU = new ArrayList<InvoiceLineActivity>();
			// Emblem cost center lines and invoice line activities per product, size and price
			HashMap<ProductSizePrice, ArrayList<CostCenterReport>>costCenterReportLinesPerProductSizePrice = new HashMap<ProductSizePrice, ArrayList<CostCenterReport>>();
			// The emblem maps collect entries across all work order lines, keyed by product, size
			// and price, and are invoiced once after the loop.
			HashMap<ProductSizePrice, ArrayList<CostCenterInvoiceLine>>costCenterInvoiceLinesPerProductSizePrice = new HashMap<ProductSizePrice, ArrayList<CostCenterInvoiceLine>>();
			HashMap<ProductSizePrice, ArrayList<InvoiceLineActivity>>invoiceLineActivitiesPerProductSizePrice = new HashMap<ProductSizePrice, ArrayList<InvoiceLineActivity>>();
			
 
			// billQty and invoiceLineSubType are only assigned for origins 6 and 7. For any other
			// origin they keep the previous line's values, and invoiceLineSubType also reaches the
			// emblem lines after the loop.
			double billQty = 0;
			double amount = 0;
			long invoiceLineSubType = 0;
			Date salesDate = null;
			// Tracks the last work order number so the per-order log line is written once per
			// consecutive run of lines.
			int prevWorkOrderNumber = -1;
			ArrayList<Long> workOrders = null;

			Iterator<WorkOrderLine> it = salesAndCreditNotesLines.iterator();					
			while (it.hasNext()) {
				// Fresh report and invoice lists per work order line, so each line yields its own
				// invoice line.
				costCenterReportLines = new ArrayList<CostCenterReport>();
				costCenterInvoiceLines = new ArrayList<CostCenterInvoiceLine>();
				WorkOrderLine wol = it.next();
				
				if(workOrders==null){
					workOrders = new ArrayList<Long>();
				}

				// Collects distinct work order IDs seen in this run.
				if(!workOrders.contains(wol.getWorkOrder().getID()))workOrders.add(wol.getWorkOrder().getID());

				// The work order's completion date acts as the sales date for week and year keys.
				salesDate = wol.getWorkOrder().getCompletionDate();
				// Product, size and finishing method of the line are passed to the invoice
				// entities' list lookups before they are used on the invoice line.
				custInvGen.getInvoiceEntities().getProductFromList(wol.getProduct());
				custInvGen.getInvoiceEntities().getSizeDefinitionFromList(wol.getSizeDefinition());
				custInvGen.getInvoiceEntities().getFinishingMethodFromList(wol.getFinishingMethod());
				
				String supplMsg = "";
					// Origin 6, logged as a sales note, bills the filled quantity with sub type
					// 17. Origin 7, logged as a credit note, bills the returned quantity with sub
					// type 18. That quantity is negated unless TRADE is on; e.g. 4 returned
					// becomes -4.
					if (wol.getWorkOrder().getOrigin() == 6){
						invoiceLineSubType = 17L;
						supplMsg += " SALES NOTE=";
						billQty = wol.getQuantityFilled();						
					} else if (wol.getWorkOrder().getOrigin() == 7){
						invoiceLineSubType = 18L;
						supplMsg += " CREDIT NOTE=";
						if(custInvGen.getSettingOrModule().hasModule("TRADE")){
							billQty = wol.getQuantityReturned();	
						} else {
							billQty = (-1)*wol.getQuantityReturned();
						}
					}
				// Log only when the work order changes
				if (prevWorkOrderNumber != wol.getWorkOrder().getWorkOrderNumber())custInvGen.write_debugMessage(3, "PROCESS "+supplMsg+wol.getWorkOrder().getWorkOrderNumber() + ", Sales Date="+salesDate);
				// Can return null; later uses of the PLPC fall back to no custom code or
				// description and a price factor of 1.
				ProductListPerCustomer plpc = getPLPCfromWorkOrder(invoiceHeader, wol);
				
				prevWorkOrderNumber = (int) wol.getWorkOrder().getWorkOrderNumber();
				// -999.0 stays only for origins other than 6 and 7, which use the work order
				// line's own sales price instead.
				double netSalesPrice = -999.0;
				if(wol.getWorkOrder().getOrigin() == 6 || wol.getWorkOrder().getOrigin() == 7){
					// Net price example: sales price 20 with discount 10 gives 20 * 0.9 = 18.00,
					// rounded to the currency decimals.
					netSalesPrice = ABSUtil.round(wol.getSalesPrice() * ((100-wol.getDiscount())/100), invoiceHeader.getCurrency().getDecimals());
				} 
				custInvGen.write_debugMessage(4,	"Product="+wol.getProduct().getCode()+", SizeDef="+wol.getSizeDefinition().getCode()+", FinMeth="+wol.getFinishingMethod().getCode()+", BilledQty="+billQty+", SalesPrice="+(wol.getWorkOrder().getOrigin()!=6&&wol.getWorkOrder().getOrigin()!=7?wol.getSalesPrice():netSalesPrice));
				 
			 
				// Amount is quantity times price, divided by a price factor above 1 and then
				// rounded. Example: 3 * 18 / 2 = 27.00.
				if(wol.getWorkOrder().getOrigin() != 6 && wol.getWorkOrder().getOrigin() != 7){ 
					amount = (billQty * wol.getSalesPrice());	
				} else { 
					amount = (billQty * netSalesPrice);
				}
				if(wol.getFinishingMethod().getPriceFactor()>1) amount=amount /wol.getFinishingMethod().getPriceFactor();
				amount = ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
				
				// Report and invoice entries are booked against the work order's distribution
				// point cost center.
				CostCenter costCenterPerDip = wol.getWorkOrder().getDistributionPoint().getCostCenter();
				// Create cost center report lines
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenterPerDip, ABSUtil.getYearNumberOfWeek(salesDate), ABSUtil.getWeekNumber(salesDate), billQty, amount);			
				// Create cost center invoice line
				ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenterPerDip, billQty, amount, false);	
				
				// Activities for the work order's business unit carry the sales week and the
				// rounded amount.
				if (checkInternalBusinessUnit || hasWeekStatistics) {
					ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, wol.getWorkOrder().getBusinessUnit(), null, ABSUtil.getYearNumberOfWeek(salesDate), ABSUtil.getWeekNumber(salesDate), billQty, amount);
				}
				
				// billQty is replaced by the quantity the report processing returns for the same
				// price, with no further discount.
				billQty = ccrp.processCostCenterReport(costCenterReportLines, (wol.getWorkOrder().getOrigin()==6||wol.getWorkOrder().getOrigin()==7?netSalesPrice:wol.getSalesPrice()), 0,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc != null ? plpc.getFinishingMethod().getPriceFactor() : 1);							
				double notRoundedAmount = 0;
				// The cost-center amount is computed only when the chosen price is not -999.0;
				// otherwise it stays 0.
				if ((wol.getWorkOrder().getOrigin() != 6 && wol.getWorkOrder().getOrigin() != 7?wol.getSalesPrice():netSalesPrice) != -999.0) {
					notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines, wol.getWorkOrder().getOrigin()==6||wol.getWorkOrder().getOrigin()==7?netSalesPrice:wol.getSalesPrice(), 0,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc != null ? plpc.getFinishingMethod().getPriceFactor() : 1,1);
				}
				
				// Prepare invoice line type
				InvoiceLineType invoiceLineType = custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(5);
				// Billing and soil methods are 0 and the discount is 0, because the price is
				// already net. The business unit is the work order's and no budget code is passed.
				InvoiceLine invLine = createProductInvoiceLine(invoiceLineType, invoiceHeader, 
															   wol.getProduct(), 
															   wol.getSizeDefinition(), 
															   wol.getFinishingMethod(), 
															   plpc != null ? plpc.getCustomCode() : null, 
															   plpc != null ? plpc.getCustomDescription() : null,
														   	   0, 0,
														   	   (wol.getWorkOrder().getOrigin() != 6 && wol.getWorkOrder().getOrigin() != 7?wol.getSalesPrice():netSalesPrice), 
														   	   0,
														   	   billQty,
														   	   (int)billQty,
														   	   0l,
														   	   notRoundedAmount,
														   	   wol.getWorkOrder().getBusinessUnit().getID(),
														   	   0,
														   	   "",
														   	   plpc,
														   	   0, 0);
				
				
				// The amount is then set to the rounded amount computed above, not to the
				// cost-center result.
				invLine.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
				invLine.setAllCostCenterReportLines(costCenterReportLines);
				invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);				
				
				boolean hasMoreBU=hasMoreBU(invoiceLineActivitiesPerProcBU);
				// Activities are turned into per-business-unit rows only when more than one
				// business unit is involved.
				if(hasMoreBU){
					ilap.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, invLine);
				}
				
				// Sub type from the origin check above.
				invLine.setInvoiceLineSubType(invoiceLineSubType);
				
			 
				// Each work order is recorded once as invoiced.
				if(!salesAndCreditNotesInvoiced.contains(wol.getWorkOrder())){
					salesAndCreditNotesInvoiced.add(wol.getWorkOrder());
				}
								 
				// Each sales history ID becomes a DTO carrying the cost center of the work order's
				// distribution point when one exists.
				ArrayList<Long> arGarmentSalesHistory = wol.getGarmentSalesHistoryIDs();
				for(Iterator<Long> iterator = arGarmentSalesHistory.iterator();iterator.hasNext();){
					long gshID = iterator.next();
					
					DTOGarmentSalesHistory dto = new DTOGarmentSalesHistory(gshID);
					if(wol.getWorkOrder().getDistributionPoint()!=null && wol.getWorkOrder().getDistributionPoint().getCostCenter() != null){
						dto.setCostCenterID(wol.getWorkOrder().getDistributionPoint().getCostCenter().getID());
					}
					if(!gshForSalesOrderLinesInvoiced.contains(dto)) gshForSalesOrderLinesInvoiced.add(dto);						
				}				
				
				// Clears per-line state; the activity list is replaced so the next line starts
				// empty.
				costCenterReportLines = null;
				costCenterInvoiceLines = null;
				invoiceLineActivitiesPerProcBU = new ArrayList<InvoiceLineActivity>();
								
				// Emblems are gathered only with setting value 1 and a non-empty emblem list.
				if (settingEmblemsOnSalesNote == 1 && wol.getAllEmblems() != null && wol.getAllEmblems().size()>0) {
					fillDataForInvoicingWorkOrderLineEmblem(invoiceHeader, costCenterReportLinesPerProductSizePrice, costCenterInvoiceLinesPerProductSizePrice, invoiceLineActivitiesPerProductSizePrice, 
														    salesDate, wol, costCenterPerDip,  gshForSalesOrderLineEmblemsInvoiced);
				}
				
			}
			
		// Keep the invoiced sales/credit notes and garment sales history in the processed invoice entities
		custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().getSalesAndCreditNotesInvoiced().addAll(salesAndCreditNotesInvoiced);
		// These setters replace the processed entities' lists with the ones built in this run.
		custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setGshForSalesOrderLinesInvoiced(gshForSalesOrderLinesInvoiced);
		custInvGen.getInvoiceEntities().getProcessedInvoiceEntities().setGshForSalesOrderLineEmblemsInvoiced(gshForSalesOrderLineEmblemsInvoiced);
		
		// Emblem lines are created only when both the report and the invoice maps have entries.
		if (settingEmblemsOnSalesNote == 1 && costCenterReportLinesPerProductSizePrice.size() >0 && costCenterInvoiceLinesPerProductSizePrice.size() >0) {
			createSALESInvoiceLineForWOLE(invoiceHeader, costCenterReportLinesPerProductSizePrice, costCenterInvoiceLinesPerProductSizePrice, invoiceLineSubType, invoiceLineActivitiesPerProductSizePrice);
			// The report and invoice maps are cleared after use; the activity map is left as it
			// is.
			costCenterReportLinesPerProductSizePrice.clear();
			costCenterInvoiceLinesPerProductSizePrice.clear();
		}
		
		// Returns the inherited deliveryNotes field, which this method does not fill.
		return deliveryNotes;
	}
	
	/**
	 * Get the Product List per Customer object for one workOrderLine  
	 * @param invoiceHeader
	 * @param wol
	 * @return
	 */
	private ProductListPerCustomer getPLPCfromWorkOrder(InvoiceHeader invoiceHeader, WorkOrderLine wol) throws ServerArchipelException {
		// Stays null when no PLPC exists; callers handle that.
		ProductListPerCustomer plpc = null;
		try {
			// Descriptions of product, size and finishing method are set in the customer's
			// language, and the product group description is filled, before the PLPC lookup.
			custInvGen.getInvoiceEntities().updateStrDescription(wol.getProduct(), invoiceHeader.getCustomer().getLanguage());
			custInvGen.getInvoiceEntities().updateStrDescription(wol.getSizeDefinition(), invoiceHeader.getCustomer().getLanguage());
			custInvGen.getInvoiceEntities().updateStrDescription(wol.getFinishingMethod(), invoiceHeader.getCustomer().getLanguage());
			custInvGen.getInvoiceEntities().fillPGDescription(invoiceHeader.getCustomer(), wol.getProduct().getProductGroup());
			// Looks up the PLPC valid at the invoice end date for this customer, product, size and
			// finishing method.
			plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getEndDate(), invoiceHeader.getCustomer().getID(), wol.getProduct().getID(), wol.getSizeDefinition().getID(), wol.getFinishingMethod().getID());
		} catch (Exception e) {
			// Any exception is wrapped, keeping its message and cause.
			throw new ServerArchipelException(e.getMessage(), e);
		}
		return plpc;
	}

	/**
	 * Save emblem in internal structure for generate prices and create invoice lines 
	 * @param invoiceHeader
	 * @param costCenterReportLinesPerProductSizePrice
	 * @param costCenterInvoiceLinesPerProductSizePrice
	 * @param invoiceLineActivitiesPerProductSizePrice
	 * @param salesDate
	 * @param wol
	 * @param costCenterPerDip
	 * @param gshForSalesOrderLineEmblemsInvoiced
	 */
	private void fillDataForInvoicingWorkOrderLineEmblem(InvoiceHeader invoiceHeader, HashMap<ProductSizePrice, ArrayList<CostCenterReport>> costCenterReportLinesPerProductSizePrice, 
														 HashMap<ProductSizePrice, ArrayList<CostCenterInvoiceLine>> costCenterInvoiceLinesPerProductSizePrice,
														 HashMap<ProductSizePrice, ArrayList<InvoiceLineActivity>> invoiceLineActivitiesPerProductSizePrice, Date salesDate, WorkOrderLine wol, 
														 CostCenter costCenterPerDip,
														 ArrayList<DTOGarmentSalesHistory> gshForSalesOrderLineEmblemsInvoiced) {
		
		WorkOrderLineEmblem wole;
		Iterator<WorkOrderLineEmblem> itEmblems = wol.getAllEmblems().iterator();
		// Recomputed for each emblem; the -999.0 start value is always replaced inside the loop.
		double netSalesPriceEmblem = -999.0;
		boolean checkInternalBusinessUnit = settingsAndModules.isCheckInvoicedBU();
		boolean hasWeekStatistics = settingsAndModules.hasModule("WEEKSTATISTICS");
		// Only when invoicing for a sales order are emblem sales history IDs recorded.
		boolean forSalesOrder = custInvGen.getGlobalParam().isForSalesOrder();
		
		while (itEmblems.hasNext()) {
			// Emblem net price uses the parent line's discount, rounded to the currency decimals.
			// Example: 5.00 with discount 20 gives 4.00.
			wole = itEmblems.next();
			// Apply the line discount to the emblem price
			netSalesPriceEmblem = ABSUtil.round(wole.getSalesPrice() * ((100-wol.getDiscount())/100), invoiceHeader.getCurrency().getDecimals());
			
			// Emblems without product or size add no report, invoice or activity entries. Report
			// entries take the issued quantity and quantity times net price, keyed by product,
			// size and price.
			if (wole.getProduct() != null && wole.getSizeDefinition() != null) {
					ccrp.insertOrUpdateCostCenterReportHT(costCenterReportLinesPerProductSizePrice, costCenterPerDip,
													  ABSUtil.getYearNumberOfWeek(salesDate), ABSUtil.getWeekNumber(salesDate), 
													  wole.getQtyIssued(), wole.getQtyIssued() * netSalesPriceEmblem , netSalesPriceEmblem,wole.getProduct().getID(),wole.getSizeDefinition().getID());
			}
					
			if (wole.getProduct() != null && wole.getSizeDefinition() != null) {
					// The matching invoice entry goes into the map under the same product, size
					// and price key.
					ccil.insertOrUpdateCostCenterInvoiceHT(costCenterInvoiceLinesPerProductSizePrice,costCenterPerDip, wole.getQtyIssued(), netSalesPriceEmblem, wole.getQtyIssued(), wole.getProduct().getID(),wole.getSizeDefinition().getID());						
			}
										
			if (checkInternalBusinessUnit || hasWeekStatistics) {
					if(wole.getProduct() != null && wole.getSizeDefinition() != null){
						// The cost center is passed to the activity only for split-invoice value
						// 2, so the creating method can later split activities per cost center.
						ilap.insertOrUpdateInvoiceLineActivitiesPeProductSizePrice(invoiceLineActivitiesPerProductSizePrice, wol.getWorkOrder().getBusinessUnit(),
																				   invoiceHeader.getCustomer().getSplitInvoices() == 2 ? costCenterPerDip : null,
																				   ABSUtil.getYearNumberOfWeek(salesDate), ABSUtil.getWeekNumber(salesDate), 
																				   wole.getQtyIssued(), wole.getQtyIssued() * netSalesPriceEmblem ,netSalesPriceEmblem,wole.getProduct().getID(),wole.getSizeDefinition().getID());
					}
			}

			if (forSalesOrder) {
				ArrayList<Long> arGarmentSalesHistory = wole.getGarmentSalesHistoryIDs();
				for(Iterator<Long> iterator = arGarmentSalesHistory.iterator();iterator.hasNext();){
					long gshID = iterator.next();
					
					// These DTOs carry no cost center; duplicates by equals are skipped.
					DTOGarmentSalesHistory dto = new DTOGarmentSalesHistory(gshID);
					if(!gshForSalesOrderLineEmblemsInvoiced.contains(dto)) gshForSalesOrderLineEmblemsInvoiced.add(dto);						
				}
			} 
		}
	}
	
	/**
	 * Generate invoice lines for emblems from a sales note/credit note
	 * @param invoiceHeader
	 * @param costCenterReportLinesHT
	 * @param costCenterInvoiceLinesHT
	 * @param invoiceLineSubType
	 * @param invoiceLineActivitiesPerHT
	 * @throws ServerArchipelException
	 */
	protected void createSALESInvoiceLineForWOLE(InvoiceHeader invoiceHeader, HashMap<ProductSizePrice, ArrayList<CostCenterReport>> costCenterReportLinesHT, 
												 HashMap<ProductSizePrice, ArrayList<CostCenterInvoiceLine>> costCenterInvoiceLinesHT, long invoiceLineSubType, HashMap<ProductSizePrice, ArrayList<InvoiceLineActivity>> invoiceLineActivitiesPerHT) throws ServerArchipelException {
		
		// Local lookups for the three processes used to split and total the emblem entries.
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess invLineActivity = Main.getBean(InvoiceLineActivityProcess.class);
		double billQuantity = 0;
		double amount = 0;
		
		// Cost centers already invoiced for the current key, cleared for each key.
		ArrayList<CostCenter> processedCostCenter = new ArrayList<CostCenter>(); 
		ArrayList<CostCenterReport> costCenterReportLines;
		ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines;
		ArrayList<InvoiceLineActivity> invoiceLineActivitiesPerProcBU;

		@SuppressWarnings("unchecked")
		ArrayList<DistributionPoint> distributionPoints = null;						
		// All emblem lines use the type 5 line type.
		InvoiceLineType invLineTypeSALES = custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(5);
		
		custInvGen.write_debugMessage(3, "create SALES Invoice Line For WOL Emblem ");
		
		// Get all Distribution points
		if (invoiceHeader.getCustomer().getSplitInvoices() == 2) { 
			// Active distribution points are loaded only for split-invoice value 2 and are needed
			// for the per-cost-center split.
			distributionPoints = pdDistributionPoint.getAllActiveDistrbutionPointsForSelection(invoiceHeader.getCustomer().getID(), -1, -1, -1, -1, -1, -1, -1, -1);
		}
		
		for(Iterator<ProductSizePrice> it = costCenterReportLinesHT.keySet().iterator();it.hasNext();){
			// One invoice line per product, size and price key, or one per cost center when
			// splitting. The price is taken from the key.
			ProductSizePrice psp = it.next();
			double price = psp.getPrice();
			// Product and size are built from the key's IDs, then filled from the entity lists and
			// given descriptions in the customer's language.
			Product product = new Product(psp.getProduct_ID());
			SizeDefinition size = new SizeDefinition(psp.getSizeDefinition_ID());
			custInvGen.getInvoiceEntities().getProductFromList(product);
			custInvGen.getInvoiceEntities().getSizeDefinitionFromList(size);
			custInvGen.getInvoiceEntities().updateStrDescription(product, invoiceHeader.getCustomer().getLanguage());
			custInvGen.getInvoiceEntities().updateStrDescription(size, invoiceHeader.getCustomer().getLanguage());
			costCenterReportLines = costCenterReportLinesHT.get(psp);			
			costCenterInvoiceLines = costCenterInvoiceLinesHT.get(psp);
			// Entries for the same key from the invoice and activity maps; either may be null if
			// that map lacks the key.
			invoiceLineActivitiesPerProcBU = invoiceLineActivitiesPerHT.get(psp);
			
			// Split the invoice for each Cost Center
			if (invoiceHeader.getCustomer().getSplitInvoices() == 2 && distributionPoints != null && distributionPoints.size() > 1) {
				// Points are sorted so that distribution points sharing a cost center are visited
				// one after another.
				Collections.sort(distributionPoints, new ComparatorDistributionPoint());
				Iterator<DistributionPoint> itCC = distributionPoints.iterator();
				long prevCostCenter_ID = -1;
				processedCostCenter.clear();
				while (itCC.hasNext()) {				
					DistributionPoint dp = itCC.next();
					CostCenter costCenter = dp.getCostCenter();
					// Each cost center is handled once per key. Its report, invoice and activity
					// entries are extracted by cost center ID.
					if (!processedCostCenter.contains(costCenter)) {
						ArrayList<CostCenterReport> costCenterReportLinesSplit= ccrp.extractCostCenterReport(costCenterReportLines, costCenter.getID());							
						ArrayList<CostCenterInvoiceLine> costCenterInvoiceLinesSplit = ccil.extractCostCenterInvoice(costCenterInvoiceLines, costCenter.getID());
						ArrayList<InvoiceLineActivity> invoiceLineActivitiesPerProcBUSplit = invLineActivity.extractILA_basedOnCostCenter(invoiceLineActivitiesPerProcBU, costCenter.getID());	
				
						if (costCenterReportLinesSplit != null && costCenterReportLinesSplit.size() > 0) {							
							// Calculate quantity					
							billQuantity = ccrp.processCostCenterReport(costCenterReportLinesSplit, 0, 0, 0, false, 0, 1);	
							if (billQuantity != 0) {
								// Skips a cost center equal to the one visited just before.
								if (prevCostCenter_ID !=costCenter.getID()){
									// Amount is the total of the extracted report entries. The
									// line has no finishing method or PLPC and uses the session's
									// current business unit.
									amount = ccrp.getTotalAmountCostCenterReport(costCenterReportLinesSplit);																								
									InvoiceLine invLine = createProductInvoiceLine(invLineTypeSALES , invoiceHeader, 
																				   product, 
																				   size, 
																				   null,  
																				   null, null,
																				   0, 0,
																				   price,
																				   0,
																				   billQuantity, 
																				   (int)billQuantity,
																				   0, 
																				   amount, 
																				   session.getCurrentBusinessUnit().getID(), 0, "", null, 0, 0);
									// Sets the rounded amount and attaches the extracted entries;
									// the sub type is the one from the last work order line.
									invLine.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
									invLine.setAllCostCenterReportLines(costCenterReportLinesSplit);
									invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesSplit);
									
									// Activities become per-business-unit rows only when more than
									// one business unit appears.
									boolean hasMoreBU=hasMoreBU(invoiceLineActivitiesPerProcBUSplit);
									if(hasMoreBU){
										invLineActivity.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBUSplit, invLine);
									}
									
									invLine.setInvoiceLineSubType(invoiceLineSubType);
								}							
							}
						}
						processedCostCenter.add(costCenter);
					}
					// Updated for every point, including ones already processed.
					prevCostCenter_ID = costCenter.getID();
				}									
			} else {
				// Calculate quantity from prices
				billQuantity = ccrp.getTotalQuantityCostCenterReport(costCenterReportLines);				
				if (billQuantity != 0) {
					// Amount is the total of the report entries, set on the line after rounding.
					amount = ccrp.getTotalAmountCostCenterReport(costCenterReportLines);						
					custInvGen.write_debugMessage(4,"Product="+product.getCode()+", SizeDef="+size.getCode()+", BilledQty="+billQuantity+", SalesPrice="+price);					
					InvoiceLine invLine = createProductInvoiceLine(invLineTypeSALES , invoiceHeader, 
																   product, 
																   size, 
																   null,  
																   null, null,
																   0, 0,
																   price,
																   0,
																   billQuantity, 
																   (int)billQuantity,
																   0, 
																   amount, 
																   session.getCurrentBusinessUnit().getID(), 0, "", null, 0, 0);

					invLine.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
					invLine.setAllCostCenterReportLines(costCenterReportLines);
					invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
						
					// As in the split case, activities are created only for more than one business
					// unit.
					boolean hasMoreBU=hasMoreBU(invoiceLineActivitiesPerProcBU);
					if(hasMoreBU){
						invLineActivity.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, invLine);
					}
							 
					invLine.setInvoiceLineSubType(invoiceLineSubType);
				}
			} 

			// Per-key references cleared before the next key.
			costCenterReportLines = null;
			costCenterInvoiceLines = null;
		}
	}
	
	/**
	 * Generate sold laundry  invoice lines  
	 * @param plpc - PLPC record of the sold product
	 * @param invoiceHeader
	 * @param iew - information needed to create sales line for sold info 
	 * @throws ServerArchipelException
	 */
	@SuppressWarnings("unchecked")
	public void doGenerateSoldLines(ProductListPerCustomer plpc, InvoiceHeader invoiceHeader, InvoiceEntitiesWash iew) throws ServerArchipelException {
		// Check if we have sold to be invoiced
		if(iew.getCostCenterReportLinesSoldPerPrice().size()>0){
			// Each key of the sold report map gives a price and a budget code for one possible
			// invoice line.
			custInvGen.write_debugMessage(3, "create Sales Line based on PNL.QtySold"); 
			for(Iterator ity = iew.getCostCenterReportLinesSoldPerPrice().keySet().iterator(); ity.hasNext();){
		 		KeyStructure key = (KeyStructure)ity.next();
	 			
		 		ArrayList costCenterReportLinesSold = (ArrayList)iew.getCostCenterReportLinesSoldPerPrice().get(key);
				ArrayList costCenterInvoiceLinesSold = (ArrayList)iew.getCostCenterInvoiceLinesSoldPerPrice().get(key);
		 		// The activity list is null when the wash entities have no sold activity map.
		 		ArrayList invoicelineActivitiesPerProcBU_Sold = (ArrayList)(iew.getInvoicelineActivitiesPerProcBU_SoldPerPrice() != null ? iew.getInvoicelineActivitiesPerProcBU_SoldPerPrice().get(key) : null);
				
				// Price for this key, used for quantity, activities and amount.
				double price = key.getPrice();

				// Calculate quantity from the cost center report lines
				double quantity = ccrp.processCostCenterReport(costCenterReportLinesSold,price,0,invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc.getFinishingMethod().getPriceFactor());
				
				// Process invoice line activities
				ilap.processInvoiceLineActivitiesPerProc(invoicelineActivitiesPerProcBU_Sold, price, 0,invoiceHeader.getCurrency().getInvoiceAmountDecimals(),plpc.getFinishingMethod().getPriceFactor(),1);												
								
				// If quantity is different that zero => create invoice line
				if( quantity != 0 ){
					double notRoundedAmount = 0;
					// Amount from the sold invoice entries only when the price is not -999.0;
					// otherwise it stays 0.
					if (price != -999.0) {
						notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLinesSold,price,0,	invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,plpc.getFinishingMethod().getPriceFactor(),1);												
					}
				
					// Set amount to sold line
					InvoiceLine invLineSold = createProductInvoiceLine(	custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(5), 
																		invoiceHeader, plpc.getProduct(), 
																		plpc.getSizeDefinition(), plpc.getFinishingMethod(), 
																 		plpc.getCustomCode(), plpc.getCustomDescription(), 
																 		plpc.getBillingMethod(), plpc.getSoilCountMethod(), 
																 		price, 0, quantity, (int)quantity, 
																 		0, notRoundedAmount,
																 		iew.getProcessBU_ID(), 
																 		0, key.getBudget(), 
																 		plpc, 0,0);
				
					// Sold lines get sub type 1, the key's budget code and the wash entities'
					// processing business unit.
					invLineSold.setInvoiceLineSubType(1L);
					invLineSold.setAllCostCenterReportLines(costCenterReportLinesSold);
					invLineSold.setAllCostCenterInvoiceLines(costCenterInvoiceLinesSold);
					if(iew.getInvoicelineActivitiesPerProcBU_SoldPerPrice() != null && iew.getInvoicelineActivitiesPerProcBU_SoldPerPrice().size()>0){
						// When the activity map is non-empty, the line's processing business unit
						// is taken from the first activity of this key's list.
						invLineSold.setProcessingBusinessUnit(((InvoiceLineActivity)invoicelineActivitiesPerProcBU_Sold.get(0)).getProcessingBusinessUnit());
						boolean hasMoreBU=hasMoreBU(invoicelineActivitiesPerProcBU_Sold);
						if(hasMoreBU){
							ilap.createInvoiceLineActivitiesPerProcBU(invoicelineActivitiesPerProcBU_Sold, invLineSold);
						}
					}
				}
			}
		}
	}
}
