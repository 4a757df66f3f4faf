/*
 * Generates special size charge invoice lines, registered as line type 34, by reusing the emblem
 * line flow of its parent and overriding the steps that load, price and group issue histories.
 * Generation runs only when type 34 is defined, the ONEOFFSPECIALSIZECHARGE module is present and
 * the customer has the special size charge flag. Each issue history for one wearer employment is
 * priced from type 12 price lists and given an amount and a status. Its quantity and amount are
 * then summed per processing business unit in maps passed in by the caller. Whenever the business
 * unit changes, and once after the loop, a line is emitted for the accumulated totals and
 * relabelled with the type 34 description and the code SPECIAL CHARGE.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.IssueHistory;
import obvatia.dal.customer.IPDGeneralSpecSizeChargePrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the collection and bean
 * held in fields belong to one generation run.
 */
@Service
@Scope("prototype")
public class InvoiceLineCustomGarmentCharge extends InvoiceLineEmblem {

	IPDGeneralSpecSizeChargePrice pdGeneralSpecSizeChargePrice;

	protected InvoiceLineCustomGarmentCharge() {
		super(34, 1);
	}

	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		
		custInvGen.write_debugMessage(3, "CUSTOM_GARMENT_CHARGE Line");
		// All three conditions must hold; if any fails, no lines are produced and a debug message
		// records the module and customer flag values.
		boolean createCustomGarmentCharge =
				custInvGen.isInvoiceLineTypeDefined(34) && settingsAndModules.hasModule("ONEOFFSPECIALSIZECHARGE") &&
				invoiceHeader.getCustomer().getCustomerExtraInfo().isSpecialSizeCharge();
		

		if (createCustomGarmentCharge) {
			super.doGenerateDirectLines(invoiceHeader);
		} else {

			custInvGen.write_debugMessage(3, "customer is not set up for specialsizecharge : module " + 
					settingsAndModules.hasModule("ONEOFFSPECIALSIZECHARGE") + " customer.isSpecialSizeCharge: " + 
					invoiceHeader.getCustomer().getCustomerExtraInfo().isSpecialSizeCharge());
		}
	}

	// gia na valv Issue Histories for Special Charge
	protected void getDataToInvoice() throws ServerArchipelException {
		// Overrides the parent's data load, so later steps work on the issue histories preselected
		// for special size charge.
		issueHistories = custInvGen.getInitialCollection(CustomerCollection.ISSUEHISTORY_FOR_SPECIALSIZECHARGE);
	}

	/**
	 * Checks only that type 34 is defined, not the module or customer flag tested in
	 * doGenerateDirectLines.
	 */
	protected boolean lineIsDefined() throws ServerArchipelException {
		if (custInvGen.isInvoiceLineTypeDefined(34)) {
			return true;
		}
		return false;
	}

	// gia na mhn kanei exclude to budget protected grammh
	protected boolean verifyIfExcludeBugdetProtection(Customer cu) {
		return false;
	}

	protected void setInvoiceLineTypeAndSubtype(InvoiceLine invLine, Customer customer) throws ServerArchipelException {
		// Each call takes the next number from the shared invoiceEntities counter, and the type
		// and fields set when the line was created as type 12 are overwritten here.
		invLine.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
		invLine.setInvoiceLineSubType(1L);
		invLine.setInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType));
		invLine.setDescription(this.getInvLineDescription(invoiceEntities.getInvoiceLineTypes().get(34), customer.getLanguage(), null));
		invLine.setSubjectToMinimum(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).isIncludeInMinimumCalc());
		invLine.setCode("SPECIAL CHARGE");
	}

	// gia na brei thn timh gia to suggested price
	protected double findPrice(InvoiceHeader invoiceHeader, IssueHistory ih) throws ServerArchipelException {
		// Uses the customer's kind 12 price lists that are active on the invoice date; -999 means
		// no price was found, and the caller tests for that value.
		ArrayList specialSizeChargePriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(), 12, invoiceHeader.getInvoiceDate(), true);
		GenericPrice gp = pdPrices.findPrice(12, specialSizeChargePriceLists, ih, invoiceHeader.getInvoiceDate());
		
		return gp != null ? gp.getPrice() : -999;
	}

	// gia na set tis times/status sto issue history
	protected void setStatusAndAmountOnIssueHystory(InvoiceHeader invoiceHeader, Date endFreeDate, double price, IssueHistory ih, boolean excludeBP) 

	{
		// The amount is price times quantity, rounded to the currency's invoice decimals, or 0
		// when there is no price or budget protection excludes the item; e.g. price 2.50, quantity
		// 3 and two decimals give 7.50.
		ih.setAmount(
				(price != -999 && !excludeBP) ? ABSUtil.round(price * ih.getQuantity(), invoiceHeader.getCurrency().getInvoiceAmountDecimals()) : 0);
		ih.setSpecialSizeChargePrice(ih.getAmount());

		// Only the first matching branch applies: status 3 when the reason code is not a special
		// size one and the status is still 0; 4 when assigned before the end free date; 5 when
		// there is no price; and a previous 5 returns to 0 once priced. Any other status is left
		// unchanged.
		if (!ih.getReasonCode().isSpecialSizeCharge() && ih.getSpecialSizeChargeStatus() == 0) {
			ih.setSpecialSizeChargeStatus((byte) 3);
		} else if (ABSUtil.compareSQLDates(ih.getAssignDate(), endFreeDate) < 0) {
			
			ih.setSpecialSizeChargeStatus((byte) 4);

		} else if (price == -999) {
			ih.setSpecialSizeChargeStatus((byte) 5);
		} else if (ih.getSpecialSizeChargeStatus() == 5) {
			ih.setSpecialSizeChargeStatus((byte) 0);
			
		}
	}

	// the end free date is the customer's active date
	protected Date setEndFreeDate(Customer customer) {
		Date endFreeDate = customer.getDateActive();
		custInvGen.write_debugMessage(2, "End Free Date=" + endFreeDate);
		return endFreeDate;

	}

	// gia na mporouni na bazoun times kai posotitites sthn on read line giati oi
	// times xwthkan ana BU (epeite ola ta istoricva einai sto idio array list, kai prep charge
	// xwrimeni ana BU)
	protected void setBillQtyAndAmount(BusinessUnit processBU, HashMap<Long, Integer> billedQtyForProcessBU, HashMap<Long, Double> amountForProcessBU,
			IssueHistory ih, boolean excludeBP, double price)

	{
		// The log shows -1 for a missing unit and -999 for a missing reason code.
		custInvGen.write_debugMessage(3, "Issue History ID=" + ih.getID() + ", QTY=" + ih.getQuantity() + " ,processBU " + (processBU != null ? processBU.getID()
				: -1) + ", Price=" + price + ", ReasonCodeID=" + (ih.getReasonCode() == null ? -999 : ih.getReasonCode().getID()) + ", STATUS=" + ih.getSpecialSizeChargeStatus()
				+

				", ASSIGNDATE=" + ih.getAssignDate());

		int billQty = 0;
		double amount = 0;

		if (ih.getSpecialSizeChargeStatus() == 0) { // only issue histories with status 0 are billed
			// Totals are keyed by business unit ID, and a unit's first history starts from zero.
			if (billedQtyForProcessBU.get(processBU.getID()) != null) {
				billQty = billedQtyForProcessBU.get(processBU.getID());
				amount = amountForProcessBU.get(processBU.getID());
			} else {
				billQty = 0;
				amount = 0;
			}
			amount = amount + ih.getAmount();
			// Under budget protection the quantity is not counted, and the amount added is already
			// 0 because the same flag zeroed it earlier; e.g. unit 7 holding 2 and 5.00 plus a
			// history of 3 at 7.50 gives 5 and 12.50.
			billQty = billQty + (excludeBP == true ? 0 : ih.getQuantity());
			billedQtyForProcessBU.put(processBU.getID(), billQty);
			amountForProcessBU.put(processBU.getID(), amount);
		}
	}

	protected void setProcessedEntities(ArrayList issueLines) {
		// Records the handled issue histories on the shared processed-entities object.
		invoiceEntities.getProcessedInvoiceEntities().setIssueHistoriesForSpecialSizeCharge(issueLines);
	}

	// lines are always detailed
	protected boolean getDetailedValue(Customer customer) {
		return true;
	}

	// creates the prep charge lines, one per processing BU
	protected void crateIssueHistoryPrepCharge(Customer customer, InvoiceHeader invoiceHeader, WearerEmployment wEmployment, Date endFreeDate,
			ArrayList issueLines, ArrayList specialCharges, HashMap<SpecialCharge, Double> custSpecChargeAmounts, int billQty, double amount, boolean detailed, boolean priceNull,
			BusinessUnit processBU, boolean excludeBudgetProtection, HashMap<Long, Integer> billedQtyForProcessBU, HashMap amountForProcessBU) throws ServerArchipelException {
		Iterator it = issueLines.iterator();

		InvoiceLine invLine;
		double price = -999;

		// The detailed argument is overridden, so grouping by business unit always takes place.
		detailed = true;
		while (it.hasNext()) {
			IssueHistory ih = (IssueHistory) it.next();

			// Only histories of the given wearer employment are handled; a null employment matches
			// only histories without one, and non-null ones are compared by ID.
			boolean bOK = ((ih.getWearerEmployment() == null && wEmployment == null) || (ih.getWearerEmployment() != null && wEmployment != null && ih.getWearerEmployment().getID() == wEmployment
					.getID()));
			if (!bOK) {

				continue;
			}

			if (processBU == null) { //krataei to proigoumeno processBU sto loop
				processBU = ih.getForBusinessUnit();
			} else {
				if (detailed) { // an tha ginei grouping me bash thn plathorismenh BU
					//ean allaksei plathoristh dhmioyrgei grammh me oti exei mesa kai midenizei thn posothta kai thn amount
					if (processBU.getID() != ih.getForBusinessUnit().getID()) {
						// When the rounded total is zero nothing is emitted, but the totals are
						// still reset and the unit is switched below.
						if (ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0) {
							 invLine = this.createProductInvoiceLine_DummyPLPC(invoiceEntities.getInvoiceLineTypes().get(12), invoiceHeader, wEmployment, "PREP CHARGE",
									getInvLineDescription(invoiceEntities.getInvoiceLineTypes().get(12), customer.getLanguage(), null), 0, price, 0, 0, billQty, 0, true,
									null, null, null, 0, processBU.getID(), false);
							// The line is created as type 12 with the last known price, then its
							// price becomes -999 if the latest history had no price, otherwise 0,
							// and its amount the rounded total.
							invLine.setPrice((priceNull == true ? -999 : 0));
							invLine.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
							// Emblem specification 1 or 2 makes the line a child of line type 1.
							if ((customer.getEmblemSpecification() == 1) || (customer.getEmblemSpecification() == 2)) {
								invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
							}
							// The utility bean is fetched on first use and kept in the field.
							if (iL_UtilityBean == null)
								iL_UtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
							iL_UtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts); // prostethkan ta special charges sthn on read grammh

							this.setInvoiceLineTypeAndSubtype(invLine, customer);

							invoiceHeader.getInvoiceLines().add(invLine);
						}

						billQty = 0;
						amount = 0;
						// A real price resets to 0 for the next unit, while -999 is kept until a
						// history has a price.
						if (price != -999) {
							price = 0;
						}
						processBU = ih.getForBusinessUnit();
					}
				}
			}

			double priceFound = findPrice(invoiceHeader, ih);

			if (priceFound == -999) {
				priceNull = true;
			} else {
				priceNull = false;
			}
			price = (priceFound != -999 ? priceFound : price); // if the previous suggested price was -999 and the current is also -999, then price=-999
			// and stays that way until one of the issue histories has a price

			boolean excludeBP = false;
			// A history is excluded only when both its distribution point and the customer's
			// product list entry for its product and size have budget protection with garment
			// setup.
			if (excludeBudgetProtection) {
				ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(null, customer.getID(), ih.getProduct().getID(), ih.getSizeDefinition().getID()
						, -1L);

				if (ih.getDistributionPoint() != null && ih.getDistributionPoint().getDistribPointBgProtection() != null
						&& ih.getDistributionPoint().getDistribPointBgProtection().isGarmentSetup() && plpc != null && plpc.getPlpcBudgetProtection() != null
						&& plpc.getPlpcBudgetProtection().isGarmentSetup()) {
					excludeBP = true;
				}
			}
			// Histories without a price keep their status and amount and add nothing to the
			// totals.
			if (priceNull == false) {
				setStatusAndAmountOnIssueHystory(invoiceHeader, endFreeDate, price, ih, excludeBP);
				setBillQtyAndAmount(processBU, billedQtyForProcessBU, amountForProcessBU, ih, excludeBP, price);

			}

			// Local totals are reloaded from the maps, which this method never clears, so they
			// hold everything summed for this unit ID, including sums present before the call.
			if (billedQtyForProcessBU != null && billedQtyForProcessBU.get(processBU.getID()) != null) {
				billQty = billedQtyForProcessBU.get(processBU.getID());
				amount = (Double) amountForProcessBU.get(processBU.getID());
			}

		}
		custInvGen.write_debugMessage(3, "processBU :" + (processBU != null ? processBU.getID() : -1) + " ,qty:" + (processBU != null && billedQtyForProcessBU.get(processBU.getID()) != null ? billedQtyForProcessBU
				.get(processBU.getID()) : 0));

		// Flushes the last business unit after the loop, here always with price 0; e.g. histories
		// for units A, A, B emit one line for A when B is reached and one for B here.
		if (processBU != null && (billedQtyForProcessBU.get(processBU.getID()) != null)) {
			billQty = billedQtyForProcessBU.get(processBU.getID());
			amount = (Double) amountForProcessBU.get(processBU.getID());
			if (ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()) != 0)
			{
				invLine = this.createProductInvoiceLine_DummyPLPC(invoiceEntities.getInvoiceLineTypes().get(12), invoiceHeader, wEmployment,
						"PREP CHARGE", getInvLineDescription(invoiceEntities.getInvoiceLineTypes().get(12), customer.getLanguage(), null), 0, price, 0, 0,
						billQty, 0, true, null, null, null, 0, processBU.getID(), false);
				invLine.setPrice(0);
				invLine.setAmount(ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));

				if ((customer.getEmblemSpecification() == 1) || (customer.getEmblemSpecification() == 2)) {
					invLine.setParentInvoiceLineType(invoiceEntities.getInvoiceLineTypes().get(1));
				}
				if (iL_UtilityBean == null)
					iL_UtilityBean = Main.getBean(InvoiceLineUtilityBean.class);
				this.setInvoiceLineTypeAndSubtype(invLine, customer);
				iL_UtilityBean.addSpecialChargesToInvLine(invLine, specialCharges, custSpecChargeAmounts); // prostethkan ta special charges sthn on read grammh
				invoiceHeader.getInvoiceLines().add(invLine);
			}

			billQty = 0;
			amount = 0;
			if (price != -999) {
				price = 0;
			}
		}

	}
}
