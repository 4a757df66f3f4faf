/*
 * Builds a direct invoice for one customer from that customer's not-invoiced delivery notes.
 * createInvoiceHeaderObject sets up the shared invoiceHeader field: it stores the header, dates it
 * to the invoice date, and fills in the cost center, visit dates and route data.
 * doGenerateInvoiceLines then adds lines to that header, and saveInvoiceHeaderAndLines hands it to
 * InvoiceHeaderAndLinesCreator. collect supplies the customer collections that the other steps
 * read through getInitialCollection. updateProcessedCustomerCollection marks the consumed notes,
 * tickets and sales history as invoiced, and endOperations exports a numbered invoice.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.comparator.ComparatorPLPC;
import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;
import obvatia.bl.invgen.line.InvoiceLineSoilClean_Weighing;
import obvatia.bl.invgen.line.rent.InvoiceLineRentPeriodical;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderDiscount;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderPostageTransportCost;
import obvatia.bl.invgen.line.wash.InvoiceLineWashGenerator;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes each bean lookup return a new instance, so the per-customer header held in
 * the inherited fields is not shared between customers.
 */
@Service
@Scope(value = "prototype")
public class CustomerInvoiceGeneratorDeliveryNoteEU extends AbstractCustomerInvoiceGenerator<Customer> {

	/**
	 * Returns the first saved invoice. When the header has no lines, or the creator returns null
	 * or an empty list, it logs "number;name;last invoice date" at level 3 in the parent's
	 * not-invoiced log, counts the customer as not invoiced and returns null.
	 */
	protected InvoiceHeader saveInvoiceHeaderAndLines(InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException {
		ArrayList<InvoiceHeader> generatedInvoices = null;
		
		InvoiceHeaderAndLinesCreator ihc = Main.getBean(InvoiceHeaderAndLinesCreator.class);
			
		// A header with a null or empty line list is never passed to the creator, so the customer
		// falls through to the not-invoiced branch.
		if (invoiceHeader.getInvoiceLines() != null && invoiceHeader.getInvoiceLines().size() != 0) {
			generatedInvoices = ihc.createAndSplitInvoice(this, this.getParam(), invoiceHeader, false);
		}

		if (generatedInvoices == null || generatedInvoices.isEmpty()) {
			addToLog(getParentInvoiceGenerator().logNotInvoicedCustomers,
					    invoiceHeader.getCustomer().getNumber() + ";" + invoiceHeader.getCustomer().getName() + ";" + pdCustomer.getLastInvoiceDate(invoiceHeader.getCustomer().getID()), 
						3); 
			getParentInvoiceGenerator().incrementNoOfNotInvoicedCustomers();
			return null;
		}
		// The creator may split the header into several invoices; only the first one is returned
		// to the caller.
		return generatedInvoices.get(0);
	}	

	/**
	 * Line generators run in a fixed order against the same invoiceHeader: periodical rent (only
	 * with the BDE module and direct invoicing of deliveries), wash, clean weighing, soil
	 * weighing, EU sales, sales-order discount, then postage and transport cost.
	 */
	@Override
	protected void doGenerateInvoiceLines(Customer customer) throws ServerArchipelException {

		// generate periodical rent lines for BDE customers
		if (this.getSettingOrModule().hasModule("BDE") && invoiceHeader.getCustomer().isDirectInvDeliveries()) {
			AbstractInvoiceLineRentGenerator rentGenerator = Main.getBean(InvoiceLineRentPeriodical.class);
		    ArrayList<Date> helperDates = new ArrayList<Date>();
		    // The single helper date is the last day of the invoice date's week. It is stored on
		    // the shared invoice entities before the rent generator is called.
		    helperDates.add(ABSUtil.getDateLastDayOfWeek(invoiceHeader.getInvoiceDate()));
		    this.getInvoiceEntities().setHelperDates(helperDates);
			rentGenerator.doGeneratePeriodicalLines(invoiceHeader);
		}

		InvoiceLineWashGenerator washGenerator = Main.getBean(InvoiceLineWashGenerator.class);
		washGenerator.doGenerateWashPeriodicalLines(invoiceHeader);

		InvoiceLineSoilClean_Weighing cleanWeighingLine = Main.getBean(InvoiceLineSoilClean_Weighing.class);
		cleanWeighingLine.doGeneratePeriodicalLines(invoiceHeader, false);

		// A second bean instance is used with the flag set to true, after the first call with
		// false, so both weighing variants are generated.
		InvoiceLineSoilClean_Weighing soilWeighingLine = Main.getBean(InvoiceLineSoilClean_Weighing.class);
		soilWeighingLine.doGeneratePeriodicalLines(invoiceHeader, true);

		InvoiceLineSales salesLine = Main.getBean(InvoiceLineSales.class);
		salesLine.doGenerateDirectLinesEU(invoiceHeader);
		
		InvoiceLineSalesOrderDiscount salesOrderDiscountLine = Main.getBean(InvoiceLineSalesOrderDiscount.class);
		salesOrderDiscountLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineSalesOrderPostageTransportCost postageLine = Main.getBean(InvoiceLineSalesOrderPostageTransportCost.class);
		postageLine.doGenerateDirectLines(invoiceHeader);
	}

	/**
	 * Header start and end both equal the global invoice date, so the header covers a single day.
	 * The invoice type is 1 and split invoices is 0.
	 */
	protected InvoiceHeader createInvoiceHeaderObject(InvoiceParametersForCustomerDTO parameters, Customer customer, InvoiceHeaderCreator invoiceHeaderCreator) throws ServerArchipelException {
		this.invoiceHeader = invoiceHeaderCreator.createInvoiceHeaderObject(this, customer, parameters, getInvoiceEntities().getDirectInvoiceFrequency());
		
		invoiceHeader.setEndDate(getGlobalParam().getInvoiceDate());
		invoiceHeader.setInvoiceType(1);
		invoiceHeader.setStartDate(getGlobalParam().getInvoiceDate());

		customer.setAllSpecialCharges(pdCustomerSpecialCharge.loadAll(customer.getID()));
		customer.setInvoiceComment(pdCustomerBillingComment.loadInvoiceComment(customer.getID()));
		customer.setSplitInvoices(0);
		
		// The first cost center of the collection becomes the default. A null or empty collection
		// leaves the header without a cost center.
		ArrayList<CostCenter> costCenters = getInitialCollection(CustomerCollection.COSTCENTERS);
		CostCenter defaultCostCenter = null;
		if (costCenters != null && costCenters.size() != 0) {
			defaultCostCenter = costCenters.get(0);
		} 
		invoiceHeader.setCostCenter(defaultCostCenter);
		// the visits (a charge per visit): the delivery dates of the notes
		ArrayList<Date> visitDates = new ArrayList<Date>();
		// A null note collection is treated as empty. Dates are kept only once each, so notes
		// dated Mon, Mon, Wed give two visit dates and set the number of deliveries to 2.
		for (Object note : getInitialCollection(CustomerCollection.DELIVERYNOTE) == null ? new ArrayList<>() : getInitialCollection(CustomerCollection.DELIVERYNOTE)) {
			if (!visitDates.contains(((PackingNote) note).getDeliveryDate())) visitDates.add(((PackingNote) note).getDeliveryDate());
		}
		getInvoiceEntities().setVisitDates(visitDates);
		parameters.setNoOfDeliveries(visitDates.size());
		
		customer.setAllSpecialCharges(pdCustomerSpecialCharge.loadAll(customer.getID()));
		customer.setInvoiceComment(pdCustomerBillingComment.loadInvoiceComment(customer.getID()));

		// The else branch reads get(0), so this path expects at least one delivery note in the
		// parameters.
		ArrayList<PackingNote> deliveryNotes = parameters.getDeliveryNotes();
		
		// invoiced deliveryNotes might belong to more than 1 deliveryControl,stop,routeStop
		if (deliveryNotes.size() > 1) {
			invoiceHeader.setRouteControl(null);
			invoiceHeader.setStop(null);
			invoiceHeader.setRouteStop(null);
		} else {

			// With exactly one note, the header takes that note's route control. A new RouteStop
			// carrying only the control's route, plus the note's stop, are set only when the
			// control exists.
			RouteControl routeControl = (deliveryNotes.get(0)).getRouteControl();
			Stop stop = (deliveryNotes.get(0)).getStop();

			invoiceHeader.setRouteControl(routeControl);
			if (routeControl != null) {
				RouteStop routeStop = new RouteStop();
				routeStop.setRoute(routeControl.getRoute());
				invoiceHeader.setStop(stop);
				invoiceHeader.setRouteStop(routeStop);
			}else {
				invoiceHeader.setStop(null);
				invoiceHeader.setRouteStop(null);
			}
		}
		
		// The status comes from the status map by its key as written.
		invoiceHeader.setStatus(this.getInvoiceEntities().getStatusInvoice().get("2"));

		return invoiceHeader;
	}

	@Override
	protected List<?> collect(CustomerCollection name) throws ServerArchipelException {
		
		InvoiceParametersForCustomerDTO param = getParam();
	
		switch (name) {
		case WORKORDERSFORSALES :
		case SALES_CREDIT_NOTELINES :
			// Work orders for sales and sales credit note lines share one query. The emblems flag
			// is true only when the setting equals 1.
			return pdWorkOrderLine.getLinesToInvoiceForSalesOrder(param.getInvoiceBU(), param.getCustomer(), -1L, getSettingOrModule().getSettingEmblemsOnSalesNote()==1, null, null, null);
		case COSTCENTERS :
			return pdCostCenter.getInfoCollection(param.getCustomer().getID());
		case COSTCENTERGROUPS :
			return pdCostCenterGroup.getInfoCollection(param.getCustomer().getID());
		case WEIGHINGCATEGORYPERCUSTOMER:
			return pdWeighingCategoryPerCustomer.getWCPCToInvoice(param.getCustomer(), getGlobalParam().getInvoiceDate());
		case DELIVERYNOTE :
			ArrayList<PackingNote> notes = pdPackingNote.getNotInvoicedNotes(param.getDeliveryNotesExcludingTrade());
			// The loader may return notes of other customers, so anything not equal to the
			// parameter customer is dropped.
			notes.removeIf(note -> !note.getCustomer().equals(param.getCustomer()));
			return notes;
		case SOILTICKET :
		case CLEANTICKET :
			// Soil and clean tickets share one query: the boolean is true only for SOILTICKET, and
			// the status is looked up by key "30". Their lines are then filled using the
			// weighing-category collection.
			ArrayList<WeighingTicket> tickets = pdWeighingTicket.getNotInvoicedTickets(param.getCustomer().getID(), getInvoiceEntities().getStatusWeighingTicket().get("30").getID(),
					name == CustomerCollection.SOILTICKET, param.getInvoiceBU().getID(), param.getInvoiceDate(), true);
			pdWeighingTicketLine.fillLinesToInvoice(tickets, null, getInitialCollection(CustomerCollection.WEIGHINGCATEGORYPERCUSTOMER));
			return tickets;
		case PLPC :
			ArrayList<ProductListPerCustomer> plpcs = pdProductListPerCustomer.getPLPCToInvoice(param.getCustomer(), getGlobalParam().getInvoiceDate(), invoiceEntities.getPlantLanguage().getID());
			// sort plpcs
			Collections.sort(plpcs, new ComparatorPLPC());
			return plpcs;
		// SQMAX needs invoiceHeader already created, since both the period and the
		// previous-invoice lookup use its invoice date and customer.
		case SQMAX :
			 /* the first week date of the given invoice date*/
			Date firstDayOfBillingPeriod = ABSUtil.getDateFirstDayOfWeek(invoiceHeader.getInvoiceDate());
			 /* the last week date of the given invoice date*/
			Date lastDayOffBillingPeriod = ABSUtil.getDateLastDayOfWeek(invoiceHeader.getInvoiceDate());
			// Default period is the invoice date's week. A previous periodical invoice (frequency
			// id not 0) moves the start to the week after the one holding its end date. A previous
			// direct invoice is compared by week-year and week: in the same week, only stock
			// additions are billed; in an earlier week, say week 10 against current week 12,
			// billing starts on the first day of week 11. Comparing the week-based year keeps
			// weeks that cross New Year in order.
			InvoiceHeader previousIH = pdInvoiceHeader.getPreviousDirectOrPeriodicalInvoice(param.getCustomer().getID(), invoiceHeader.getInvoiceDate()); 
			if (previousIH != null) {
				if (previousIH.getInvoiceFrequency().getID() != 0L) {
					// billing from the week following the end date
					// of the previous periodical or additionalFee invoice 
					firstDayOfBillingPeriod = ABSUtil.getDatePlusDays(ABSUtil.getDateFirstDayOfWeek(previousIH.getEndDate()), 7); 
				} else if (previousIH.getInvoiceFrequency().getID() == 0L) {
					int previousInvoiceYear = ABSUtil.getYearNumberOfWeek(previousIH.getInvoiceDate());
					int previousInvoiceWeek = ABSUtil.getWeekNumber(previousIH.getInvoiceDate()); 
					int crtInvoiceYear = ABSUtil.getYearNumberOfWeek(invoiceHeader.getInvoiceDate());
					int crtInvoiceWeek = ABSUtil.getWeekNumber(invoiceHeader.getInvoiceDate());
					// previous invoice lies in the same week as the current one
					if (previousInvoiceYear == crtInvoiceYear && previousInvoiceWeek == crtInvoiceWeek) {
						// bill just additions on stock
						getInvoiceEntities().setBillJustAdditionsForBDEMaxSQ(true);
					} else if (previousInvoiceYear < crtInvoiceYear || (previousInvoiceYear == crtInvoiceYear && previousInvoiceWeek < crtInvoiceWeek))  {
						// bill not invoiced periods
						// billing from the week following the one in which the previous invoice date is situated
						firstDayOfBillingPeriod = ABSUtil.getDatePlusDays(ABSUtil.getDateFirstDayOfWeek(previousIH.getInvoiceDate()), 7);
					}
				}
			}
			
			ArrayList<SQMaxItemInCirculation> sqMaxItemLines = pdSQMaxItemInCirculation.getLinesToInvoiceForCustomer(invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceBusinessUnit().getID(), 
					  																						     firstDayOfBillingPeriod, lastDayOffBillingPeriod);
			write_debugMessage(1, "Number of SQMaxItemInCirculation Lines=" + sqMaxItemLines.size() + " between  " + firstDayOfBillingPeriod  + ", " + lastDayOffBillingPeriod);
			return sqMaxItemLines;
		}

		return null;

	}

	@SuppressWarnings("unchecked")
	protected void endOperations(List inputParams) throws ServerArchipelException {
		// Only invoices that received a number above 0 are exported. The first entry of the
		// export/resend list for this header id is passed to the export call.
		if (this.invoiceHeader.getInvoiceNumber() > 0) {
			ArrayList ihList = pdInvoiceHeader.getExportResendPostingToAxapta(this.invoiceHeader.getID());
			if (ihList != null && ihList.size() >0 ) {
				InvoiceHeader ihexp = (InvoiceHeader) ihList.get(0);
				pdInvoiceHeader.export_AxaptaDK(ihexp);
			}
		}

	}

	/**
	 * Clears the customer-level data in the invoice entities so the next customer does not inherit
	 * it.
	 */
	protected void resetInvoiceEntities() {
		getInvoiceEntities().resetInvoiceEntitiesForCustomer();
	}


	/**
	 * Delivery notes, soil tickets and clean tickets come from the same initial collections used
	 * to build the lines. Sales history lines come from the processed collections. All are linked
	 * to the given header.
	 */
	protected void updateProcessedCustomerCollection(InvoiceHeader invoiceHeader, ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException {
		pdPackingNote.setDeliveryNotesToInvoiced(getInitialCollection(CustomerCollection.DELIVERYNOTE), invoiceHeader);
		pdWeighingTicket.setWeighingTicketsToInvoiced(getInitialCollection(CustomerCollection.SOILTICKET), invoiceHeader);
		pdWeighingTicket.setWeighingTicketsToInvoiced(getInitialCollection(CustomerCollection.CLEANTICKET), invoiceHeader);
		pdGarmentSalesHistory.setLinesToInvoiced(processedInvoiceEntities.getSalesHistoryLines(), invoiceHeader);
	}

	protected void createAnOtherInvoiceHeader_for_CREDIT_LOSS() throws ServerArchipelException {
		
	}
}
