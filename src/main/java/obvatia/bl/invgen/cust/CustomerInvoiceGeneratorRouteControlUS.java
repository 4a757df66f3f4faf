/*
 * Builds the direct invoice for one customer of a route stop, then records which source documents
 * that invoice used. validateCustomerAndLogInfo decides whether the customer is billed at all, and
 * createInvoiceHeaderObject builds and prepares the header. doGenerateInvoiceLines then runs a
 * fixed sequence of line generators, each handed the inherited invoiceHeader field. The data
 * behind those lines comes from collect, which has one branch per CustomerCollection name and is
 * read back here through getInitialCollection. After saveInvoiceHeaderAndLines stores the header,
 * updateProcessedCustomerCollection marks the processed documents as invoiced and adds the invoice
 * amounts to the RouteControl totals, except for sample invoices.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;
import obvatia.bl.invgen.line.InvoiceLineAutoReplace;
import obvatia.bl.invgen.line.InvoiceLineBudgetProtection;
import obvatia.bl.invgen.line.InvoiceLineCashDelay;
import obvatia.bl.invgen.line.InvoiceLineCreditLoss;
import obvatia.bl.invgen.line.InvoiceLineCustomGarmentCharge;
import obvatia.bl.invgen.line.InvoiceLineEasyCare;
import obvatia.bl.invgen.line.InvoiceLineEmblem;
import obvatia.bl.invgen.line.InvoiceLineFinanceCharge;
import obvatia.bl.invgen.line.InvoiceLineGarmentInsurance;
import obvatia.bl.invgen.line.InvoiceLineImageCare;
import obvatia.bl.invgen.line.InvoiceLineLease;
import obvatia.bl.invgen.line.InvoiceLineLossCharge_Garments;
import obvatia.bl.invgen.line.InvoiceLineLossCharge_UnrelatedLoan;
import obvatia.bl.invgen.line.InvoiceLineLossCharge_oldPLPCforUS;
import obvatia.bl.invgen.line.InvoiceLineMerchandiseBuyoutCharge_Garments;
import obvatia.bl.invgen.line.InvoiceLineMerchandiseBuyoutCharge_NonGarments;
import obvatia.bl.invgen.line.InvoiceLineMinimum;
import obvatia.bl.invgen.line.InvoiceLineMiscellaneous;
import obvatia.bl.invgen.line.InvoiceLineRemainValue;
import obvatia.bl.invgen.line.InvoiceLineRepair;
import obvatia.bl.invgen.line.InvoiceLineReplace;
import obvatia.bl.invgen.line.InvoiceLineReplaceLoss;
import obvatia.bl.invgen.line.InvoiceLineRestocking;
import obvatia.bl.invgen.line.InvoiceLineSoilClean_Weighing;
import obvatia.bl.invgen.line.InvoiceLineSpecialCharge;
import obvatia.bl.invgen.line.InvoiceLineStatementFee;
import obvatia.bl.invgen.line.InvoiceLineStockCharge;
import obvatia.bl.invgen.line.InvoiceLineTaxes;
import obvatia.bl.invgen.line.OLDPLPCbased_InvoiceLineLOSS;
import obvatia.bl.invgen.line.rent.InvoiceLineRentDirectUS;
import obvatia.bl.invgen.line.rent.InvoiceLineRentWearer;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesFromWO;
import obvatia.bl.invgen.line.wash.InvoiceLineWashGenerator;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDCustomerBudgetProtection;
import obvatia.dal.garment.IPDDeliveredQtyPerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.StatusQuoScheduledProcess;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Spring's prototype scope gives every getBean lookup a new instance, so the per-customer state
 * kept in fields here and in the parent is not shared between separate lookups.
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorRouteControlUS extends CustomerInvoiceGeneratorRouteControlParent {

	/**
	 * Used only by initializeCustomerDetails, to load the customer's states record when the
	 * customer has one.
	 */
	IPDStates pdStates;

	/**
	 * Used only by initializeCustomerDetails, to load the city and county tax authority records
	 * when they are set.
	 */
	IPDCityCounty pdCityCounty;

	/**
	 * Read only in initializeCustomerDetails, and only when budget protection applies to the
	 * customer.
	 */
	IPDCustomerBudgetProtection pdCustomerBudgetProtection;

	/**
	 * This field and the item fields after it are used only in updateInvoiceSourceDocuments, to
	 * record loss, loan, delivered-quantity and work-order results against the saved invoice.
	 */
	IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
	IPDUniqueItem pdUniqueItem;
	IPDUniqueItemNonPool pdUniqueItemNonPool;
	IPDNonUniqueItem pdNonUniqueItem;
	IPDDeliveredQtyPerInventory pdDeliveredQtyPerInventory;
	IPDWorkOrder pdWorkOrder;
	public static final String TAB ="\t"; 

	public CustomerInvoiceGeneratorRouteControlUS() {
	}


	/**
	 * Every generator is fetched fresh from Main.getBean and given the same inherited
	 * invoiceHeader, so that field must already hold the prepared header. The calls run in the
	 * order written. Minimum, finance charge, statement fee, taxes and cash delay come after all
	 * other charge generators, so moving a generator below them changes what is already on the
	 * header when they run.
	 */
	public void doGenerateInvoiceLines(RouteStop routeStop) throws ServerArchipelException {

		// The rent step is typed by its abstract base, but the bean requested is
		// InvoiceLineRentDirectUS.
		AbstractInvoiceLineRentGenerator rentGenerator = Main.getBean(InvoiceLineRentDirectUS.class);
		rentGenerator.doGenerateDirectLines(invoiceHeader);

		InvoiceLineWashGenerator washGenerator = Main.getBean(InvoiceLineWashGenerator.class);
		washGenerator.doGenerateDirectLines(invoiceHeader);


		InvoiceLineSales salesLine = Main.getBean(InvoiceLineSales.class);
		salesLine.doGenerateDirectLines(invoiceHeader);
	
		InvoiceLineReplace replaceLine = Main.getBean(InvoiceLineReplace.class);
		replaceLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineReplaceLoss replaceLossLine = Main.getBean(InvoiceLineReplaceLoss.class);
		replaceLossLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineAutoReplace autoReplaceLine = Main.getBean(InvoiceLineAutoReplace.class);
		autoReplaceLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineLossCharge_Garments lossChargeGarmentsLine = Main.getBean(InvoiceLineLossCharge_Garments.class);
		lossChargeGarmentsLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineImageCare imageCareLine = Main.getBean(InvoiceLineImageCare.class);
		imageCareLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineEasyCare easyCareLine = Main.getBean(InvoiceLineEasyCare.class);
		easyCareLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineBudgetProtection budgetProtectionLine = Main.getBean(InvoiceLineBudgetProtection.class);
		budgetProtectionLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineLossCharge_oldPLPCforUS lossChargeOldPLPCLine = Main.getBean(InvoiceLineLossCharge_oldPLPCforUS.class);
		lossChargeOldPLPCLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineRentWearer rentWearerLine = Main.getBean(InvoiceLineRentWearer.class);
		rentWearerLine.doGenerateDirectLines(invoiceHeader);
		
		OLDPLPCbased_InvoiceLineLOSS oldPLPCLossLine = Main.getBean(OLDPLPCbased_InvoiceLineLOSS.class);
		oldPLPCLossLine.doGenerateDirectLines(invoiceHeader);
		
		
		InvoiceLineLossCharge_UnrelatedLoan lossChargeUnrelatedLoanLine = Main.getBean(InvoiceLineLossCharge_UnrelatedLoan.class);
		lossChargeUnrelatedLoanLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineMerchandiseBuyoutCharge_Garments lMBYOGarment = Main.getBean(InvoiceLineMerchandiseBuyoutCharge_Garments.class);
		lMBYOGarment.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineMerchandiseBuyoutCharge_NonGarments lMBYONonGarment = Main.getBean(InvoiceLineMerchandiseBuyoutCharge_NonGarments.class);
		lMBYONonGarment.doGenerateDirectLines(invoiceHeader);

		InvoiceLineSoilClean_Weighing soilCleanWeighingLine = Main.getBean(InvoiceLineSoilClean_Weighing.class);
		soilCleanWeighingLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineSalesFromWO salesFromWOLine = Main.getBean(InvoiceLineSalesFromWO.class);
		salesFromWOLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineGarmentInsurance garmentInsuranceLine = Main.getBean(InvoiceLineGarmentInsurance.class);
		garmentInsuranceLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineCustomGarmentCharge lGarmentCharge = Main.getBean(InvoiceLineCustomGarmentCharge.class);
		lGarmentCharge.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineEmblem emblemLine = Main.getBean(InvoiceLineEmblem.class);
		emblemLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineRestocking restockingLine = Main.getBean(InvoiceLineRestocking.class);
		restockingLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineRemainValue remainValueLine = Main.getBean(InvoiceLineRemainValue.class);
		remainValueLine.doGenerateDirectLines(invoiceHeader);
		InvoiceLineLease leaseLine = Main.getBean(InvoiceLineLease.class);
		leaseLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineStockCharge stockChargeLine = Main.getBean(InvoiceLineStockCharge.class);
		stockChargeLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineMiscellaneous miscellaneousLine = Main.getBean(InvoiceLineMiscellaneous.class);
		miscellaneousLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineRepair repairLine = Main.getBean(InvoiceLineRepair.class);
		repairLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineSpecialCharge specialChargeLine = Main.getBean(InvoiceLineSpecialCharge.class);
		specialChargeLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineMinimum minimumLine = Main.getBean(InvoiceLineMinimum.class);
		minimumLine.doGenerateDirectLines(invoiceHeader);

		InvoiceLineFinanceCharge financeChargeLine = Main.getBean(InvoiceLineFinanceCharge.class);
		financeChargeLine.doGenerateDirectLines(invoiceHeader);
		
		InvoiceLineStatementFee statementFeeLine = Main.getBean(InvoiceLineStatementFee.class);
		statementFeeLine.doGenerateDirectLines(invoiceHeader);

		
		InvoiceLineTaxes ltaxes = Main.getBean(InvoiceLineTaxes.class);
		ltaxes.doGenerateDirectLines(invoiceHeader);
		InvoiceLineCashDelay cashDelayLine = Main.getBean(InvoiceLineCashDelay.class);
		cashDelayLine.doGenerateDirectLines(invoiceHeader);

		// Runs after every generator, so it reports the wearer inventory collections in the state
		// the generators left them.
		showWINVWarnings(parameters, invoiceHeader.getInvoiceDate());
		
		// Done last so the processed lists later marked as invoiced hold the collections that were
		// available to the generators above.
		saveCustomerInitialCollectionIntoProcessedInvoiceEntities();
	}
	
	/**
	 * Appends each of eleven initial collections in full to the matching processed list, so every
	 * entry counts as processed whether or not a generator billed it. updateInvoiceSourceDocuments
	 * later marks these lists as invoiced. Lists such as the processed wearer inventories, loss
	 * lists and special-size issue histories are read there too, but are not appended here.
	 */
	private void saveCustomerInitialCollectionIntoProcessedInvoiceEntities() throws ServerArchipelException {

		ProcessedCustomerCollections processedInvoiceEntities = getInvoiceEntities().getProcessedInvoiceEntities();

		processedInvoiceEntities.getProcessedDeliveryNotes().addAll(getInitialCollection(CustomerCollection.DELIVERYNOTE));

		processedInvoiceEntities.getProcessedSoilTickets().addAll(getInitialCollection(CustomerCollection.SOILTICKET));

		processedInvoiceEntities.getProcessedCleanTickets().addAll(getInitialCollection(CustomerCollection.CLEANTICKET));

		processedInvoiceEntities.getSalesHistoryLines().addAll(getInitialCollection(CustomerCollection.SALESHISTORYLINES));

		processedInvoiceEntities.getMiscLines().addAll(getInitialCollection(CustomerCollection.MISCLINES));

		processedInvoiceEntities.getIssueHistories().addAll(getInitialCollection(CustomerCollection.ISSUEHISTORY));

		processedInvoiceEntities.getEmblemHistories().addAll(getInitialCollection(CustomerCollection.EMBLEMHISTORY));

		processedInvoiceEntities.getRestockingLines().addAll(getInitialCollection(CustomerCollection.RESTOCKINGLINES));

		processedInvoiceEntities.getRemainingValueLines().addAll(getInitialCollection(CustomerCollection.REMAINING_VALUE));

		processedInvoiceEntities.getSqLeaseItemsLines().addAll(getInitialCollection(CustomerCollection.SQLEASEITEMSLINES));


		processedInvoiceEntities.getRepairLines().addAll(getInitialCollection(CustomerCollection.REPAIRLINES));
	}

	





	/**
	 * Gets the header from InvoiceHeaderCreator using the direct invoice frequency, then fills in
	 * what the line generators and the later save depend on. The steps run in this order: rent
	 * stop, special charges, billing info, statement fee flag, invoice type, skip variables. The
	 * statement check reads the billing info that the previous step guarantees is present.
	 */
	protected InvoiceHeader createInvoiceHeaderObject(InvoiceParametersForCustomerDTO invoiceParametersForCustomerDTO, Customer customer, InvoiceHeaderCreator invoiceHeaderCreator) throws ServerArchipelException{
		InvoiceHeader invoiceHeader = invoiceHeaderCreator.createInvoiceHeaderObject(this, customer, invoiceParametersForCustomerDTO, getInvoiceEntities().getDirectInvoiceFrequency());
		
		// The end date is set equal to the invoice date, so the header covers a period that ends
		// on its own invoice date.
		invoiceHeader.setEndDate(invoiceHeader.getInvoiceDate());
		
		// Fetched only on the first call and reused afterwards by this instance, including by
		// defineSkipVariables below.
		if(utilityBean == null){
			utilityBean = Main.getBean(CustomerInvoice_UtillityBean.class);
		}
		utilityBean.setGarmentRentStop(invoiceHeader, getInvoiceEntities(), parentInvoiceGenerator);
		customer.setAllSpecialCharges(pdCustomerSpecialCharge.loadAll(customer.getID()));
		// Must run before the next line: it ensures the debtor carries a CustomerBillingInfo,
		// which checkStatementSettings dereferences without a null check.
		loadCustomerBillingInfo(invoiceHeader);
		CustomerBillingInfo billingInfo = invoiceHeader.getDebtor().getCustomerBillingInfo();
		checkStatementSettings(customer, invoiceHeader, billingInfo);

		// Sample invoices get type 9 and all others type 1. The same isSampleInvoice flag later
		// decides whether source documents are marked invoiced at all.
		invoiceHeader.setInvoiceType(invoiceParametersForCustomerDTO.isSampleInvoice() ? 9 : 1);
		
		utilityBean.defineSkipVariables(invoiceParametersForCustomerDTO, getInvoiceEntities(), getSettingOrModule(),invoiceHeader.getInvoiceDate());
		return invoiceHeader;
	}
	

		/**
		 * Returns true only when the customer was visited or moved stops on the invoice date and
		 * no other generated invoice exists for this week. Per-customer lists are emptied and
		 * customer data logged before any check. Details are loaded for visited customers before
		 * the weekly check, so a customer rejected by that check still has its delivery days and
		 * tax data loaded.
		 */
		@Override
		protected boolean validateCustomerAndLogInfo(RouteStop routeStop, Customer customer, Date invoiceDate) throws ServerArchipelException{
	 		actionsAfterSwitchingCustomer(customer);
	 		
			logCustomerInformation(customer);
			if(!isCustomerVisitedOrHasMovedStops(routeStop, customer, invoiceDate)){
		    	return false;
		    }else{
		    	initializeCustomerDetails(customer);
		    	if(checkIfExistsAnOtherGenerateInvoiceForThisWeek(customer, invoiceDate)){
		    		return false;
		    	}
		    	return true;
		    }
		}
		
	/**
	 * Builds a second, credit invoice for wearer inventories with credits. It starts from the
	 * result of makeCopy on the main header, sets type 4, lets InvoiceLineCreditLoss add its
	 * lines, then has InvoiceHeaderCreator create the credit invoice with the current processed
	 * entities.
	 */
	protected void createAnOtherInvoiceHeader_for_CREDIT_LOSS()  throws ServerArchipelException {
		InvoiceHeader creditLossInvoiceHeader = null;
		// Runs before the early return, so the invoice entities are reset even when the customer
		// turns out to have no credits.
		getInvoiceEntities().resetInvoiceEntitiesForCustomer();
		
		ArrayList<WearerInventory> wearerInvCredits = getInitialCollection(CustomerCollection.WERERINVENTORY_CREDITS);
		// A null or empty WERERINVENTORY_CREDITS collection means no credit invoice is created.
		if(wearerInvCredits == null || wearerInvCredits.size() == 0 )
			return;
		
		creditLossInvoiceHeader = (InvoiceHeader) invoiceHeader.makeCopy();
		creditLossInvoiceHeader.setInvoiceType(4);
		
		
		InvoiceLineCreditLoss creditLossLine = Main.getBean(InvoiceLineCreditLoss.class);
		creditLossLine.doGenerateDirectLines(creditLossInvoiceHeader);
		InvoiceHeaderCreator invoiceHeaderCreator = Main.getBean(InvoiceHeaderCreator.class);
		// The creator may return null. In that case nothing is logged and no credit invoice number
		// is reported.
		creditLossInvoiceHeader = invoiceHeaderCreator.createCreditInvoiceRouteControlUS(getInvoiceEntities(), creditLossInvoiceHeader, parameters, getInvoiceEntities().getProcessedInvoiceEntities());
		if(creditLossInvoiceHeader != null){
			write_processLOG("\t\tCreate loss credit invoice "+creditLossInvoiceHeader.getInvoiceNumber());
		}
	}

		/**
		 * Sets the header status from the status map entry keyed "1", then replaces the
		 * invoiceHeader field with the object createInvoiceUS returns. Later steps, such as
		 * updateProcessedCustomerCollection, therefore see the saved header with its ID.
		 */
		protected InvoiceHeader saveInvoiceHeaderAndLines(InvoiceEntities invoiceEntities, 
				InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException{
			
				InvoiceHeaderCreator invoiceHeaderCreator=Main.getBean(InvoiceHeaderCreator.class);
				invoiceHeader.getCustomer().getNumber();
				invoiceHeader.setStatus(getInvoiceEntities().getStatusInvoice().get("1"));
				invoiceHeader = invoiceHeaderCreator.createInvoiceUS(invoiceHeader, getInvoiceEntities());
				
			return invoiceHeader;
			
		}


	/**
	 * Writes three groups of warnings. The first lists every entry still in WEARERINVENTORIES. The
	 * second lists OLD_WEARERINV entries that are inactive on the invoice date, themselves or
	 * through their wearer, and removes them. The third lists what remains as active, with its
	 * count of replaced items. Example: of three old lines, one inactive before the invoice date
	 * is reported under the inactive heading and removed, and the other two appear under the
	 * active heading.
	 */
	private void showWINVWarnings(InvoiceParametersForCustomerDTO param, java.util.Date invoiceDate) throws ServerArchipelException {

		ArrayList<WearerInventory> wearerInventories = getInitialCollection(CustomerCollection.WEARERINVENTORIES);
		ArrayList<WearerInventory> oldWInvLines = getInitialCollection(CustomerCollection.OLD_WEARERINV);

		if(wearerInventories != null && wearerInventories.size() != 0){
			write_warningLOG("\t\t WARNING No lease charged for wearer inventories, please check if OK");
			Iterator it = wearerInventories.iterator();
			WearerInventory wInv;
			while (it.hasNext()) {
				wInv = (WearerInventory) it.next();
				// Called before each message, which reads wearer, employment, product, size
				// definition and finishing method through this inventory.
				loadWearerInvntoryFromLists(wInv);
				write_warningLOG("\t\t\tWearer: "+wInv.getWearerEmployment().getWearer().getWearerNumber()+", Employment Seq: "+wInv.getWearerEmployment().getSequenceNumber()+
					", Product: "+wInv.getProduct().getCode()+", Size Definition: "+wInv.getSizeDefinition().getCode()+", Finishing Method: "+wInv.getFinishingMethod().getCode());
			}
		}
		
		
		if(oldWInvLines != null && oldWInvLines.size() != 0){
			boolean inactiveWIMessageGiven = false;
			Iterator it = oldWInvLines.iterator();
			WearerInventory wInv;
			while (it.hasNext()) {
				wInv = (WearerInventory) it.next();
				// Only wearer inventories or wearers that are already inactive on the invoice date
				if (ABSUtil.compareSQLDates(wInv.getDateInActive(), invoiceDate) <= 0 ||
					ABSUtil.compareSQLDates(wInv.getWearerEmployment().getWearer().getDateInactive(), invoiceDate) <= 0) {
					loadWearerInvntoryFromLists(wInv);
					// The heading is written once, just before the first matching inventory. If
					// nothing matches, no heading appears at all.
					if(!inactiveWIMessageGiven){
						write_warningLOG("\t\tWARNING Wearer inventories (inactive) not found in product catalog:");
						inactiveWIMessageGiven = true;
					}
					write_warningLOG("\t\t\tWearer: "+wInv.getWearerEmployment().getWearer().getWearerNumber()+", Employment Seq: "+wInv.getWearerEmployment().getSequenceNumber()+
							", Product: "+wInv.getProduct().getCode()+", Size Definition: "+wInv.getSizeDefinition().getCode()+", Finishing Method: "+wInv.getFinishingMethod().getCode());
					// Removing through the iterator keeps the iteration valid, and the third pass
					// then sees only the inventories that were not inactive.
					it.remove();
				}
			}
		}
				
		// Checked again after the removals. If every old line was inactive, the list is now empty
		// and no active-inventory heading is written.
		if(oldWInvLines != null && oldWInvLines.size() != 0){
			boolean activeWIForReplacedItemsMessageGiven = false;
			Iterator it = oldWInvLines.iterator();
			WearerInventory wInv;
			while (it.hasNext()) {
				wInv = (WearerInventory) it.next();
				loadWearerInvntoryFromLists(wInv);
				if(!activeWIForReplacedItemsMessageGiven){
					write_warningLOG("\t\tWARNING Wearer inventories (active) not found in product catalog and have replaced items: ");
					activeWIForReplacedItemsMessageGiven = true;
				}
				write_warningLOG("\t\t\tWearer: "+wInv.getWearerEmployment().getWearer().getWearerNumber()+", Employment Seq: "+wInv.getWearerEmployment().getSequenceNumber()+
					", Product: "+wInv.getProduct().getCode()+", Size Definition: "+wInv.getSizeDefinition().getCode()+", Finishing Method: "+wInv.getFinishingMethod().getCode()+", no of replaced items: "+wInv.getCircInventory());
			}
		}

	}
	
	/**
	 * Decides whether a print statement fee is due and stores the result on the invoice entities,
	 * overwriting the flag left by any earlier customer. It is checked only when line type 33 is
	 * defined, sendStatement is 1 and statements are not sent by e-mail. Without a last statement
	 * date the flag stays false. Otherwise the fee is added only when no invoice was generated
	 * between the last statement date and this invoice date.
	 */
	private void checkStatementSettings(Customer customer, InvoiceHeader invoiceHeader,	CustomerBillingInfo billingInfo) throws ServerArchipelException {
	boolean addPrintStatementFee = false; 
	boolean checkStatementSettings = 
			(isInvoiceLineTypeDefined(33)
			&& billingInfo.getSendStatement() == 1 
			&& ! billingInfo.isSendStatementByEMail());
	
	if(checkStatementSettings){
			
			java.sql.Date lastStatementDate = pdInvoiceHeader.getLastCustomerStatementDate(customer.getID());
			if(lastStatementDate != null){
				// Per-customer statements restrict the period check to this invoice's customer ID.
				// Otherwise -1 is passed in its place.
				long delToCustomerID =  (billingInfo.isStatementPerCustomer() ? invoiceHeader.getCustomer().getID():-1);
				addPrintStatementFee = ! pdInvoiceHeader.existsGeneratedInvoiceInPeriod(
																					billingInfo.getID(),
																					lastStatementDate, 
																					invoiceHeader.getInvoiceDate(),
																					delToCustomerID );
			}
		}
	getInvoiceEntities().setAddPrintStatementFee(addPrintStatementFee);
	}

	/**
	 * Reuses billing info already attached to the debtor and queries only when none is there. The
	 * new object is created with the debtor ID before pdCustomerBillingInfo.loadInfo fills it.
	 * Setting it back is harmless in the reuse case, since it is the same object.
	 */
	private void loadCustomerBillingInfo(InvoiceHeader invoiceHeader)	throws ServerArchipelException {
		CustomerBillingInfo billingInfo = invoiceHeader.getDebtor().getCustomerBillingInfo();
			if(billingInfo == null){
				billingInfo = new CustomerBillingInfo(invoiceHeader.getDebtor().getID());
				pdCustomerBillingInfo.loadInfo(billingInfo);
			}
			invoiceHeader.getDebtor().setCustomerBillingInfo(billingInfo);
	}

	/**
	 * The second argument of getAllDeliveryDays selects the list: 2 feeds the garment delivery
	 * days and 1 the linen delivery days, as the setters show. Tax-related records are loaded only
	 * when the customer references them. Budget protection is loaded only when line type 11 is
	 * defined, the budget protection module is on and the customer has such a record.
	 */
	private void initializeCustomerDetails(Customer customer) throws ServerArchipelException {
				customer.setGarmentDeliveryDays(pdCustomer.getAllDeliveryDays(customer.getID(), 2));
				customer.setLinenDeliveryDays(pdCustomer.getAllDeliveryDays(customer.getID(), 1));
				customer.setUseProdSizeSurchargePricing(pdCustomer.getUseProdSizeSurchargePricing(customer.getID()));
				parentInvoiceGenerator.writeDebugMessage(6,"Customer GARMENT DELIVERY DAYS="+customer.getGarmentDeliveryDays());
				parentInvoiceGenerator.writeDebugMessage(6,"Customer LINNEN DELIVERY DAYS="+customer.getLinenDeliveryDays()); 
				

				if(customer.getStates()!=null) pdStates.loadInfo(customer.getStates());
				if(customer.getCityTaxAuthority() != null) pdCityCounty.load(customer.getCityTaxAuthority());
				if(customer.getCountyTaxAuthority() != null)pdCityCounty.load(customer.getCountyTaxAuthority());

			
				
				if(isInvoiceLineTypeDefined(11)
						&& getSettingOrModule().isModuleBudgetProtection()
						&& customer.getCustomerBudgetProtection() != null){
					pdCustomerBudgetProtection.loadInfo(customer.getCustomerBudgetProtection());
				}
		
	}
		/**
		 * Logs the stop, then asks DeliverySchemeProcedures whether the customer was visited or
		 * moved in a stop on the invoice date. Any exception, including one from getBean, is
		 * caught and its message logged, and the result is false. A failing check therefore skips
		 * the customer instead of ending the run.
		 */
		private boolean isCustomerVisitedOrHasMovedStops(RouteStop routeStop, Customer customer, Date invoiceDate){
					parentInvoiceGenerator.writeProcessLOG("Process Route Stop "+routeStop.getStopNumber()+", Customer "+customer.getNumber());
					parentInvoiceGenerator.writeDebugMessage(2,"Garment Rent Specification: "+customer.getGarmentRentSpecification());
					
					
					try {
						
						DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
						if(deliverySchemeProcedures.isCustomerVisitedOrHasMovedInStop(invoiceDate, customer.getID(), true, false)){
								return true;
				    	}
						parentInvoiceGenerator.writeProcessLOG("\t\tCustomer "+customer.getNumber()+": Customer is not visited on this date");
						return false;
				} catch(Exception ex){
					parentInvoiceGenerator.writeProcessLOG("\t\t"+ex.getMessage());
					return false;
				}
		}
		

	   /**
	    * Loads one per-customer collection by name. The parameters, customer, global invoice date
	    * and the weighing-ticket status keyed "30" are looked up before the switch, so they are
	    * looked up for every name, though the status is used only by the four ticket cases.
	    * SALES_NOTES falls through and returns the same query as OLD_PLPC. Any name without a case
	    * throws IllegalArgumentException.
	    */
	   @Override
		protected List<?> collect(CustomerCollection name) throws ServerArchipelException {
			InvoiceParametersForCustomerDTO param = getParam();
			Customer customer = param.getCustomer();
			java.sql.Date invoiceDate = getGlobalParam().getInvoiceDate();
			Status statusWTicket = getInvoiceEntities().getStatusWeighingTicket().get("30");

		switch (name) {
		case PLPC:			
			return pdProductListPerCustomer.getPLPCToInvoice(customer, invoiceDate, getInvoiceEntities().getPlantLanguage().getID());
		case SALES_NOTES:
		case OLD_PLPC:
			return pdProductListPerCustomer.getPLPCForLossChargesToInvoice(customer, invoiceDate, getInvoiceEntities().getPlantLanguage().getID());
		case OLD_WEARERINV:
			// The final flag is true when the system setting CHARGELOSSUSINGSTAY equals 1, the
			// same test used in getWearerInventories and updateInvoiceSourceDocuments.
			return pdWearerInventory.getOldWearerInvOrWithReplacedItemsToInvoice(customer.getID(), invoiceDate, getSettingOrModule().getWeeksWarnLossCharge(), false, null, getSettingOrModule().getIntSystemSetting("CHARGELOSSUSINGSTAY")==1);
		case DELIVERYNOTE:
			return  getDeliveryNotes(param, customer, invoiceDate);
		case WEARERINVENTORIES:
			// Rent and loss ask for wearer inventories through the same method and differ only in
			// the neededForRent argument: true here, false for WEARERINVENTORIES_FOR_LOSS.
			return  getWearerInventories(param, customer, invoiceDate, true);
		case WEARERINVENTORIES_FOR_LOSS:
			return  getWearerInventories(param, customer, invoiceDate, false);			
		case REPL_WI_ID:
			return  getRepl_WI_IDs(param, invoiceDate);
		case WEARERINVENTORIES_FOR_WASH:
			return pdWearerInventory.getWearerInvForLeaseWashToInvoice( customer.getID(), invoiceDate, getSettingOrModule().isModuleDeliveredQtyPerInventory());
		case DELIVERYSCAN_FOR_WASH:
			return  getDeliveryScanForWash(param, customer);
		case WEIGHINGCATEGORYPERCUSTOMER:
			return  pdWeighingCategoryPerCustomer.getWCPCToInvoice(customer, invoiceDate);
		case SOILTICKET:
			// Soil and clean tickets use the same query and differ only in the boolean after the
			// status ID: true for soil, false for clean. The line cases follow the same pattern.
			return  pdWeighingTicket.getNotInvoicedTickets(customer.getID(), statusWTicket.getID(), true, session.getCurrentBusinessUnit().getID(), invoiceDate, false);
		case SOILTICKETLINES:
			return  pdWeighingTicketLine.getLinesToInvoice(customer.getID(), statusWTicket.getID(), true, session.getCurrentBusinessUnit().getID(), invoiceDate );
		case CLEANTICKET:
			return  pdWeighingTicket.getNotInvoicedTickets(customer.getID(), statusWTicket.getID(), false, session.getCurrentBusinessUnit().getID(), invoiceDate, false );
		case CLEANTICKETLINES:
			return  pdWeighingTicketLine.getLinesToInvoice(customer.getID(), statusWTicket.getID(), false, session.getCurrentBusinessUnit().getID(), invoiceDate );
		case SALESHISTORYLINES:
			// The SALES_CREDIT_NOTELINES collection is passed in, so requesting sales history
			// lines also involves the sales and credit note lines.
			return  pdGarmentSalesHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate, getInitialCollection(CustomerCollection.SALES_CREDIT_NOTELINES));
		case SALES_CREDIT_NOTELINES:
			return  getSalesAndCreditNoteLines(param, customer);
		case ARTRANSACTION:
			return  pdARTransaction.getOutstandCashDelayTransactions(customer.getDebtor().getID(), customer.getID());
		case EMBLEMHISTORY:
			return pdEmblemHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate);
		case ISSUEHISTORY:
			return pdIssueHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate);
		case ISSUEHISTORY_FOR_SPECIALSIZECHARGE:
			return pdIssueHistory.getLinesToInvoiceForSpecialSize(session.getCurrentBusinessUnit(), customer, invoiceDate);
		case RESTOCKINGLINES:
			// Restocking uses one charge type (2) with the last argument false, while remaining
			// value lines use a list of three types with true; see getRemainValueLines.
			return pdOutOfCirculationHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate, 2, false);
		case MISCLINES:
			return pdMiscellaneousCharge.getNotInvoicedLines(customer.getID(), 0, session.getCurrentBusinessUnit().getID(), invoiceDate);
		case REMAINING_VALUE:
			return  getRemainValueLines(customer, invoiceDate);
		case SQLEASEITEMSLINES:
			// When line type 22 is defined, the status-quo lease process runs for the customer
			// first, and only then are the lease lines read.
			if(isInvoiceLineTypeDefined(22)){
				StatusQuoScheduledProcess sqProcess = Main.getBean(StatusQuoScheduledProcess.class);
				sqProcess.runSQLeaseFromInvoicing(customer.getID());
			}
			return  pdSQLease.getLinesToInvoiceForCustomer(customer.getID(), session.getCurrentBusinessUnit().getID());
		case REPAIRLINES:
			return  pdRepairHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate);
		case INSURANCELINES_PER_PSFM:
			return  getInsuranceLines(customer, invoiceDate);
		case WERERINVENTORY_CREDITS:
			return pdWearerInventory.getAllWearerInventoriesWithCredits(customer.getID());
		case MBYO_UNIQUE_GARMENTS:
			// The unique-garment result is wrapped as the single element of a new list, so this
			// collection always holds one entry, namely the object getLinesToInvoice returned.
			// MBYO_NONUNIQUE_GARMENTS does the same, while MBYO_NONGARMENTS returns its result
			// directly.
			List list = new ArrayList();
			list.add(pdUniqueItemMBYO.getLinesToInvoice(customer.getID(), invoiceDate));
			return list;
		case MBYO_NONUNIQUE_GARMENTS:
			List otherlist = new ArrayList();
			otherlist.add(pdNonUniqueItemMBYO.getLinesToInvoice(customer.getID(), invoiceDate));
			return otherlist;
		case MBYO_NONGARMENTS:
			return pdNonGarmentMBYO.getLinesToInvoice(customer.getID(), invoiceDate);
		default:
			throw new IllegalArgumentException("Collection " + name + " not implemented!!! Check " + getClass().getName() + ".collect method");
		}
	}

	/**
	 * Returns null when no branch loads anything. With US delivery days, lines are loaded only if
	 * the customer is billed on the invoice date. Otherwise they are loaded only when no other
	 * invoice was generated for this week. Insurance method 1 selects the in-circulation
	 * quantities and any other value the maximum quantities. Example: without US delivery days and
	 * with an invoice already generated this week, the result is null.
	 */
	private ArrayList<CustomerProdSizeFM> getInsuranceLines(Customer customer, java.sql.Date invoiceDate) throws ServerArchipelException {
		ArrayList<CustomerProdSizeFM> insuranceLinesPerPSFM = null;
		if(getSettingOrModule().isDeliveryDaysUS()){
			if(isBilledOnDay(customer, invoiceDate)){
				if(getSettingOrModule().getInvoiceInsuranceMethod() == 1){
					insuranceLinesPerPSFM = pdWearerInventory.getInCircInventoryPerPSFM(customer.getID(), invoiceDate);
				}else{
					insuranceLinesPerPSFM = pdWearerInventory.getMaxInventoryPerPSFM(customer.getID(), invoiceDate);
				}
			}
		}else{
			if(!checkIfExistsAnOtherGenerateInvoiceForThisWeek(customer, invoiceDate)){
				if(getSettingOrModule().getInvoiceInsuranceMethod() == 1)
					insuranceLinesPerPSFM = pdSQItemInCirculation.getLinesToInvoiceForCustomerPerPSFM(customer.getID(), invoiceDate);
				else
					insuranceLinesPerPSFM = pdSQItemInCirculation.getLinesToInvoiceForCustomerPerPSFM_MaxQty(customer.getID(), invoiceDate);
			}
		}
		return insuranceLinesPerPSFM;
	}

	/**
	 * Charge types 1, 4 and 3 are collected together, with the final argument true, unlike the
	 * single type used for restocking.
	 */
	private List<?> getRemainValueLines(Customer customer, java.sql.Date invoiceDate) throws ServerArchipelException {
		java.util.ArrayList<Integer> allowedChargeTypes = new java.util.ArrayList<Integer>();
		allowedChargeTypes.add(1);
		allowedChargeTypes.add(4);
		allowedChargeTypes.add(3);
		return pdOutOfCirculationHistory.getLinesToInvoice(session.getCurrentBusinessUnit(), customer, invoiceDate, allowedChargeTypes, true);
	}

	/**
	 * The route check is dropped only when US delivery days are on and the direct-invoice handling
	 * charge setting is 1 or 2. Example: US delivery days with setting 2 gives false, and with
	 * setting 0 gives true. Without US delivery days it is always true. The route ID comes from
	 * the RouteControl, and the emblem flag is true when the emblems-on-sales-note setting is 1.
	 */
	private List<?> getSalesAndCreditNoteLines(InvoiceParametersForCustomerDTO param, Customer customer) throws ServerArchipelException {
		boolean shouldCheckRoute = true;
		if(getSettingOrModule().isDeliveryDaysUS() &&
				(
				getSettingOrModule().getDirectInvoiceHandlingCharges() ==  1 ||
				getSettingOrModule().getDirectInvoiceHandlingCharges() ==  2))
			shouldCheckRoute = false;
		RouteControl routeControl = param.getRouteControl();
		return pdWorkOrderLine.getLinesToInvoiceForSalesCreditNotes(session.getCurrentBusinessUnit(), customer,
				routeControl.getRoute().getID(),false, getSettingOrModule().getSettingEmblemsOnSalesNote()==1,shouldCheckRoute);
	}

	/**
	 * Copies the DELIVERYNOTE collection into a new list of PackingNote before passing it on, so
	 * this collection depends on the delivery notes of the same customer.
	 */
	private List<?> getDeliveryScanForWash(InvoiceParametersForCustomerDTO param, Customer customer) throws ServerArchipelException {
		ArrayList<PackingNote> deliveryNotes = new ArrayList<PackingNote>();
		deliveryNotes.addAll(getInitialCollection(CustomerCollection.DELIVERYNOTE));
		return pdDeliveryScan.getDeliveryScansPerWearerToInvoice(deliveryNotes, getInvoiceEntities().getPlantLanguage().getID(), customer);
	}

	/**
	 * The WMU argument is true only for a WMU company whose customer has garment rent
	 * specification 1, 2, 3, 4 or 6; any other value, such as 5, gives false. The stay-based loss
	 * flag is forced to false for the rent request and follows CHARGELOSSUSINGSTAY only for the
	 * loss request. Example: with the setting at 1, rent passes false and loss passes true.
	 */
	private List<?> getWearerInventories(InvoiceParametersForCustomerDTO param, Customer customer, java.sql.Date invoiceDate, boolean neededForRent) throws ServerArchipelException {
		RouteControl routeControl = param.getRouteControl();
		boolean allGarmentRentSecification = (customer.getGarmentRentSpecification() == 1
				|| customer.getGarmentRentSpecification() == 2
				|| customer.getGarmentRentSpecification() == 3
				|| customer.getGarmentRentSpecification() == 4
				|| customer.getGarmentRentSpecification() == 6);
		boolean sampleInvoice = param.isSampleInvoice();
		boolean chargeLossBasedOnStay = getSettingOrModule().getIntSystemSetting("CHARGELOSSUSINGSTAY")==1;
		return pdWearerInventory.getWearerInvToInvoice(customer.getID(), invoiceDate, false, routeControl.getDrivingDate(),
				(getSettingOrModule().isForCompanyWMU() && allGarmentRentSecification), null, sampleInvoice,
				neededForRent ? false: chargeLossBasedOnStay, neededForRent);
	}

	/**
	 * Collects replacement wearer inventory IDs that are still to be charged but have no
	 * invoicable items in circulation on the invoice date. The result is empty when
	 * replaced-product charging is off or no wearer inventories exist. WEARERINVENTORIES is copied
	 * into a new list first, so the sort below does not reorder that collection.
	 */
	private List<?> getRepl_WI_IDs(InvoiceParametersForCustomerDTO param, java.sql.Date invoiceDate) throws ServerArchipelException {
		ArrayList<WearerInventory> wearerInventories = new ArrayList<WearerInventory>();
		wearerInventories.addAll(getInitialCollection(CustomerCollection.WEARERINVENTORIES));
		ArrayList<Long> notInvoicedReplacingWI = new ArrayList<Long>();
		long replWiID=0;
		if(getSettingOrModule().isChargeReplacedProduct()
				&& wearerInventories.size() > 0){
			
			// The sort moves "Y" entries to the front, but the loop still visits every entry, so
			// the order affects only the order of IDs in the result.
			Collections.sort(wearerInventories, new MyWearerInventoryComparator());

			Iterator it = wearerInventories.iterator();
			WearerInventory wInventory;
			while (it.hasNext()) {
				wInventory = (WearerInventory) it.next();

				if("Y".equals(wInventory.getReplStillToBeCharged())){				
					replWiID = pdWearerInventory.getReplacementWearerInventoryID(wInventory.getID(), false);
					// A replacement ID of zero or less means no replacement was found, and the
					// entry is skipped.
					if(replWiID >0){
						boolean considerRepl = pdWearerInventory.hasInvoicableItemsInCirculation(replWiID, invoiceDate);
						if(!considerRepl){
							// The contains check keeps each ID once. Example: two inventories both
							// replaced by ID 42 with nothing invoicable in circulation yield a
							// single 42.
							if(!notInvoicedReplacingWI.contains(replWiID))
								notInvoicedReplacingWI.add(replWiID);
						}
					}
				}
			}
		}
		return notInvoicedReplacingWI;
	}

	/**
	 * Orders by the replStillToBeCharged flag: "Y" before anything else, "N" before null, and null
	 * after any non-null value. Example: null, "N", "Y" sorts to "Y", "N", null. Equal flags
	 * compare as 0. Serializable lets the comparator be serialized together with an object that
	 * holds it.
	 */
	protected static class MyWearerInventoryComparator implements  Comparator, Serializable
	{
		public int compare(Object o1, Object o2)
		{
			WearerInventory wi1 = (WearerInventory)o1;
			WearerInventory wi2 = (WearerInventory)o2;
			if("Y".equals(wi1.getReplStillToBeCharged()) 
					&& !"Y".equals(wi2.getReplStillToBeCharged()))
				return -1;
			if("N".equals(wi1.getReplStillToBeCharged())
					&& wi2.getReplStillToBeCharged() == null)
				return -1;
			if(wi1.getReplStillToBeCharged() == null
					&& wi2.getReplStillToBeCharged() != null)				
				return 1;
			if("N".equals(wi1.getReplStillToBeCharged()) 
					&& "Y".equals(wi2.getReplStillToBeCharged()))
				return 1;
			return 0;
		}
	}

	/**
	 * Called first in validateCustomerAndLogInfo, before anything is logged or loaded for the new
	 * customer.
	 */
	protected void actionsAfterSwitchingCustomer(Customer customer) throws ServerArchipelException {
			emptyBasicInfoListsPerCustomer();
	}
	private void emptyBasicInfoListsPerCustomer() {
		}
	private void emptyBasicInfoLists() {
	}


	/**
	 * Does nothing at debug level 0. Otherwise it writes one multi-line message at the configured
	 * level. An exception while building the message, for example from a null currency or
	 * language, is handled with logging only and not rethrown, so logging problems do not stop the
	 * invoice.
	 */
	private void logCustomerInformation(Customer customer) throws ServerArchipelException {
		try{
			if(getSettingOrModule().getDEBUG_LEVEL() == 0) return;

			parentInvoiceGenerator.writeDebugMessage(getSettingOrModule().getDEBUG_LEVEL(),"Customer information: "+
					"DateActive ="+customer.getDateActive()+";DateInactive = "+
					customer.getDateInactive()+";\n                    "+
					"SPLITINVOICES = "+customer.getSplitInvoices()+";\n                    "+
					"INVOICEADDRESS = "+customer.getInvoiceAddress()+";\n                    "+
					"InvoiceFrequency = "+customer.getInvoiceFrequency().getID()+";\n                    "+
					"Extraname1 = "+customer.getExtraname1()+";Extraname2 = "+customer.getExtraname2()+";\n                    "+
					"GarmentRentSpecification = "+customer.getGarmentRentSpecification()+";\n                    "+
					"Currency:CODE = "+customer.getCurrency().getCode()+";Decimals = "+customer.getCurrency().getDecimals()+
					";InvAmtDecimals = "+customer.getCurrency().getInvoiceAmountDecimals()+";\n                    "+
					"LanguageID = "+customer.getLanguage().getID()+";\n                    "+
					"RentPeriod = "+customer.getRentPeriod()+";\n                    "+
					"EmblemSpecification = "+customer.getEmblemSpecification()+";\n                    "+
					"InsurancePriceType = "+customer.getInsurancePriceType()+";\n                    "+
					"GarmentInsurance = "+customer.getGarmentInsurance()+";\n                    "+
					"States="+customer.getStates()+";CityTaxAuthority = "+customer.getCityTaxAuthority()+
					";CountyTaxAuthority = "+customer.getCountyTaxAuthority()+";\n                    "+
					"MinimumInvoiceAmount = "+customer.getMinimumInvoiceAmount()+";\n                    "+
					"DirectInvDeliveries = "+customer.isDirectInvDeliveries()+
					(customer.getCustomerLockerManagement()!=null ? ("\n                    CustomerLockerManagement: ChargeRent ="+customer.getCustomerLockerManagement().getChargeRent()+
					";FixedNumberBank ="+customer.getCustomerLockerManagement().getFixedNumberBank() +
					";ChargeService ="+customer.getCustomerLockerManagement().getChargeService()) : "\n                    CustomerLockerManagement = NULL "));
			}
		catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to") );
		}
			
			
			}
				
		

	/**
	 * Clears only the per-customer part of the invoice entities, through the same call the
	 * credit-loss path makes.
	 */
	protected void resetInvoiceEntities() {
		getInvoiceEntities().resetInvoiceEntitiesForCustomer();
	}



	/**
	 * For a sample invoice, only the sample number is assigned, and the invoice number is then set
	 * to the header ID. No source document is marked invoiced and no RouteControl total changes.
	 * All other invoices go through the full source-document update.
	 */
	protected void updateProcessedCustomerCollection(InvoiceHeader invoiceHeader,	ProcessedCustomerCollections processedInvoiceEntities)
			throws ServerArchipelException  {
		if(parameters.isSampleInvoice()){
			pdInvoiceHeader.updateSampleInvoiceNumber(invoiceHeader);
			invoiceHeader.setInvoiceNumber(invoiceHeader.getID());
		}else{
			updateInvoiceSourceDocuments(processedInvoiceEntities,invoiceHeader,getInvoiceEntities(),parameters.getRouteControl());
		}
	}

	/**
	 * Marks each processed list as invoiced against the saved header, with groups guarded by the
	 * skip flags on the invoice entities. It then adds the amounts to the RouteControl totals,
	 * updates the MBYO lines when that module is on, assigns the invoice number, and optionally
	 * records audit changes. It relies on the processed lists that
	 * saveCustomerInitialCollectionIntoProcessedInvoiceEntities and the generators filled for this
	 * customer.
	 */
	private void updateInvoiceSourceDocuments(ProcessedCustomerCollections processedInvoiceEntities, InvoiceHeader invoiceHeader,
			InvoiceEntities invoiceEntities, RouteControl routeControl ) throws ServerArchipelException {
		
						
pdPackingNote.setDeliveryNotesToInvoiced(processedInvoiceEntities.getProcessedDeliveryNotes(), invoiceHeader);

pdWeighingTicket.setWeighingTicketsToInvoiced(processedInvoiceEntities.getProcessedSoilTickets(),invoiceHeader);
pdWeighingTicket.setWeighingTicketsToInvoiced(processedInvoiceEntities.getProcessedCleanTickets(),invoiceHeader);

				
// The garment skip flag guards the sales history lines and, further down, every loss-decrease
// update.
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()){
	pdGarmentSalesHistory.setLinesToInvoiced(processedInvoiceEntities.getSalesHistoryLines(), invoiceHeader);
}
				
// Both wearer-inventory updates use the processed wearer inventories, which are not among the
// lists appended from the initial collections.
pdWearerInventory.updateSwingSuitSetCharged(processedInvoiceEntities.getProcessedWearerInventories(),(short)1,(short)2);

pdWearerInventory.updateReplStillToBeCharged(processedInvoiceEntities.getProcessedWearerInventories());

pdMiscellaneousCharge.setLinesToInvoiced(processedInvoiceEntities.getMiscLines(),invoiceHeader);
// Cancelled miscellaneous lines are marked by header alone, not from a processed list.
pdMiscellaneousCharge.setCancelledLinesToInvoiced(invoiceHeader);

// One flag covers four updates: issue histories, special-size issue histories, emblem histories
// and restocking lines.
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES()){
	pdIssueHistory.setLinesToInvoiced(processedInvoiceEntities.getIssueHistories(), invoiceHeader, false);
	pdIssueHistory.setLinesToInvoiced(processedInvoiceEntities.getIssueHistoriesForSpecialSizeCharge(), invoiceHeader, true);
	pdEmblemHistory.setLinesToInvoiced(processedInvoiceEntities.getEmblemHistories(), invoiceHeader);
	pdOutOfCirculationHistory.setLinesToInvoiced(processedInvoiceEntities.getRestockingLines(), invoiceHeader);
}
				
// Remaining-value lines have their own skip flag, although they go through the same
// pdOutOfCirculationHistory call as restocking.
if(!invoiceEntities.isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES()){
	pdOutOfCirculationHistory.setLinesToInvoiced(processedInvoiceEntities.getRemainingValueLines(), invoiceHeader);
}

// Lease and stock-charge updates always run. The stock-charge update is keyed by customer,
// business unit and header ID rather than by a processed list.
pdSQLease.setLinesToInvoiced(processedInvoiceEntities.getSqLeaseItemsLines(), invoiceHeader);

pdSQStockCharge.setLinesToInvoiced(invoiceHeader.getCustomer().getID(),
		session.getCurrentBusinessUnit().getID(),invoiceHeader.getID());
			
if(!invoiceEntities.isSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES()){
	pdRepairHistory.setLinesToInvoiced(processedInvoiceEntities.getRepairLines(), invoiceHeader);
}	

// Loss wearer inventories are always updated. The decrease list is updated only when the garment
// skip flag is off and the list is not null.
pdWearerInventory.updateLossInvoiceLine(processedInvoiceEntities.getProcessedLossWearerInventories());
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()
		   && processedInvoiceEntities.getProcessedLossDecreaseWearerInventories() != null){
	pdWearerInventory.updateLossInvoiceLine(processedInvoiceEntities.getProcessedLossDecreaseWearerInventories());
}

// The same CHARGELOSSUSINGSTAY test as in collect, passed to the unique-item and non-pool loss
// updates below but not to the non-unique ones.
boolean updateBasedOnStay = getSettingOrModule().getIntSystemSetting("CHARGELOSSUSINGSTAY")==1;
pdUniqueItemFixedInfo.updateLossInvoiceLine(processedInvoiceEntities.getProcessedLossWearerInventories(),updateBasedOnStay);
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()){
	pdUniqueItemFixedInfo.updateLossInvoiceLine(processedInvoiceEntities.getProcessedLossDecreaseWearerInventories(),invoiceHeader.getInvoiceDate(),updateBasedOnStay, false);
}
pdUniqueItem.updateLossInvoiceLine(processedInvoiceEntities.getProcessedLossWearerInventoriesR(),invoiceHeader.getInvoiceDate(),updateBasedOnStay);
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()){
	pdUniqueItem.updateLossDecreaseInvoiceLine(processedInvoiceEntities.getProcessedLossDecreaseWearerInventories(),invoiceHeader.getInvoiceDate(),updateBasedOnStay);
}
pdUniqueItemNonPool.updateChargedForLoss(processedInvoiceEntities.getProcessedLossWearerInventories(),processedInvoiceEntities.getProcessedLossWearerInventoriesR(),invoiceHeader.getInvoiceDate(),updateBasedOnStay);
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()){
	pdUniqueItemNonPool.updateChargedForLossDecreaseMaxInv(processedInvoiceEntities.getProcessedLossDecreaseWearerInventories(),invoiceHeader.getInvoiceDate(),updateBasedOnStay);
}
pdNonUniqueItem.updateChargedForLoss(processedInvoiceEntities.getProcessedLossWearerInventories(),processedInvoiceEntities.getProcessedLossWearerInventoriesR(),invoiceHeader.getInvoiceDate());
if(!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES_Garm()){
	pdNonUniqueItem.updateChargedForLossDecreaseInv(processedInvoiceEntities.getProcessedLossDecreaseWearerInventories(),invoiceHeader.getInvoiceDate());
}
pdUniqueItem.updateChargedForLoanLoss(processedInvoiceEntities.getProcessedLossLoanItems(), invoiceHeader.getCustomer().getID());
// Delivered quantities are recorded against the header ID and the RouteControl driving date.
pdDeliveredQtyPerInventory.setLinesToInvoiced(invoiceHeader.getID(), processedInvoiceEntities.getProcessedWearerInventoriesForDeliveredQty(), routeControl.getDrivingDate());
			
pdWorkOrder.setLinesToInvoiced(processedInvoiceEntities.getSalesAndCreditNotesInvoiced(), invoiceHeader);
			pdGarmentSalesHistory.setLinesToInvoicedForWO(processedInvoiceEntities.getSalesAndCreditNotesInvoiced(), invoiceHeader);
			
			
	
				// Every non-sample invoice saved through this path sets the RouteControl's invoice
				// generation status to 2.
				routeControl.setInvoicesGenStatus(2);
			
				// Payment method 1 adds to the Cod totals and 2 to the Charge totals; any other
				// value adds nothing. The prebilled amount feeds both the prebilled and
				// pay-this-amount totals. Example: a method-1 invoice with prebilled 100 and plus
				// adjustment 5 raises TotalCodPreBilled and TotalCodPayThisAmnt by 100 each and
				// TotalCodPlusAdj by 5.
				if(invoiceHeader.getCustomer().getPaymentMethod()==1){
					routeControl.setTotalCodPreBilled(routeControl.getTotalCodPreBilled()+invoiceHeader.getPreBilledAmount());
					routeControl.setTotalCodPayThisAmnt(routeControl.getTotalCodPayThisAmnt()+invoiceHeader.getPreBilledAmount());
					routeControl.setTotalCodPlusAdj(routeControl.getTotalCodPlusAdj()+invoiceHeader.getTotalPlusAdjustment());
					routeControl.setTotalCodMinusAdj(routeControl.getTotalCodMinusAdj()+invoiceHeader.getTotalMinusAdjustment());
				}
				if(invoiceHeader.getCustomer().getPaymentMethod()==2){
					routeControl.setTotalChargePreBilled(routeControl.getTotalChargePreBilled()+invoiceHeader.getPreBilledAmount());
					routeControl.setTotalChargePayThisAmnt(routeControl.getTotalChargePayThisAmnt()+invoiceHeader.getPreBilledAmount());
					routeControl.setTotalChargePlusAdj(routeControl.getTotalChargePlusAdj()+invoiceHeader.getTotalPlusAdjustment());
					routeControl.setTotalChargeMinusAdj(routeControl.getTotalChargeMinusAdj()+invoiceHeader.getTotalMinusAdjustment());
				}

			
// The three MBYO updates run only when the MERCHANDISEBUYOUTCHARGE module is present.
if(hasModule("MERCHANDISEBUYOUTCHARGE")){
			pdUniqueItemMBYO.updateMBYOInvoiceLine(invoiceEntities.getProcessedInvoiceEntities().getProcessedUniqueItemMBYO());
			pdNonUniqueItemMBYO.updateMBYOInvoiceLine(invoiceEntities.getProcessedInvoiceEntities().getProcessedNonUniqueItemMBYO());
			pdNonGarmentMBYO.updateMBYOInvoiceLine(invoiceEntities.getProcessedInvoiceEntities().getProcessedNonGarmentItemMBYO());
		}

		// Non-sample invoices take their number through the "SEQ_CONSIGNMENT_" sequence, after all
		// source documents are updated; sample invoices use updateSampleInvoiceNumber instead.
		pdInvoiceHeader.updateInvoiceNumber(invoiceHeader, "SEQ_CONSIGNMENT_");
		
		// Audit changes are recorded only with the customer audit reports module and US delivery
		// days on, and only when one of the customer's kind-1 delivery days has type 'B' and falls
		// on the invoice date's weekday, as computed by ABSUtil.getABSDayOfWeek.
		if(getSettingOrModule().isModuleCUSTOMERAUDITREPORTS() && getSettingOrModule().isDeliveryDaysUS()){
			ArrayList deliveryDays = pdCustomer.loadDeliveryDays(invoiceHeader.getCustomer().getID(),1);
			int day = ABSUtil.getABSDayOfWeek(invoiceHeader.getInvoiceDate());
			if(deliveryDays != null && deliveryDays.size()>0){
				Iterator it = deliveryDays.iterator();
				DeliveryDay dd;
				while(it.hasNext()){
					dd = (DeliveryDay) it.next();
					// Each matching day triggers its own update call, so two matching 'B' entries
					// would call updateChanges_Customer_Wearer twice.
					if(dd.getDeliveryType() == 'B' && dd.getDayNumber() == day){
						pdInvoiceHeader.updateChanges_Customer_Wearer(invoiceHeader.getID(), invoiceHeader.getCustomer().getID());
					}
				}
			}
		}
	}
}
