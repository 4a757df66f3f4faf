/*
 * Turns a customer's lease records into invoice lines of line type 22, along two paths.
 * doGenerateDirectLines makes one line per record through createSQLeaseLines, adding a replacement
 * price and special charges. doGeneratePeriodicalLines walks the records in list order and groups
 * each run with the same product, size and price into one line. For each run it gathers cost
 * center report, cost center invoice and per-process-BU activity records, then passes them to
 * createLEASEInvoiceLine. Both paths remove unbillable records from the list that
 * getInitialCollection returns, and they rely on inherited fields such as custInvGen,
 * invoiceEntities and iL_UtilityBean.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQLease;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring build a new instance for each lookup of this bean.
 */
@Service
@Scope("prototype")
public class InvoiceLineLease extends AbstractInvoiceLineGenerator {
	
	InvoiceLineLease() {
		// 22 = lease invoice line type, 0 = no sub type
		super(22, 0);	
	}
	
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Customers with no type 22 line defined get no lease lines at all.
		if (!custInvGen.isInvoiceLineTypeDefined(22)) {
			return;						
		}
			
		ArrayList<SQLease> sqLeaseItemsLines = (ArrayList<SQLease>) custInvGen.getInitialCollection(CustomerCollection.SQLEASEITEMSLINES); 
		InvoiceEntities invoiceEntities = custInvGen.getInvoiceEntities();
		if ((sqLeaseItemsLines != null) && (sqLeaseItemsLines.size() > 0)) {
			custInvGen.write_debugMessage(2,"CREATE LEASE LINES ");
			// The special charges passed on are those registered for the customer under line type
			// 22; they are applied to every line created below.
			createSQLeaseLines(invoiceHeader,sqLeaseItemsLines,(ArrayList)invoiceEntities.getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer()).get(22));
		}


	}
	
	/**
	 * Creates one invoice line per lease record that bills a non-zero quantity and has a product
	 * list entry billed on the invoice date, then appends it to the header's lines.
	 */
	private void createSQLeaseLines(InvoiceHeader invoiceHeader, ArrayList sqLeaseLines, ArrayList specialCharges) throws ServerArchipelException {
		InvoiceLineProduct invLine;
		ProductListPerCustomer plpc;
		// The replacement price lists (kind 3) and, below, the customer's special charge amounts
		// are fetched once per call and reused for every record.
		ArrayList replacementPriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), 3,invoiceHeader.getInvoiceDate(),true);
		custInvGen.write_debugMessage(2,"Create sq lease lines");
		if ((sqLeaseLines==null) || (sqLeaseLines.size()==0)) {		
			return;
		}

		Product product = null;
		SizeDefinition sizeDef = null;
		String remark = "";
		TaxGroup taxGroup = null;
		double price = 0;
		int billQty = 0;
		WearerEmployment wEmp = null;
		HashMap<SpecialCharge,Double> custSpecChargeAmounts = invoiceEntities.getCustSpecChargeAmounts(invoiceHeader.getCustomer(),invoiceHeader.getInvoiceDate());
		Customer customer;
		for (Iterator it = sqLeaseLines.iterator(); it.hasNext();) {
			SQLease sqLease = (SQLease)it.next(); 
			custInvGen.write_debugMessage(3,"Price=" + sqLease.getPrice() + ", QTY=" + sqLease.getQuantity());		
			
			// The quantity is cast to int. A record that bills zero is skipped but stays in the
			// list, unlike the product list failures below, which remove it.
			billQty = (int)sqLease.getQuantity();
			price = sqLease.getPrice();
			if (billQty == 0){
				continue;
			}
			wEmp = sqLease.getWearerEmployment();
			customer = invoiceHeader.getCustomer();
			
			// Product lookups and the tax group are redone only when the product ID differs from
			// the previous record's. For products A, A, B that means two lookups, so input sorted
			// by product saves work.
			if (product == null || product.getID() != sqLease.getProduct().getID()) {
				product = sqLease.getProduct();
				invoiceEntities.getProductFromList(product);	
				iL_UtilityBean.updateStrDescription(product,customer.getLanguage(),invoiceEntities);
				taxGroup = iL_UtilityBean.getTaxGroup(custInvGen,invoiceEntities,customer,2,product.getID());
			}
			// The size definition is cached the same way, keyed on its ID.
			if (sizeDef == null || sizeDef.getID() != sqLease.getSizeDefinition().getID()) {
				sizeDef = sqLease.getSizeDefinition();
				invoiceEntities.getSizeDefinitionFromList(sizeDef);
				iL_UtilityBean.updateStrDescription(sizeDef,customer.getLanguage(),invoiceEntities);
			}	
			GenericPrice currentPrice = null;
			double replacementPrice = 0;
			// The product list entry is looked up for every record, on the invoice date, for this
			// customer, product and size.
			plpc = pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getInvoiceDate(),invoiceHeader.getCustomer().getID(),product.getID(),sizeDef.getID(),-1,5);
			if (plpc==null) {
				custInvGen.write_warningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ": Product list per customer not found for : Product " + product.getCode() + ", Size " + sizeDef.getCode() + ", billing method LEASE");							
				// Removing the record keeps it out of the list handed to reduceDataToProcess after
				// the loop.
				it.remove(); 
				continue; //We need the plpc for things like pricecat, and other info, so we cannot process without
			}
			
			if (!plpc.isBilledOnDate(invoiceHeader.getInvoiceDate() )) { 			
				custInvGen.write_warningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ": Product list per customer has no billing day: Product " + product.getCode() + ", Size " + sizeDef.getCode() + ", billing method LEASE");							
				it.remove();  //We need the plpc to get the plpc code		
				continue; 			
			}
			// A blank custom code or description is filled from the product. This changes the plpc
			// object itself, and the code and description then become the line's text.
			if (plpc.getCustomCode() == null || plpc.getCustomCode().trim().equals("")) {
				plpc.setCustomCode(product.getCode());
			}
			if ((plpc.getCustomDescription() == null || plpc.getCustomDescription().trim().equals("")) && product.getStrDescription() != null) {
				plpc.setCustomDescription(product.getStrDescription());
			}
			currentPrice = pdPrices.findPrice(3,replacementPriceLists,plpc, invoiceHeader.getInvoiceDate());
			
			// With the US delivery-days setting, extend follows isBilledOnDate for the invoice
			// date. Otherwise it is true only when the customer's payment method is 1.
			boolean extend = custInvGen.getSettingOrModule().isDeliveryDaysUS()?plpc.isBilledOnDate(invoiceHeader.getInvoiceDate()):invoiceHeader.getCustomer().getPaymentMethod() == 1;
			// A missing replacement price is only logged: replacementPrice stays 0 and the line is
			// still created.
			if (currentPrice == null) {
				custInvGen.write_warningLOG("\t\tCustomer " + invoiceHeader.getCustomer() + ": Replacement price not found for : Product " + product.getCode() + ", Size " + sizeDef.getCode());
			}							
			else {				
				replacementPrice = currentPrice.getPrice();
				
			}

			// The process BU must be set before the line is built, because it is passed into line
			// creation.
			plpc.setProcessBU_ID(this.pdCustomerActivities.getProcessBUForProduct(invoiceHeader.getCustomer().getID(),product.getID()));
			// The lease record's own price is used, and billQty is passed as both quantity
			// arguments.
			invLine = (InvoiceLineProduct)createProductInvoiceLine_DummyPLPC(invoiceEntities.getInvoiceLineTypes().get(22),invoiceHeader,null,plpc.getCustomCode(),plpc.getCustomDescription(),5,price,0,billQty,billQty,0,extend,taxGroup,invoiceEntities.getInvLineTypeCustSpecCharges(customer).get(22),custSpecChargeAmounts,replacementPrice,plpc.getProcessBU_ID(),true);
			if (iL_UtilityBean == null) {
				iL_UtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
			}
			iL_UtilityBean.addSpecialChargesToInvLine(invLine,specialCharges,custSpecChargeAmounts); //Adds special charges defined at custdata level
			// Line numbers come from the running counter in invoiceEntities, so they follow the
			// order in which lines are added.
			invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
			// Related wearer data is loaded only for named lines, before the employment is
			// attached.
			if (wEmp != null) {
				pdWearerEmploymentLink.loadRelatedInfoForInvoice(wEmp); 
			}
			invLine.setWearerEmployment(wEmp);
			// sub type 1 = named (with wearer), 0 = unnamed
			invLine.setInvoiceLineSubType(wEmp!=null?1L:0L);
			invoiceHeader.getInvoiceLines().add(invLine);
		}
		// Only records still in the list after the removals above reach reduceDataToProcess.
		custInvGen.reduceDataToProcess(CustomerCollection.SQLEASEITEMSLINES,sqLeaseLines); //Sqlease	
	}
	
	/**
	 * Only consecutive records are grouped. For example, (A, S, 10, qty 2), (A, S, 10, qty 3), (B,
	 * S, 10, qty 1) gives an A line with quantity 5 and a B line with quantity 1. A, B, A gives
	 * three lines.
	 */
	public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (!custInvGen.isInvoiceLineTypeDefined(22)) {
			return;						
		}
		ArrayList sqLeaseLines = custInvGen.getInitialCollection(CustomerCollection.SQLEASEITEMSLINES);
		if ((sqLeaseLines==null) || (sqLeaseLines.size()==0)) {		
			return;
		}
		// These three lists and billQty collect the current run; they are replaced with fresh ones
		// each time a run closes.
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();

		
		CostCenterReportProcess ccrp= Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil= Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
		

		int billQty = 0;

		Product previousProduct = null;
		SizeDefinition previousSizeDefinition = null;
		// -999 marks that no record has been seen yet. The same value is what
		// createLEASEInvoiceLine treats as no price.
		double previousPrice = -999;
		boolean newProductOrSizeOrPrice = false;
		
		for (Iterator it = sqLeaseLines.iterator(); it.hasNext();) {
			SQLease sqLease = (SQLease)it.next();
			iL_UtilityBean.loadProductFromList(sqLease.getProduct()); //Preload
			iL_UtilityBean.loadSizeDefinitionFromList(sqLease.getSizeDefinition()); //Preload
			
			//We need a record of the costcenter that we need to bill for, product and sizedef are only there for completeness, and also to fail in order to easily see invoice by customer
			//We could just as easily load2billingLevel the costcenterreport again during generating, but future maybe we will want to ad other charges also at cost center level that are independent of product and sizedef
			
			newProductOrSizeOrPrice = false;
			// Unlike the direct path, product and size are compared with equals rather than by ID.
			if (previousProduct == null || previousProduct.equals(sqLease.getProduct()) == false) {
				newProductOrSizeOrPrice = true;
			}
			if (previousSizeDefinition == null || previousSizeDefinition.equals(sqLease.getSizeDefinition()) == false) {
				newProductOrSizeOrPrice = true;
			}
			if (previousPrice == -999 || previousPrice != sqLease.getPrice()) {
				newProductOrSizeOrPrice = true;
			}
			if (newProductOrSizeOrPrice) {
				// The first record has no earlier run to close, so no line is created for it here.
				if (previousProduct != null && previousSizeDefinition != null && previousPrice != -999) {
					createLEASEInvoiceLine(invoiceHeader,previousProduct,previousSizeDefinition,costCenterReportLines,costCenterInvoiceLines,invoiceLineActivitiesPerProcBU,billQty,previousPrice);
				}
				
				//Prepare for next lease invoiceline
				costCenterReportLines = new ArrayList();
				costCenterInvoiceLines = new ArrayList();				
				invoiceLineActivitiesPerProcBU = new ArrayList();
				billQty = 0;
			}			
			DistributionPoint dip = sqLease.getDistributionPoint();						
			// When the record has no distribution point of its own, the wearer's distribution
			// point is used.
			if (dip == null && sqLease.getWearerEmployment() != null) {
				dip = sqLease.getWearerEmployment().getDistributionPoint();
			}												
			custInvGen.write_debugMessage(2,"PROCESS Product=" + sqLease.getProduct().getCode() + ", SizeDef=" + sqLease.getSizeDefinition().getCode() + ", LeasePrice=" + sqLease.getPrice() + ", QTY=" + sqLease.getQuantity());			
			custInvGen.write_debugMessage(3," DistributionPointID=" + (dip!=null?dip.getID()+"":"null"));
			
			// Records with zero quantity or no distribution point are removed and add nothing to
			// the run. They still become the "previous" record below, so a run made only of such
			// records still reaches createLEASEInvoiceLine with billQty 0.
			if (sqLease.getQuantity() == 0 || dip == null) {
				it.remove();			
			}
			else {				
				//We need a record of all the costcenter for which we need to invoice for the per product
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,dip.getCostCenter(),sqLease.getStatusQuoHeader().getYear(),sqLease.getStatusQuoHeader().getWeek(),sqLease.getQuantity());
				ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,dip.getCostCenter(),sqLease.getQuantity(),sqLease.getQuantity(),true);
				ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU,sqLease.getStatusQuoHeader().getProcessBusinessUnit(),null,sqLease.getStatusQuoHeader().getYear(),sqLease.getStatusQuoHeader().getWeek(), sqLease.getQuantity(), 0) ;

				billQty += sqLease.getQuantity();
			}
			previousProduct = sqLease.getProduct();
			previousSizeDefinition = sqLease.getSizeDefinition();
			previousPrice = sqLease.getPrice();

		}
		// The loop closes runs only when the next run starts, so the last run is flushed here.
		if (previousProduct != null && previousSizeDefinition != null && previousPrice != -999) {
			createLEASEInvoiceLine(invoiceHeader,previousProduct,previousSizeDefinition,costCenterReportLines,costCenterInvoiceLines,invoiceLineActivitiesPerProcBU,billQty,previousPrice);
		}
	}


	/**
	 * Builds one lease line for a grouped run. It resolves the product list entry on the invoice
	 * end date, not the invoice date, and falls back to a blank entry when none is found. It then
	 * attaches the run's cost center and activity records to the new line.
	 */
	protected void createLEASEInvoiceLine(InvoiceHeader invoiceHeader, Product product, SizeDefinition sizeDefinition, ArrayList costCenterReportLines,ArrayList costCenterInvoiceLines,ArrayList invoiceLineActivitiesPerProcBU,int billQty, double price) throws ServerArchipelException {	
		InvoiceLineActivityProcess ila;
		ProductListPerCustomer plpc=null;
		// Any failure in the description fills or the lookup is only logged, and plpc stays null,
		// so the fallback below applies.
		try {
			iL_UtilityBean.updateStrDescription(product,invoiceHeader.getCustomer().getLanguage(),invoiceEntities);
			iL_UtilityBean.fillPGDescription(invoiceHeader.getCustomer(),product.getProductGroup(),invoiceEntities);
			iL_UtilityBean.updateStrDescription(sizeDefinition,invoiceHeader.getCustomer().getLanguage(),invoiceEntities);
			
			plpc = this.pdProductListPerCustomer.getProductListPerCustomer(invoiceHeader.getEndDate(),invoiceHeader.getCustomer().getID(),product.getID(),sizeDefinition.getID(),-1,5);
		} catch (Exception e) {
			//for custom charge etc.: no product or size etc.
			ExceptionHandlerServer.handleWithLogOnly(e,"");			
		}
		if (plpc == null) {						
			custInvGen.write_warningLOG("\t\tCustomer " + invoiceHeader.getCustomer().getNumber() + ": LEASE Product list per customer not found for : Product " + product.getCode() + ", Size " + sizeDefinition.getCode());			
			plpc = new ProductListPerCustomer();
			// The fallback entry takes the session's current business unit as its process BU.
			plpc.setProcessBU_ID(this.session.getCurrentBusinessUnit().getID()); //only for internal Archipel Use, give minimum value, cannot be null, because in Money amounts, we have to have a value for processbuid
			
		}		
		else {
			// A found entry gets the process BU for its own product.
			plpc.setProcessBU_ID(this.pdCustomerActivities.getProcessBUForProduct(invoiceHeader.getCustomer().getID(),plpc.getProduct().getID()));			
		}
		if (plpc.getCustomCode() == null || plpc.getCustomCode().trim().equals("")) {
			plpc.setCustomCode(product.getCode());
		}
		// Unlike the direct path, the description is filled from the product even when the
		// product's description is null.
		if (plpc.getCustomDescription() == null || plpc.getCustomDescription().trim().equals("")) {
			plpc.setCustomDescription(product.getStrDescription());
		}
			
		double notRoundedAmount = 0;
		// The amount is left unrounded: 5 × 12.40 gives 62.0. A price of -999 gives an amount of
		// 0.
		if (price != -999) {
			notRoundedAmount = billQty * price;
		}
		InvoiceLineProduct invLine = createProductInvoiceLine(custInvGen.getInvoiceEntities().getInvoiceLineTypes().get(22),invoiceHeader,product,sizeDefinition,null,plpc.getCustomCode(),plpc.getCustomDescription(),5,0,price,0,billQty,billQty,0L,notRoundedAmount,plpc.getProcessBU_ID(),0,"",null,0,0);
		ila = Main.getBean(InvoiceLineActivityProcess.class);
		// Activities are priced with two more decimals than the invoice currency uses; with 2
		// currency decimals, that is 4.
		ila.processInvoiceLineActivitiesPerProc(invoiceLineActivitiesPerProcBU,price,0,invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,1);
		this.setAllRelatedInfo(costCenterReportLines,costCenterInvoiceLines,invoiceLineActivitiesPerProcBU,invLine);
	}
			

	
	
}
