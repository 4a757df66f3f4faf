/*
 * Builds the invoice lines of type 16, the special charges, for customer invoices and for
 * residential client invoices. attachSpecialChargesToInvoiceLines has to run first. It picks the
 * charge that is levied on other charges into spChargeAppliedToSpecialCharge, and it fills
 * invLinesCharged, which maps each charge to the invoice lines that form its base.
 * createSPECIALInvoiceLines and addSpecialChargeLines then read both fields. They price
 * fixed-amount charges by a quantity that depends on the frequency, and percentage charges on the
 * summed amount of their base lines. Cost-center report, cost-center invoice and per-business-unit
 * activity lists are filled next to each line through the three process beans. The residential
 * paths group client delivery-note charge rows into one line per run of equal code and price.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.DescriptionObject;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.AbstractInvoiceGenerator_OldMechanism;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.ClientInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDCostCenterSpecialCharge;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.pwb.IPDClientInvoiceCategoryCharge;
import obvatia.dto.delivery.DTOPackingNote;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every container lookup a fresh instance, so the charge-to-lines map and
 * the charge-on-charges field below belong to one generation run only.
 */
@Service
@Scope("prototype")
public class InvoiceLineSpecialCharge extends AbstractInvoiceLineGenerator {

	/**
	 * Counts a customer's active wearers on the invoice date for frequency-9 charges, either with
	 * -1 as the cost-center argument or with one cost center's ID.
	 */
	IPDWearer pdWearer;

	/**
	 * Resolves a client's default cost center, or the client's record holding its cost center, for
	 * the residential charge rows.
	 */
	IPDClient pdClient;

	/**
	 * Loads the charges linked to a cost center; they are consulted only when the default cost
	 * center is flagged as having specific special charges.
	 */
	IPDCostCenterSpecialCharge pdCostCenterSpecialCharge;

	/**
	 * Loads the customer's stops between the header's start and end dates, with kind 1 for
	 * frequency-7 charges and kind 2 for frequency-8 charges.
	 */
	IPDStop pdStop;

	/**
	 * Maps each charge to the invoice lines its amount is computed on. It is rebuilt in
	 * attachSpecialChargesToInvoiceLines and stays null until then. createSPECIALInvoiceLines
	 * appends the lines it creates under the charge-on-charges key, so that charge's base grows
	 * while the other charges are processed.
	 */
	private HashMap<SpecialCharge, ArrayList<?>> invLinesCharged;
	/**
	 * The first charge the customer has configured for line type 16, kept only when it is also one
	 * of the customer's charges. Null means no charge is levied on other charges. Both generators
	 * skip it in their main loop and price it from the base collected there.
	 */
	private SpecialCharge spChargeAppliedToSpecialCharge;

	protected IPDClientInvoiceCategoryCharge pdClientInvoiceCategoryCharge;

	/**
	 * The 16 passed up matches the line type checked by isInvoiceLineTypeDefined and looked up in
	 * getInvoiceLineTypes() throughout this class.
	 */
	InvoiceLineSpecialCharge() {
		super(16, 0);
	}

	/**
	 * Produces nothing unless line type 16 is defined and the header already has lines. It then
	 * notes whether any delivery note is chargeable, which later zeroes fixed frequency-6 charges,
	 * and calls addSpecialChargeLines with the invoice date as reference date only when the billed
	 * quantity of the extended lines is nonzero.
	 */
	@Override
	public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (!custInvGen.isInvoiceLineTypeDefined(16)) {
			return;
		}
		if (invoiceHeader.getInvoiceLines() == null || invoiceHeader.getInvoiceLines().size() == 0) {
			return;
		}

		boolean existsDeliveryNote = false;
		// The collection comes back untyped and is cast to packing notes; a note counts only when
		// it has no free-of-charge reason.
		ArrayList<PackingNote> deliveryNotes = (ArrayList<PackingNote>) custInvGen
				.getInitialCollection(CustomerCollection.DELIVERYNOTE);
		// getDistinctDeliveryDates returns null rather than an empty set when no note qualifies,
		// so the null check must come before the size check.
		HashSet hs = getDistinctDeliveryDates(deliveryNotes);
		if (hs != null && hs.size() >= 1) {
			existsDeliveryNote = true;
		}

		// A zero quantity suppresses every charge line. For example, extended lines billing 3 and
		// -3 pieces sum to 0, and no special charge is added.
		if (invoiceHeader.getInvoiceLines() != null && invoiceHeader.getInvoiceLines().size() != 0
				&& calculateQtyInvoiced(invoiceHeader) != 0) {
			addSpecialChargeLines(invoiceHeader, spChargeAppliedToSpecialCharge, existsDeliveryNote,
					invoiceHeader.getInvoiceDate());
		}
	}

	/**
	 * Makes two passes over the customer's charges once they are sorted by
	 * MySpecialChargeComparator. The first pass seeds the charge-on-charges base from
	 * specChargesAmounts. The second pass prices every other charge, adds each created amount to
	 * that base, and builds the charge-on-charges line when the loop reaches it. Charges sorted
	 * after it therefore never enter its amount. The parameter shadows the field of the same name,
	 * and the caller passes the field.
	 */
	private void addSpecialChargeLines(InvoiceHeader invoiceHeader, SpecialCharge spChargeAppliedToSpecialCharge,
			boolean existsDeliveryNote, java.sql.Date referenceDate) throws ServerArchipelException {
		Customer customer = invoiceHeader.getCustomer();
		// A customer with no charge list gets no lines; an empty list simply runs both loops zero
		// times.
		if (customer.getAllSpecialCharges() == null) {
			return;
		}

		custInvGen.write_debugMessage(2, "Create special charge lines");
		// The sort reorders the customer's own charge list in place, so later readers of
		// getAllSpecialCharges see this order.
		Collections.sort(customer.getAllSpecialCharges(),
				new AbstractInvoiceGenerator_OldMechanism.MySpecialChargeComparator(spChargeAppliedToSpecialCharge));
		Iterator<CustomerSpecialCharge> it = customer.getAllSpecialCharges().iterator();
		double overAmountForSpChargeAppliedToSpecialCharge = 0;
		// Kind-10 price lists active on the reference date. findSpecialChargePrice searches them
		// per charge and may return null, in which case the charge's own values are used.
		ArrayList specialChargePriceLists = pdPrices.getAllActivePriceLists(customer, 10, referenceDate, true);
		// Base amount per charge on the reference date. It must hold an entry for the
		// charge-on-charges and for every percentage charge reached, because the values are
		// unboxed without a null check.
		Map<SpecialCharge, Double> specChargesAmounts = invoiceEntities.getCustSpecChargeAmounts(customer,
				referenceDate);
		while (it.hasNext()) {
			CustomerSpecialCharge csc = it.next();
			// Only entries equal to the charge-on-charges add to the base here; every other charge
			// is handled in the second pass.
			if (spChargeAppliedToSpecialCharge != null && spChargeAppliedToSpecialCharge.equals(csc)) {
				overAmountForSpChargeAppliedToSpecialCharge += specChargesAmounts.get(csc).doubleValue();
			}
		}

		it = customer.getAllSpecialCharges().iterator();
		while (it.hasNext()) {
			CustomerSpecialCharge csc = it.next();
			if (spChargeAppliedToSpecialCharge != null && spChargeAppliedToSpecialCharge.equals(csc)) {
				// A zero base creates no line, and the continue below still runs, so the
				// charge-on-charges is never priced as an ordinary charge.
				if (overAmountForSpChargeAppliedToSpecialCharge != 0) {
					String description = null;
					// The description uses the customer's language, falls back to the plant
					// language, and stays null when neither exists.
					if (spChargeAppliedToSpecialCharge.getDescription(customer.getLanguage()) != null) {
						description = spChargeAppliedToSpecialCharge.getDescription(customer.getLanguage())
								.getDescription();
					} else if (spChargeAppliedToSpecialCharge
							.getDescription(invoiceEntities.getPlantLanguage()) != null) {
						description = spChargeAppliedToSpecialCharge
								.getDescription(invoiceEntities.getPlantLanguage()).getDescription();
					}

					GenericSpecialChargePrice currentPrice = pdPrices.findSpecialChargePrice(specialChargePriceLists,
							spChargeAppliedToSpecialCharge, invoiceHeader.getCustomer(), referenceDate);
					// Tax group lookup by kind 5 and the charge ID; the same call is used for
					// ordinary charges further down.
					TaxGroup taxGroup = iL_UtilityBean.getTaxGroup(custInvGen, invoiceEntities, customer,
							5, spChargeAppliedToSpecialCharge.getID());

					// The price-list percentage wins only when it is positive; otherwise the
					// charge's percentage active on the invoice date is used. For example, a price
					// with 0 and a charge with 2.5 give 2.5.
					double perc = 0;
					if (currentPrice != null) {
						if (currentPrice.getPercentage() > 0) {
							perc = currentPrice.getPercentage();
						}
					}
					if (perc == 0) {
						perc = spChargeAppliedToSpecialCharge.getActivePercentage(invoiceHeader.getInvoiceDate());
					}
					// For example, a base of 400 at 2.5 percent gives 10.
					double amt = overAmountForSpChargeAppliedToSpecialCharge * perc / 100;
					// The minimum and maximum come from the price list when it has a positive
					// value there, otherwise from the charge itself.
					double spcMinAmount;
					if (currentPrice != null) {
						if (currentPrice.getMinimumAmount() > 0) {
							spcMinAmount = currentPrice.getMinimumAmount();
						} else {
							spcMinAmount = spChargeAppliedToSpecialCharge.getMinimumAmount();
						}
					} else {
						spcMinAmount = spChargeAppliedToSpecialCharge.getMinimumAmount();
					}
					double spcMaxAmount;
					if (currentPrice != null) {
						if (currentPrice.getMaximumAmount() > 0) {
							spcMaxAmount = currentPrice.getMaximumAmount();
						} else {
							spcMaxAmount = spChargeAppliedToSpecialCharge.getMaximumAmount();
						}
					} else {
						spcMaxAmount = spChargeAppliedToSpecialCharge.getMaximumAmount();
					}

					// The clamps act only on a positive base and when the charge's min or max flag
					// is set. For example, an amount of 10 with a minimum of 15 becomes 15. A
					// maximum caps only when it exceeds the minimum, so a maximum of 0 never caps.
					if (amt < spcMinAmount && overAmountForSpChargeAppliedToSpecialCharge > 0
							&& spChargeAppliedToSpecialCharge.isHasMinim()) {
						amt = spcMinAmount;
					}
					if (amt > spcMaxAmount && overAmountForSpChargeAppliedToSpecialCharge > 0
							&& spcMaxAmount > spcMinAmount && spChargeAppliedToSpecialCharge.isHasMaxim()) {
						amt = spcMaxAmount;
					}

					// Base and amount are rounded to the currency's invoice decimals before
					// logging and line creation; the line stores the rounded base as its
					// over-amount.
					overAmountForSpChargeAppliedToSpecialCharge = ABSUtil.round(
							overAmountForSpChargeAppliedToSpecialCharge, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
					amt = ABSUtil.round(amt, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
					custInvGen.write_debugMessage(3,
							"SpecialCharge applied to special charge invoice line: "
									+ spChargeAppliedToSpecialCharge.getCode() + "," + "overAmount="
									+ overAmountForSpChargeAppliedToSpecialCharge + "," + "percentage=" + perc + ","
									+ "amount=" + amt);

					// An amount that rounds to zero skips line creation, and the continue goes on
					// to the next charge.
					if (amt == 0) {
						continue;
					}

					// The boolean argument is always true under US delivery days, else true only
					// for payment method 1. The line is booked on the invoice's business unit, and
					// its line number is drawn from the shared counter afterwards.
					InvoiceLineVarious invoiceLineVarious = createVariousInvoiceLine(invoiceEntities
							.getInvoiceLineTypes().get(16), invoiceHeader,spChargeAppliedToSpecialCharge.getCode(), description,
							ABSUtil.round(amt, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), perc,
							settingsAndModules.isDeliveryDaysUS() ? true : customer.getPaymentMethod() == 1,
							taxGroup, null, null, 0, null, null, invoiceHeader.getInvoiceBusinessUnit().getID(),
							spcMinAmount, spcMaxAmount);
					// A line stays subject to the invoice minimum only if its default says so and
					// the charge is flagged to be included in the minimum.
					invoiceLineVarious.setSubjectToMinimum(invoiceLineVarious.isSubjectToMinimum()
							&& spChargeAppliedToSpecialCharge.isIncludeInInvoiceMinimum());
					invoiceLineVarious.setOverAmount(
							ABSUtil.round(overAmountForSpChargeAppliedToSpecialCharge, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));
					invoiceLineVarious.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());

					if (!invoiceHeader.getInvoiceLines().contains(invoiceLineVarious)) {
					}
				}
				// Ends the charge-on-charges entry whether or not a line was made, so it never
				// falls into the ordinary pricing below.
				continue;
			}
			double percentage = 0;
			double amount = 0;
			double overAmount = 0;
			double price = 0;
			// Looks up the price per ordinary charge on the reference date; a null price means the
			// charge's own amount or percentage applies.
			GenericSpecialChargePrice currentPrice = pdPrices.findSpecialChargePrice(specialChargePriceLists, csc,
					invoiceHeader.getCustomer(), referenceDate);
			if (currentPrice != null) {
				// When the price starts after the reference date, the charge is skipped entirely.
				// Otherwise the charge's start date is overwritten with the price's start date,
				// which mutates the customer's charge object.
				if (ABSUtil.compareSQLDates(currentPrice.getStartDate(), referenceDate) > 0) {
					continue; // price is not yet valid on the reference date
				} else {
					csc.setStartDate(currentPrice.getStartDate());
				}
			}

			// Without a price, a percentage charge with a zero active percentage is skipped, and a
			// fixed charge with a zero active amount is skipped unless its frequency is 3. Such a
			// frequency-3 charge continues, and its amount is 0.
			if ((!csc.isFixedAmount()
					&& ((currentPrice == null && csc.getActivePercentage(referenceDate) == 0) == true))
					|| (csc.isFixedAmount()
							&& ((currentPrice == null && csc.getActiveAmount(referenceDate) == 0
									&& csc.getFrequency() != 3) ? true : false))) {
				continue;
			}
			// Under US delivery days, frequency-1 charges are skipped when
			// isSpecialChargeBilledOnFirstInvoice holds. They are also skipped when the
			// handling-charges setting is 1 or 2 and the customer bills neither garments nor linen
			// on the invoice date.
			if (settingsAndModules.isDeliveryDaysUS() && csc.getFrequency() == 1) {
				int directInvoiceHandlingCharges = settingsAndModules.getDirectInvoiceHandlingCharges();
				if (isSpecialChargeBilledOnFirstInvoice(invoiceHeader, customer)
						|| ((directInvoiceHandlingCharges == 1
								|| directInvoiceHandlingCharges == 2)
								&& !customer.isBilledGarmOnDate(invoiceHeader.getInvoiceDate())
								&& !customer.isBilledLinenOnDate(invoiceHeader.getInvoiceDate()))) {
					continue;
				}
			}

			double spcMinAmount = 0;
			double spcMaxAmount = 0;
			// The amount of a fixed charge is the price-list price or the amount active on the
			// invoice date, not on the reference date. A percentage of -999 marks the line as
			// fixed-amount.
			if (csc.isFixedAmount()) {
				double activeAmount = csc.getActiveAmount(invoiceHeader.getInvoiceDate());
				price = currentPrice != null ? currentPrice.getPrice() : activeAmount;
				percentage = -999;
				amount = currentPrice != null ? currentPrice.getPrice() : activeAmount;
				// Frequency 6 needs at least one chargeable delivery note; without one the amount
				// becomes 0 and no line is created.
				if (csc.getFrequency() == 6 && !existsDeliveryNote) {
					amount = 0;
				}
				custInvGen.write_debugMessage(3,
						"Fixed amount specialCharge: " + csc.getCode() + "," + "freq=" + csc.getFrequency() + ","
								+ "amount=" + amount
										+ (csc.getMinInvoiceAmount() == -999 ? ""
												: (",MinInvoiceAmount=" + csc.getMinInvoiceAmount()))
										+ (csc.getMaxInvoiceAmount() == -999 ? ""
												: (",MaxInvoiceAmount=" + csc.getMaxInvoiceAmount())));

				// When the total of the non-charge lines falls outside the charge's min/max
				// invoice amount, the amount is zeroed, and so no line is created for this charge.
				boolean shouldCreate = shouldCreateSpChargeInvoiceLine(csc, invoiceHeader.getInvoiceLines());
				if (!shouldCreate) {
					String strMsgg = "\t\tSpecialCharge inv line will not be created because the over amount ";
					if (csc.getMinInvoiceAmount() != -999) {
						strMsgg += " is smaller than " + csc.getMinInvoiceAmount() + "(MinInvAmt)";
					}
					if (csc.getMaxInvoiceAmount() != -999) {
						if (csc.getMinInvoiceAmount() != -999) {
							strMsgg += " or ";
						}
						strMsgg += " is bigger than " + csc.getMaxInvoiceAmount() + "(MaxInvAmt)";
					}

					amount = 0;
				}

				// Frequencies 1, 2 and 3 are zeroed once the invoice date is after the customer's
				// inactive date; a null inactive date never triggers this.
				if ((csc.getFrequency() == 1 || csc.getFrequency() == 3
						|| csc.getFrequency() == 2) && customer.getDateInactive() != null
						&& invoiceHeader.getInvoiceDate().compareTo(customer.getDateInactive()) > 0) {
					amount = 0;

					custInvGen.write_debugMessage(3,
							"SpecialCharge inv line will not be created because invoice date is greater than del to customer date inactive.");
				}
			} else {
				// The price-list percentage is used even when it is zero. The amount is base times
				// percentage. For example, a base of 1000 at 1.5 percent gives 15, and a maximum
				// of 12 with no minimum flag caps it at 12.
				percentage = (currentPrice != null) ? currentPrice.getPercentage()
						: csc.getActivePercentage(invoiceHeader.getInvoiceDate());
				overAmount = specChargesAmounts.get(csc).doubleValue();
				amount = overAmount * percentage / 100;
				if (csc.isHasMinim()) {
					spcMinAmount = (currentPrice != null) ? currentPrice.getMinimumAmount() : csc.getMinimumAmount();
					if (amount < spcMinAmount && overAmount > 0) {
						amount = spcMinAmount;
					}
				}
				if (csc.isHasMaxim()) {
					spcMaxAmount = (currentPrice != null) ? currentPrice.getMaximumAmount() : csc.getMaximumAmount();
					// When the minimum flag is off, spcMinAmount stays 0, so any positive maximum
					// can cap.
					if (amount > spcMaxAmount && overAmount > 0 && spcMaxAmount > spcMinAmount) {
						amount = spcMaxAmount;
					}
				}
				custInvGen.write_debugMessage(3,
						"Percentage specialCharge: " + csc.getCode() + "," + "overAmount=" + overAmount + ","
								+ "percentage=" + percentage + "," + "amount=" + amount);
			}

			String description = null;
			if (csc.getDescription(customer.getLanguage()) != null) {
				description = csc.getDescription(customer.getLanguage()).getDescription();
			} else if (csc.getDescription(invoiceEntities.getPlantLanguage()) != null) {
				description = csc.getDescription(invoiceEntities.getPlantLanguage()).getDescription();
			}

			// Only a nonzero amount makes a line. It is booked on the charge's own business unit
			// when set, else on the invoice's, and carries the computed min and max.
			TaxGroup taxGroup = iL_UtilityBean.getTaxGroup(custInvGen, invoiceEntities, customer,
					5, csc.getID());
			if (amount != 0) {
				amount = ABSUtil.round(amount, invoiceHeader.getCurrency().getInvoiceAmountDecimals());
				InvoiceLineVarious invoiceLineVarious = createVariousInvoiceLine(
						invoiceEntities.getInvoiceLineTypes().get(16), invoiceHeader,
						csc.getCode(), description, amount, percentage,
						 settingsAndModules.isDeliveryDaysUS() ? true : customer.getPaymentMethod() == 1,
						taxGroup, null, null, 0, null, null,
						csc.getBusinessUnit() != null ? csc.getBusinessUnit().getID()
								: invoiceHeader.getInvoiceBusinessUnit().getID(),
						spcMinAmount, spcMaxAmount);
				invoiceLineVarious.setSubjectToMinimum(
						invoiceLineVarious.isSubjectToMinimum() && csc.isIncludeInInvoiceMinimum());
				invoiceLineVarious.setOverAmount(ABSUtil.round(overAmount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()));

				// With a charge-on-charges present, each ordinary line is tagged with it, and its
				// amount is added to that charge's base. The base is consumed when the sorted loop
				// reaches the charge-on-charges.
				if (spChargeAppliedToSpecialCharge != null) {
					invoiceLineVarious.setAllSpecialCharges(new ArrayList<>());
					invoiceLineVarious.getAllSpecialCharges().add(spChargeAppliedToSpecialCharge);

					overAmountForSpChargeAppliedToSpecialCharge += amount;
				}

				invoiceLineVarious.setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());

				// For fixed frequency-9 charges the billed quantity is the wearer count over the
				// whole customer, and the line amount becomes count times amount. The base gets
				// the extra (count−1) times amount, because one amount was already added. For
				// example, 4 wearers at 5 give a line of 20 and add 15 more to the base.
				if (csc.getFrequency() == 9) {
					if (csc.isFixedAmount()) {
						double billedQty = pdWearer.getCountActiveWearersPerCustomer(invoiceHeader.getCustomer().getID(),
								invoiceHeader.getInvoiceDate(), -1);
						invoiceLineVarious.setBilledQty(billedQty);
						invoiceLineVarious.setAmount(billedQty * (amount));
						if (spChargeAppliedToSpecialCharge != null) {
							overAmountForSpChargeAppliedToSpecialCharge += (billedQty - 1) * amount;
						}
					} else {
						invoiceLineVarious.setBilledQty(0.0);
					}

				}

				// Only fixed charges carry a unit price on the line; percentage lines keep their
				// percentage instead.
				if (csc.isFixedAmount()) {
					invoiceLineVarious.setPrice(price);
				}

			}
		}
	}

	/**
	 * True when the invoice date is not the customer's first active delivery day of its week,
	 * judged with the route-obligation setting, and the handling-charges setting is 0. A true
	 * result skips frequency-1 charges under US delivery days.
	 */
	private boolean isSpecialChargeBilledOnFirstInvoice(InvoiceHeader invoiceHeader, Customer customer)
			throws ServerArchipelException {
		return (!utilityBean.isFirstActiveDeliveryDayOfWeek(settingsAndModules.isRouteObligated(), customer,
				invoiceHeader.getInvoiceDate()))
				&& settingsAndModules.getDirectInvoiceHandlingCharges() == 0;
	}

	/**
	 * Replaces the line's charge list with the given charges. For an extended line it also adds
	 * the line amount to each charge's running total in the table. For example, a line of 50
	 * raises a total of 100 to 150 and starts a missing total at 50. Null or empty input clears
	 * the list to null and leaves the table untouched.
	 */
	public void addSpecialChargesToInvLine(InvoiceLine invoiceLine, ArrayList specialCharges,
			Hashtable specChargesAmounts) {
		if (specialCharges == null || specialCharges.size() == 0 || specChargesAmounts == null) {
			invoiceLine.setAllSpecialCharges(null);
			return;
		}

		invoiceLine.setAllSpecialCharges(new ArrayList());
		Iterator it = specialCharges.iterator();
		while (it.hasNext()) {
			SpecialCharge specialCharge = (SpecialCharge) it.next();
			invoiceLine.getAllSpecialCharges().add(specialCharge);
			if (invoiceLine.isExtend()) {
				Double amount = (Double) specChargesAmounts.get(specialCharge);
				if (amount == null) {
					amount = 0.0;
				}
				specChargesAmounts.put(specialCharge, amount + invoiceLine.getAmount());
			}
		}
	}

	/**
	 * Collects the distinct delivery dates of the notes without a free-of-charge reason. It
	 * returns null, not an empty set, when the input is null or empty or no note qualifies.
	 */
	protected HashSet getDistinctDeliveryDates(ArrayList deliveryNotes) {
		HashSet deliveryDates = null;
		if (deliveryNotes != null && deliveryNotes.size() >= 1) {
			Iterator itDNotes = deliveryNotes.iterator();
			while (itDNotes.hasNext()) {
				PackingNote pn = (PackingNote) itDNotes.next();
				if (pn.getFreeOfChargeReason() == null) {
					if (deliveryDates == null) {
						deliveryDates = new HashSet();
					}
					deliveryDates.add(pn.getDeliveryDate());
				}
			}
		}
		return deliveryDates;
	}

	/**
	 * Both limits at -999 mean no limit, and the line is always allowed. Otherwise it sums the
	 * amounts of the typed, extended lines that are not special charges, and blocks the line at or
	 * below the minimum and at or above the maximum. For example, with a minimum of 100, a total
	 * of 100 blocks the line and 100.01 allows it.
	 */
	protected boolean shouldCreateSpChargeInvoiceLine(SpecialCharge specialCharge, ArrayList invoiceLines) {
		if (specialCharge.getMinInvoiceAmount() == -999 && specialCharge.getMaxInvoiceAmount() == -999) {
			return true;
		}

		double overAmount = 0;
		if (invoiceLines != null && invoiceLines.size() > 0) {
			Iterator it = invoiceLines.iterator();
			while (it.hasNext()) {
				InvoiceLine il = (InvoiceLine) it.next();
				if (il.getInvoiceLineType() != null && il.isExtend()
						&& il.getInvoiceLineType().getType() != 16) {
					overAmount += il.getAmount();
				}
			}
		}

		boolean create = true;
		if (specialCharge.getMinInvoiceAmount() != -999 && overAmount <= specialCharge.getMinInvoiceAmount()) {
			create = false;
		}
		if (specialCharge.getMaxInvoiceAmount() != -999 && specialCharge.getMaxInvoiceAmount() <= overAmount) {
			create = false;
		}

		return create;
	}

	/**
	 * Sums the billed quantity of the extended lines only. The stream needs a non-null line list,
	 * which the caller checks first.
	 */
	private double calculateQtyInvoiced(InvoiceHeader invoiceHeader) {
		return invoiceHeader.getInvoiceLines().stream().filter(t -> t.isExtend())
				.mapToDouble(t -> t.getBilledQty()).sum();
	}

	/**
	 * Residential client invoices get two sets of charge lines: one grouped from client
	 * delivery-note charges, and one per invoice category. Passing false makes the category
	 * charges priced at their amount active on the end date.
	 */
	public void doGenerateResidentialClientInvoiceLines(AbstractCustomerInvoiceGenerator custInvGen,
			ClientInvoiceGenerator clientInvoiceGenerator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities)
			throws ServerArchipelException {
		if (!custInvGen.isInvoiceLineTypeDefined(16)) {
			return;
		}

		createResidentialSpecialClientInvoiceLines(custInvGen, clientInvoiceGenerator, invoiceHeader, invoiceEntities);
		createResidentialSpecialClientInvCategInvoiceLines(custInvGen, invoiceHeader, invoiceEntities,
				clientInvoiceGenerator.getInvoiceParametersForClientDTO().getSpChargesPerInvCategory(), false);
	}

	/**
	 * Turns client delivery-note charge rows into invoice lines. Sorted rows are grouped into runs
	 * of equal charge code and active amount, and each run is flushed into one line by
	 * createInvoiceLine. Without WEEKSTATISTICS the row quantities are summed. With it,
	 * cost-center lists are built per row, and the quantity comes from them at flush time.
	 */
	private void createResidentialSpecialClientInvoiceLines(AbstractCustomerInvoiceGenerator custInvGen,
			ClientInvoiceGenerator clientInvoiceGenerator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities)
			throws ServerArchipelException {
		custInvGen.write_debugMessage(1, "Create SPECIAL CHARGES Invoice Lines based on ClientDeliveryNotes");
		ArrayList clientDelNoteSpCharges = clientInvoiceGenerator.getInvoiceParametersForClientDTO()
				.getClientDelNoteSpCharges();
		if (clientDelNoteSpCharges == null || clientDelNoteSpCharges.size() == 0) {
			return;
		}

		custInvGen.write_debugMessage(1, "Number of client del note sp charge lines =" + clientDelNoteSpCharges.size());
		// The sort reorders the DTO's own list and puts equal codes next to each other, which the
		// run detection below relies on.
		Collections.sort(clientDelNoteSpCharges, new MyCDNSCComparator(invoiceHeader.getEndDate()));
		SpecialCharge prevSpCharge = null;
		// Sentinel price before the first row; the first row never flushes because prevSpCharge is
		// still null.
		double price = -999.999;
		int billQty = 0;
		boolean hasWeekStatistics = custInvGen.hasModule("WEEKSTATISTICS");
		ArrayList processedCDNSPCharges = new ArrayList();
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);

		Iterator it = clientDelNoteSpCharges.iterator();
		while (it.hasNext()) {
			ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) it.next();
			double activeAmt = clientdeliverynotespeccharge.getSpecialCharge()
					.getActiveAmount(invoiceHeader.getEndDate());

			// A run ends when the code changes or the active amount changes. For example, rows
			// A@2, A@2, A@3 and B@3 flush as A with quantity 2, A with 1, and B with 1.
			if (prevSpCharge != null
					&& (!clientdeliverynotespeccharge.getSpecialCharge().getCode()
							.equals(prevSpCharge.getCode())
							|| (activeAmt != price && price != -999.99))) {
				createInvoiceLine(custInvGen, clientInvoiceGenerator, invoiceHeader, invoiceEntities, prevSpCharge, price, billQty,
						hasWeekStatistics, processedCDNSPCharges, costCenterReportLines, costCenterInvoiceLines, ccrp, ccil);

				// The running state is reset after each flush. The cost-center lists are renewed
				// only with WEEKSTATISTICS, since processCC is the only thing that fills them.
				billQty = 0;
				processedCDNSPCharges = new ArrayList();
				if (hasWeekStatistics) {
					costCenterReportLines = new ArrayList();
					costCenterInvoiceLines = new ArrayList();
				}
			}

			if (!hasWeekStatistics) {
				billQty += clientdeliverynotespeccharge.getQuantity();
			} else {
				processCC(custInvGen, invoiceHeader, costCenterReportLines, costCenterInvoiceLines, ccrp, ccil,
						clientdeliverynotespeccharge);
			}

			processedCDNSPCharges.add(clientdeliverynotespeccharge);
			prevSpCharge = clientdeliverynotespeccharge.getSpecialCharge();
			// The amount active on the header's end date becomes the price of the current run and
			// the value the next row is compared against.
			price = activeAmt;
		}

		// The final run is flushed after the loop. Since the list is known to be non-empty here,
		// prevSpCharge is set.
		createInvoiceLine(custInvGen, clientInvoiceGenerator, invoiceHeader, invoiceEntities, prevSpCharge, price,billQty,hasWeekStatistics,
				processedCDNSPCharges, costCenterReportLines, costCenterInvoiceLines, ccrp, ccil);
	}

	/**
	 * Sets the client's default cost center on the row, then adds its quantity to the report list
	 * by delivery date when ClientInvoicedBasedOn is 0, else by batch year and week, and finally
	 * to the cost-center invoice list.
	 */
	private void processCC(AbstractCustomerInvoiceGenerator customerInvoiceGenerator, InvoiceHeader invoiceHeader,
			ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, CostCenterReportProcess ccrp,
			CostCenterInvoiceLineProcess ccil, ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge)
			throws ServerArchipelException {
		clientdeliverynotespeccharge.setCostCenter(pdClient.getDefaultCostCenter(invoiceHeader.getCustomer().getID(),
				clientdeliverynotespeccharge.getClientDeliveryNote().getClient().getID()));
		if (customerInvoiceGenerator.getSettingOrModule().getClientInvoicedBasedOn() == 0) {
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, clientdeliverynotespeccharge.getCostCenter(),
					clientdeliverynotespeccharge.getClientDeliveryNote().getDeliveryDate(),
					clientdeliverynotespeccharge.getQuantity());
		} else {
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, clientdeliverynotespeccharge.getCostCenter(),
					clientdeliverynotespeccharge.getClientDeliveryNote().getBatch().getYear(),
					clientdeliverynotespeccharge.getClientDeliveryNote().getBatch().getWeek(),
					clientdeliverynotespeccharge.getQuantity());
		}
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, clientdeliverynotespeccharge.getCostCenter(),
				clientdeliverynotespeccharge.getQuantity());
	}

	/**
	 * With WEEKSTATISTICS, the report total replaces the counted quantity, truncated to int, and
	 * both lists are priced at currency decimals plus two. A zero quantity makes no line and
	 * leaves the run's rows unlinked. Otherwise a subtype-37 line is booked on the session's
	 * current business unit, and every row in the run is linked to it and recorded as processed.
	 */
	private void createInvoiceLine(AbstractCustomerInvoiceGenerator customerInvoiceGenerator, ClientInvoiceGenerator clientInvoiceGenerator, InvoiceHeader invoiceHeader,
			InvoiceEntities invoiceEntities, SpecialCharge prevSpCharge, double price, int billQty,
			boolean hasWeekStatistics, ArrayList processedCDNSPCharges, ArrayList costCenterReportLines,
			ArrayList costCenterInvoiceLines, CostCenterReportProcess ccrp, CostCenterInvoiceLineProcess ccil)
			throws ServerArchipelException {
		if (hasWeekStatistics) {
			billQty = (int) ccrp.processCostCenterReport(costCenterReportLines, price, 0, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
					1);
			ccil.processCostCenterInvoice(costCenterInvoiceLines, price, 0, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
					1, 1);
		}

		String descrSC = null;
		// The description falls back from the customer's language to the plant language, and stays
		// null when neither is defined.
		DescriptionObject dObjSC = prevSpCharge.getDescription(invoiceHeader.getCustomer().getLanguage());
		if (dObjSC == null) {
			dObjSC = prevSpCharge.getDescription(invoiceEntities.getPlantLanguage());
		}
		if (dObjSC != null) {
			descrSC = dObjSC.getDescription();
		}

		if (billQty != 0) {
			// The amount is quantity times price, rounded to the currency's decimals. For example,
			// 3 times 4.25 gives 12.75.
			InvoiceLine invLine = createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(16),
					invoiceHeader, prevSpCharge.getCode(), descrSC, billQty, 0, 0,
					 ABSUtil.round(billQty * price, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), price,
							session.getCurrentBusinessUnit().getID(), "", 0, 0, 0, 0);
			invLine.setInvoiceLineSubType(37);
			invLine.setPrice(price);
			// Takes a temporary ID from the client generator's counter, distinct from the
			// invoice-entities counter used in the customer path.
			invLine.setTemporarDummyID(clientInvoiceGenerator.incrementCrtTemporarDummyID());
			if (hasWeekStatistics) {
				invLine.setAllCostCenterReportLines(costCenterReportLines);
				invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
			}
			Iterator itP = processedCDNSPCharges.iterator();
			while (itP.hasNext()) {
				ClientDeliveryNoteSpecCharge processedCDNSC = (ClientDeliveryNoteSpecCharge) itP.next();
				processedCDNSC.setInvoiceLine(invLine);
				processedCDNSC.setPrice(price);
			}
			invoiceEntities.getProcessedInvoiceEntities().getProcessedCDNSPCharges().addAll(processedCDNSPCharges);
		}
	}

	/**
	 * Adds one line per charge listed for the invoice category, with quantity 1 and amount equal
	 * to its factor. The factor is the charge's new amount when forCustomer is set, else its
	 * amount active on the end date. Nothing is added for a null or empty list or a header without
	 * lines.
	 */
	private void createResidentialSpecialClientInvCategInvoiceLines(AbstractCustomerInvoiceGenerator custInvGen,
			InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities,
			ArrayList<SpecialCharge> spChargesPerInvCategory, boolean forCustomer) throws ServerArchipelException {
		if (spChargesPerInvCategory == null) {
			return;
		}
		if (!forCustomer) {
			custInvGen.write_debugMessage(1,
					"Number of sp charge defined per invoice category =" + spChargesPerInvCategory.size());
		}
		if (spChargesPerInvCategory.isEmpty() || invoiceHeader.getInvoiceLines() == null
				|| invoiceHeader.getInvoiceLines().size() == 0) {
			return;
		}

		custInvGen.write_debugMessage(1, "Create SPECIAL CHARGES Invoice Lines defined per Invoice Category");
		for (SpecialCharge specialCharge : spChargesPerInvCategory) {

			String descrSC = null;
			DescriptionObject dObjSC = specialCharge.getDescription(invoiceHeader.getCustomer().getLanguage());
			if (dObjSC == null) {
				dObjSC = specialCharge.getDescription(invoiceEntities.getPlantLanguage());
			}
			if (dObjSC != null) {
				descrSC = dObjSC.getDescription();
			}

			long billedQty = 1;
			double factor = forCustomer ? specialCharge.getNewAmount()
					: specialCharge.getActiveAmount(invoiceHeader.getEndDate());

			// With a quantity of 1 the line amount equals the factor, and the factor is also
			// stored as the unit price below.
			InvoiceLine invoiceLine = createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(16),
					invoiceHeader, specialCharge.getCode(), descrSC, billedQty, 0, 0, billedQty * factor, 0,
					invoiceHeader.getInvoiceBusinessUnit().getID(), "", 0, 0, 0, 0);
			invoiceLine.setSubjectToMinimum(invoiceLine.isSubjectToMinimum() && specialCharge.isIncludeInInvoiceMinimum());
			invoiceLine.setPrice(factor);
			invoiceLine.setInvoiceLineSubType(37);
			// Under WEEKSTATISTICS the line gets records on the customer's default cost center for
			// the ISO-style year and week of the header's end date; without such a cost center it
			// gets none.
			if (hasModule("WEEKSTATISTICS")) {
				CostCenter defaultCostCenter = invoiceEntities.getDefaultCostCenter(invoiceHeader.getCustomer().getID());
				if (defaultCostCenter != null) {
					createDefaultCostCenterRecords(invoiceLine, defaultCostCenter,
							ABSUtil.getYearNumberOfWeek(invoiceLine.getInvoiceHeader().getEndDate()),
							ABSUtil.getWeekNumber(invoiceLine.getInvoiceHeader().getEndDate()));
				}
			}

		}
	}

	/**
	 * Creates the type-16 lines for one header from the restricted customer charges, then the line
	 * for the charge-on-charges. It must run after attachSpecialChargesToInvoiceLines, whose field
	 * state it reads and extends. A fixed charge gets a quantity chosen by its frequency and is
	 * priced at quantity times factor. A percentage charge is priced on its base lines. The return
	 * value is the charge-on-charges code when that charge is eligible on this header, whether or
	 * not a line came out, otherwise null.
	 */
	public String createSPECIALInvoiceLines(AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator,
			CostCenter defaultCostCenter, final ArrayList<SpecialCharge> restrictedCustSpecialCharges,
			InvoiceHeader invoiceHeader, ArrayList<PackingNote> deliveryNotes) throws ServerArchipelException {
		// The number of deliveries is used as the quantity of frequency-2 charges on invoices of
		// type 1.
		int noOfDeliveries = customerInvoiceGenerator.getParam().getNoOfDeliveries();
		InvoiceLineTaxes iltax = Main.getBean(InvoiceLineTaxes.class);
		boolean hasBDE = settingsAndModules.hasModule("BDE");
		boolean databasecodeURM = settingsAndModules.isDatabasecodeURM();
		// With the BDE module or the URM database code, charges may still be added to a header
		// without lines; emptyBDEinvoice marks that case.
		boolean forNoInvoiceLines = settingsAndModules.hasModule("BDE")
				|| settingsAndModules.isDatabasecodeURM() ? true : false;
		boolean hasInvoicePerActivity = settingsAndModules.hasModule("INVOICEPERACTIVITY");
		int roundTotalAmntInvoice = settingsAndModules.getRoundTotalAmntInvoice();
		// With INVOICECURRENCY, the customer currency's rounding method replaces the global one;
		// method 3 rounds percentage line amounts to whole units.
		if (custInvGen.getSettingOrModule().hasModule("INVOICECURRENCY")) {
			roundTotalAmntInvoice = invoiceHeader.getCustomer().getCurrency().getRoundingMethod();
		}
		boolean specialChargeDelPerPieceRent = settingsAndModules.isSpecialChargeDelPerPieceRent();
		boolean zeroLines = settingsAndModules.isZeroLines();
		boolean direct = customerInvoiceGenerator.getParam().isDirect();

		HashMap deliveryDatesNoCorrTickets = invoiceEntities.getDeliveryDatesNoCorrTickets();
		Country taxableCountry = invoiceEntities.getTaxableCountry();

		// A null charge list returns null. A header without lines returns null unless the
		// no-invoice-lines mode is on.
		if ((restrictedCustSpecialCharges == null)
				|| (!forNoInvoiceLines && (invoiceHeader.getInvoiceLines() == null
						|| invoiceHeader.getInvoiceLines().size() == 0))) {
			return null;
		}

		// For per-activity invoices, this finds an invoiced activity that includes charges not
		// related to an activity; when several match, the last one's processing business unit is
		// kept.
		boolean isInvoicePerActivity = invoiceHeader.getCustomer().isSplitInvoicesPerActivity()
				&& hasInvoicePerActivity;
		boolean existActivityWithNotRelatedCharge = false;
		long processingBUWithNotRelatedCharge = -1;
		boolean addFixedSpecialCharge = true;
		if (isInvoicePerActivity) {
			if (invoiceHeader.getCustomerActivitiesInvoiced() != null
					&& invoiceHeader.getCustomerActivitiesInvoiced().size() > 0) {
				Iterator it = invoiceHeader.getCustomerActivitiesInvoiced().iterator();
				while (it.hasNext()) {
					CustomerActivities cua = (CustomerActivities) it.next();
					if (cua.isIncludeNotActivityRelCharges()) {
						existActivityWithNotRelatedCharge = true;
						processingBUWithNotRelatedCharge = cua.getProcessBusinessUnit().getID();
					}
				}
			}
		}

		// When the default cost center has no specific charges and nothing has been invoiced on a
		// cost center yet, the default becomes the last invoiced one and is stored in
		// invoiceEntities for later calls.
		ArrayList costCenterSpecialCharges = new ArrayList();
		CostCenter lastInvoicedCostCenter = invoiceEntities.getLastInvoicedCostCenter();
		if (defaultCostCenter != null) {
			costCenterSpecialCharges = pdCostCenterSpecialCharge.loadAll(null, defaultCostCenter.getID());
			if (lastInvoicedCostCenter == null) {
				if (!defaultCostCenter.isSpecificSpecialCharge()) {
					lastInvoicedCostCenter = new CostCenter(defaultCostCenter.getID());
					invoiceEntities.setLastInvoicedCostCenter(lastInvoicedCostCenter);
				}
			}
		}

		boolean emptyBDEinvoice = forNoInvoiceLines && (invoiceHeader.getInvoiceLines() == null
				|| invoiceHeader.getInvoiceLines().size() == 0) ? true : false;

		// Kind-10 price lists active on the end date; each charge looks up its price in them, and
		// a missing price falls back to the charge's own values.
		ArrayList specialChargePriceLists = pdPrices.getAllActivePriceLists(invoiceHeader.getCustomer(),
				10, invoiceHeader.getEndDate(), true);

		customerInvoiceGenerator.write_debugMessage(2, "Number of SPECIAL CHARGE Price Lists "
				+ (specialChargePriceLists == null ? -1 : specialChargePriceLists.size()));
		// Sorts the caller's list in place with the charge-on-charges passed to the comparator.
		Collections.sort(restrictedCustSpecialCharges,
				new AbstractInvoiceGenerator_OldMechanism.MySpecialChargeComparator(spChargeAppliedToSpecialCharge));
		Iterator it = restrictedCustSpecialCharges.iterator();
		BusinessUnit processBU_forInvoiceLine = null;
		while (it.hasNext()) {
			CustomerSpecialCharge specialCharge = (CustomerSpecialCharge) it.next();
			if (spChargeAppliedToSpecialCharge != null && spChargeAppliedToSpecialCharge.equals(specialCharge)) {
				// handled separately after this loop
				continue;
			}

			String descrSC = null;
			DescriptionObject dObjSC = specialCharge.getDescription(invoiceHeader.getCustomer().getLanguage());
			if (dObjSC == null) {
				dObjSC = specialCharge.getDescription(invoiceEntities.getPlantLanguage());
			}
			if (dObjSC != null) {
				descrSC = dObjSC.getDescription();
			}

			GenericSpecialChargePrice currentPrice = pdPrices.findSpecialChargePrice(specialChargePriceLists,
					specialCharge, invoiceHeader.getCustomer(), invoiceHeader.getEndDate());

			// Without a default cost center this stays false. With specific charges, only linked
			// charges are eligible. Otherwise fixed charges of frequency 1, 2, 7 or 8 are eligible
			// only on the last invoiced cost center, and all other charges are always eligible.
			boolean shouldInvoiceOnCostCenter = false;
			if (defaultCostCenter != null) {
				if (defaultCostCenter.isSpecificSpecialCharge()) {
					if (costCenterSpecialCharges.contains(specialCharge)) {
						shouldInvoiceOnCostCenter = true;
					}
				} else {
					boolean onLastCostCenterOnly = false;
					if (specialCharge.isFixedAmount()
							&& (specialCharge.getFrequency() == 1
									|| specialCharge.getFrequency() == 2
									|| specialCharge.getFrequency() == 7
									|| specialCharge.getFrequency() == 8)) {
						onLastCostCenterOnly = true;
					}
					if (!onLastCostCenterOnly || ((lastInvoicedCostCenter != null)
							&& defaultCostCenter.getID() == lastInvoicedCostCenter.getID())) {
						shouldInvoiceOnCostCenter = true;
					}
				}
			}

			// when split per cost center, only charges that apply to this cost center are handled
			if (invoiceHeader.getSplitLevel() == 2 && shouldInvoiceOnCostCenter
					|| invoiceHeader.getSplitLevel() != 2) {

				if (specialCharge.isFixedAmount()) {
					// fixed amount special charge
					processBU_forInvoiceLine = new BusinessUnit();
					// On per-activity invoices without such an activity, fixed frequency-1 charges
					// are skipped here. The first one checks that the customer has an activity
					// including not-related charges, throws when none exists, and logs that
					// activity's invoice frequency. The flag keeps the check to once per call.
					if (isInvoicePerActivity && !existActivityWithNotRelatedCharge
							&& specialCharge.getFrequency() == 1) {
						if (addFixedSpecialCharge) {
							addFixedSpecialCharge = false;
							CustomerActivities activityWithNotRelatedCharge = pdCustomerActivities
									.getCustomerActivityIncludeNotRelated(invoiceHeader.getCustomer().getID());
							if (activityWithNotRelatedCharge == null) {
								throw new ServerArchipelException(
										"Fixed WEEKLY special charges not added because no activity"
												+ " that should include 'not related charges' was found");
							}
							customerInvoiceGenerator.write_processLOG("Fixed WEEKLY special charges will be added on a "
									+ "different invoice, separate or with frequency "
									+ activityWithNotRelatedCharge.getInvoiceFrequency().getID());
						}
						continue;
					}

					InvoiceLineVarious invoiceLine = null;
					long billedQty = 0;

					// The factor is the price-list price, or the amount active on the end date
					// when no price exists.
					double factor = ((currentPrice != null) ? currentPrice.getPrice()
							: specialCharge.getActiveAmount(invoiceHeader.getEndDate()));

					boolean acceptSpecialCharge = false;
					ArrayList costCenterReportLines = new ArrayList();
					ArrayList costCenterInvoiceLines = new ArrayList();
					ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();

					// On invoices of type 1, frequencies other than 1, 5 and 6 are accepted:
					// frequency 2 takes the number of deliveries, 3 and 4 take 1, and the rest
					// keep 0 unless a later branch sets a quantity.
					if (invoiceHeader.getInvoiceType() == 1
							&& specialCharge.getFrequency() != 5
							&& specialCharge.getFrequency() != 6
							&& specialCharge.getFrequency() != 1) {
						acceptSpecialCharge = true;
						if (specialCharge.getFrequency() == 2) {
							billedQty = noOfDeliveries;
						} else if ((specialCharge.getFrequency() == 3)
								|| (specialCharge.getFrequency() == 4)) {
							billedQty = 1;
						}
					}
					if (invoiceHeader.getInvoiceType() == 4 && direct
							&& specialCharge.getFrequency() == 4) {
						acceptSpecialCharge = true;
						billedQty = 1;
					}

					// Frequency 1 counts the helper dates per week on the default cost center,
					// filling both lists. They are priced at the factor only when both quantity
					// and factor are nonzero.
					if (specialCharge.getFrequency() == 1 && shouldInvoiceOnCostCenter
							&& !emptyBDEinvoice && invoiceEntities.getHelperDates() != null
							&& invoiceEntities.getHelperDates().size() >= 1) {
						acceptSpecialCharge = true;
						billedQty = ccrp.splitDaysPerWeek(invoiceEntities.getHelperDates(), defaultCostCenter,
								costCenterReportLines, costCenterInvoiceLines, ccil);
						if (billedQty != 0 && factor != 0) {
							ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
									invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
									1, 1);
							ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
									invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 0,
									1);
						}
					}

					Hashtable processBUccr = new Hashtable();
					Hashtable processBUcci = new Hashtable();
					Hashtable billedQtyForProcessBU = new Hashtable();
					// Frequencies 10 and 5 work from the lines this charge is levied on. With the
					// per-piece rent setting and frequency 5, delivered pieces are counted per
					// processing business unit from copied delivery notes. Otherwise the
					// cost-center and activity data of the charged lines are merged.
					if ((specialCharge.getFrequency() == 10
							|| specialCharge.getFrequency() == 5) && !emptyBDEinvoice) {
						acceptSpecialCharge = true;
						ArrayList invLines = invLinesCharged != null ? (ArrayList) invLinesCharged.get(specialCharge)
								: null;
						if (specialChargeDelPerPieceRent
								&& specialCharge.getFrequency() != 10) {
							// work on copies so the original delivery notes stay unchanged
							ArrayList deliveryNotesCopyForSP = null;
							if (deliveryNotes != null && deliveryNotes.size() != 0) {
								deliveryNotesCopyForSP = new ArrayList();
								Iterator<PackingNote> deliveryNotesIt = deliveryNotes
										.iterator();
								while (deliveryNotesIt.hasNext()) {
									// Copy
									PackingNote oldDN = deliveryNotesIt.next();
									PackingNote dn = (PackingNote) oldDN.makeCopy();
									if (oldDN.getAllPackingNoteLines() != null) {
										// Only the line list is cloned, and ArrayList.clone is
										// shallow, so the matching below removes entries from the
										// copy's list while the line objects stay shared.
										dn.setAllPackingNoteLines((ArrayList) oldDN.getAllPackingNoteLines().clone());
									}
									deliveryNotesCopyForSP.add(dn);
								}
							}
							// end of copying packing notes
							billedQtyForProcessBU = processDeliveryNotesForSpecialChargePerDeliveredPieces(
									customerInvoiceGenerator, deliveryNotesCopyForSP, invLines, specialCharge.getID());
							deliveryNotesCopyForSP = null;

							// Every business unit books into the same two lists, so billedQty and
							// processBU_forInvoiceLine end up holding the last key enumerated, in
							// Hashtable order.
							if (billedQtyForProcessBU != null && factor != 0) {
								Enumeration enumProcessBU = billedQtyForProcessBU.keys();
								while (enumProcessBU.hasMoreElements()) {
									long processBU_ID = (Long) enumProcessBU.nextElement();
									billedQty = (Long) billedQtyForProcessBU.get(processBU_ID);
									if (billedQty != 0 && factor != 0) {
										ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, defaultCostCenter,
												invoiceHeader.getEndDate(), billedQty);
										// The cost-center invoice entry carries the quantity and
										// its amount, factor times quantity rounded to currency
										// decimals. For example, 3 pieces at 2.5 give 7.5.
										ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, defaultCostCenter,
												billedQty, ABSUtil.round(factor / 1 * billedQty, invoiceHeader.getCurrency().getInvoiceAmountDecimals()),
												billedQty, true);
									}
									processBUccr.put(processBU_ID, costCenterReportLines);
									processBUcci.put(processBU_ID, costCenterInvoiceLines);
									processBU_forInvoiceLine = new BusinessUnit(processBU_ID);
								}
							}
						} else {
							processPerDelPieceChargedInvLines(invLines, costCenterReportLines, costCenterInvoiceLines,
									invoiceLineActivitiesPerProcBU, processBU_forInvoiceLine);
						}
					}

					// Frequency 6 walks the delivery dates without correction tickets per business
					// unit. billedQty accumulates over all business units, and the lists are
					// priced on each pass with a nonzero quantity. A business unit ID of -1 maps
					// to the session's current business unit. With the per-activity module, a
					// total that is still zero rejects the charge.
					if (deliveryDatesNoCorrTickets != null && specialCharge.getFrequency() == 6
							&& !emptyBDEinvoice) {
						acceptSpecialCharge = true;
						if (deliveryDatesNoCorrTickets.keySet() != null) {
							Iterator itBu = deliveryDatesNoCorrTickets.keySet().iterator();
							while (itBu.hasNext()) {
								BusinessUnit bu = (BusinessUnit) itBu.next();
								HashMap deliveryDatesSP = (HashMap) deliveryDatesNoCorrTickets.get(bu);
								// When the customer splits invoices with value 2, only the default
								// cost center's dates are counted; otherwise the dates of all cost
								// centers are merged first.
								if (invoiceHeader.getCustomer().getSplitInvoices() == 2) {
									long billedQtyBU = processPerDelDateChargedInvLines(customerInvoiceGenerator,
											deliveryDatesSP, defaultCostCenter, costCenterReportLines,
											costCenterInvoiceLines);
									customerInvoiceGenerator.write_debugMessage(2,
											"Billed qty = " + billedQtyBU + " for BUid: " + bu.getID()
													+ " (for split up per cc)");
									billedQty += billedQtyBU;
								} else {
									// The merged set removes dates shared by several cost centers,
									// which matters when each date is counted once.
									HashSet deliveryDatesNoCorrectionTicket = new HashSet();
									Iterator itd = deliveryDatesSP.keySet().iterator();
									while (itd.hasNext()) {
										long costCenterID = ((Long) itd.next()).longValue();
										HashSet deliveryDays = (HashSet) deliveryDatesSP.get(costCenterID);
										deliveryDatesNoCorrectionTicket.addAll(deliveryDays);
									}
									long billedQtyBU = processPerDelDateChargedInvLinesNoSplitUp(
											customerInvoiceGenerator, deliveryDatesSP, deliveryDatesNoCorrectionTicket,
											costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU);
									customerInvoiceGenerator.write_debugMessage(2,
											"Billed qty = " + billedQtyBU + " for BU: " + bu.getID() + " (no split up)");
									billedQty += billedQtyBU;
								}
								if (billedQty != 0 && factor != 0) {
									ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
											invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
											1, 1);
									ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
											invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 0,
											1);
								}
								processBUccr.put(bu.getID() != -1 ? bu.getID() : session.getCurrentBusinessUnit().getID(),
										costCenterReportLines);
								processBUcci.put(bu.getID() != -1 ? bu.getID() : session.getCurrentBusinessUnit().getID(),
										costCenterInvoiceLines);
								billedQtyForProcessBU
										.put(bu != null && bu.getID() != -1 ? bu.getID()
												: session.getCurrentBusinessUnit().getID(), billedQty);
								processBU_forInvoiceLine = bu != null && bu.getID() != -1 ? bu
										: session.getCurrentBusinessUnit();
								if (billedQty == 0 && hasInvoicePerActivity) {
									acceptSpecialCharge = false;
								}
							}
						}
					}

					// Frequency 2, given delivery notes and an eligible cost center, counts the
					// visit dates per week the same way frequency 1 counts the helper dates.
					if (deliveryNotes != null && specialCharge.getFrequency() == 2
							&& !emptyBDEinvoice && shouldInvoiceOnCostCenter) {
						acceptSpecialCharge = true;
						billedQty = ccrp.splitDaysPerWeek(invoiceEntities.getVisitDates(), defaultCostCenter,
								costCenterReportLines, costCenterInvoiceLines, ccil);
						if (billedQty != 0 && factor != 0) {
							ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
									invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
									1, 1);
							ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
									invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
									1);
						}
					}

					// Under BDE, on invoice types other than 4 and 6, frequencies 7 and 8 count
					// the customer's stops of kind 1 or 2 in the header period, and frequencies 3
					// and 4 bill a quantity of 1.
					if (hasBDE && invoiceHeader.getInvoiceType() != 4
							&& invoiceHeader.getInvoiceType() != 6) {
						if (specialCharge.getFrequency() == 7 && shouldInvoiceOnCostCenter) {
							acceptSpecialCharge = true;
							ArrayList stops = pdStop.getStopsForCustomer(invoiceHeader.getCustomer().getID(), 1,
									invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
							billedQty = ccrp.processPerStopInvLines(stops, defaultCostCenter, costCenterReportLines,
									costCenterInvoiceLines, ccil);
							if (billedQty != 0 && factor != 0) {
								ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
										invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
										1, 1);
								ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
										invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
										1);
							}
						}
						if (specialCharge.getFrequency() == 8 && shouldInvoiceOnCostCenter) {
							acceptSpecialCharge = true;
							ArrayList stops = pdStop.getStopsForCustomer(invoiceHeader.getCustomer().getID(), 2,
									invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
							billedQty = ccrp.processPerStopInvLines(stops, defaultCostCenter, costCenterReportLines,
									costCenterInvoiceLines, ccil);
							if (billedQty != 0 && factor != 0) {
								ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
										invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
										1, 1);
								ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
										invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
										1);
							}
						}

						if (specialCharge.getFrequency() == 3
								|| specialCharge.getFrequency() == 4) {
							acceptSpecialCharge = true;
							billedQty = 1;
						}

					}
					// Frequency 9 bills the active wearer count. URM with split value 2 counts
					// only the default cost center, which then must be non-null; otherwise the
					// count covers the whole customer.
					if (specialCharge.getFrequency() == 9) {
						acceptSpecialCharge = true;
						if (databasecodeURM && invoiceHeader.getCustomer().getSplitInvoices() == 2) {
							billedQty = pdWearer.getCountActiveWearersPerCustomer(invoiceHeader.getCustomer().getID(),
									invoiceHeader.getInvoiceDate(), defaultCostCenter.getID());
						} else {
							billedQty = pdWearer.getCountActiveWearersPerCustomer(invoiceHeader.getCustomer().getID(),
									invoiceHeader.getInvoiceDate(), -1);
						}

					}
					// For frequencies 10 and 5 with report data, the quantity becomes the total
					// returned by pricing the report list, and the activities are priced at the
					// same factor.
					if ((specialCharge.getFrequency() == 10
							|| specialCharge.getFrequency() == 5)
							&& costCenterReportLines != null && costCenterReportLines.size() != 0) {
						billedQty = (long) ccrp.processCostCenterReport(costCenterReportLines, factor, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
								1, 1);
						ccil.processCostCenterInvoice(costCenterInvoiceLines, factor, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
								1);
						ilap.processInvoiceLineActivitiesPerProc(invoiceLineActivitiesPerProcBU, factor, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
								1);
					}

					if ((acceptSpecialCharge == false)) {
						continue;
					}

					customerInvoiceGenerator.write_debugMessage(4,
							"Fixed amt specialCharge: " + specialCharge.getCode() + "," + "frequency="
									+ specialCharge.getFrequency() + "," + "factor=" + factor + "," + "billQty="
									+ billedQty
									+ (specialCharge.getMinInvoiceAmount() == -999 ? ""
											: (",MinInvAmt=" + specialCharge.getMinInvoiceAmount()))
									+ (specialCharge.getMaxInvoiceAmount() == -999 ? ""
											: (",MaxInvAmt=" + specialCharge.getMaxInvoiceAmount())));

					// A blocked line is only logged at level 4 here; the decision is applied
					// through shouldCreate below.
					boolean shouldCreate = shouldCreateSpChargeInvoiceLine(specialCharge,
							invoiceHeader.getInvoiceLines());
					if (!shouldCreate) {
						String strMsgg = "\t\tSpecialCharge inv line will not be created because the over amount ";
						if (specialCharge.getMinInvoiceAmount() != -999) {
							strMsgg += " is smaller than " + specialCharge.getMinInvoiceAmount() + "(MinInvAmt)";
						}
						if (specialCharge.getMaxInvoiceAmount() != -999) {
							if (specialCharge.getMinInvoiceAmount() != -999) {
								strMsgg += " or ";
							}
							strMsgg += " is bigger than " + specialCharge.getMaxInvoiceAmount() + "(MaxInvAmt)";
						}
						customerInvoiceGenerator.write_debugMessage(4, strMsgg);
					}


					// An empty BDE header gets no stop-based line (frequency 7 or 8) with a zero
					// quantity, except on invoice types 4 and 6.
					if (emptyBDEinvoice
							&& (specialCharge.getFrequency() == 7
									|| specialCharge.getFrequency() == 8)
							&& billedQty == 0 && invoiceHeader.getInvoiceType() != 4
							&& invoiceHeader.getInvoiceType() != 6) {
						shouldCreate = false;
					}

					// For these frequencies the line is booked on the charge's business unit or,
					// failing that, on the invoice's, and the quantity is recorded under that
					// business unit.
					if (specialCharge.getFrequency() == 2
							|| specialCharge.getFrequency() == 1
							|| specialCharge.getFrequency() == 7
							|| specialCharge.getFrequency() == 8
							|| specialCharge.getFrequency() == 3
							|| specialCharge.getFrequency() == 9) {
						processBU_forInvoiceLine = specialCharge.getBusinessUnit();
						if (processBU_forInvoiceLine == null) {
							processBU_forInvoiceLine = invoiceHeader.getInvoiceBusinessUnit();
						}
						billedQtyForProcessBU.put(processBU_forInvoiceLine.getID(), billedQty);
					}

					// A line needs a known business unit and a nonzero factor unless zero lines
					// are allowed. It then needs a nonzero quantity and factor, or the zero-lines
					// setting or document type 4 or 5, and shouldCreate. The amount is quantity
					// times factor, for example 3 times 12.5 gives 37.5.
					if (processBU_forInvoiceLine != null && (factor != 0 || zeroLines)) {
						boolean zeroLinesOrRevenue = zeroLines || invoiceHeader.getDocumentType() == 4
								|| invoiceHeader.getDocumentType() == 5;
						if (((billedQty != 0 && factor != 0) || zeroLinesOrRevenue) && shouldCreate) {
							invoiceLine = createVariousInvoiceLine(
									invoiceEntities.getInvoiceLineTypes().get(16),
									invoiceHeader, specialCharge.getCode(), descrSC, billedQty, 0, 0, billedQty * factor,
									0, processBU_forInvoiceLine.getID(), "", 0, 0, 0, 0);
							invoiceLine.setSubjectToMinimum(
									invoiceLine.isSubjectToMinimum() && specialCharge.isIncludeInInvoiceMinimum());
							invoiceLine.setPrice(factor);

							// The tax group is set only for a taxable customer when a taxable
							// country is known.
							if (invoiceHeader.getCustomer().isTaxable() && taxableCountry != null) {
								TaxGroup tg = iltax.getApplicableTaxGroup(customerInvoiceGenerator,
										5, specialCharge.getID(), taxableCountry.getID(),
										invoiceHeader.getCustomer().getID(), 0, null);
								invoiceLine.setTaxGroup(tg);
							}

							// A fixed line joins the charge-on-charges base only when the map
							// exists, so the percentage on charges also covers fixed charges.
							if (invLinesCharged != null && spChargeAppliedToSpecialCharge != null) {
								// add invoice line to the spChargeAppliedToSpecialCharge
								invoiceLine.setAllSpecialCharges(new ArrayList());
								invoiceLine.getAllSpecialCharges().add(spChargeAppliedToSpecialCharge);

								ArrayList invLinesSC = (ArrayList) invLinesCharged
										.get(spChargeAppliedToSpecialCharge);
								if (invLinesSC == null) {
									invLinesSC = new ArrayList();
									invLinesCharged.put(spChargeAppliedToSpecialCharge, invLinesSC);
								}
								invLinesSC.add(invoiceLine);
							}

							// Type-1 invoices put the remaining frequencies (3, 4, 7, 8, 9) on
							// default cost-center records, because no per-date lists were filled
							// for them.
							if (invoiceHeader.getInvoiceType() == 1
									&& specialCharge.getFrequency() != 5
									&& specialCharge.getFrequency() != 6
									&& specialCharge.getFrequency() != 2
									&& specialCharge.getFrequency() != 1
									&& specialCharge.getFrequency() != 10) {
								ccrp.createDefaultCostCenterRecords(invoiceLine, defaultCostCenter, 0, 0);
							}
							if (specialCharge.getFrequency() == 5
									|| specialCharge.getFrequency() == 6
									|| specialCharge.getFrequency() == 2
									|| specialCharge.getFrequency() == 1
									|| specialCharge.getFrequency() == 10) {
								invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
								invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

							}

						}
						// Per-business-unit activities are attached when hasMoreBU reports that
						// the collected list spans more than one unit.
						boolean hasMoreBU = hasMoreBU(invoiceLineActivitiesPerProcBU);
						if (hasMoreBU) {
							ilap.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, invoiceLine);
						}

					}
				} else {

					double spMinAmount = 0;
					double spMaxAmount = 0;

					ArrayList invLines = invLinesCharged != null ? (ArrayList) invLinesCharged.get(specialCharge) : null;
					ArrayList costCenterReportLines = new ArrayList();
					ArrayList costCenterInvoiceLines = new ArrayList();
					ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();
					// The base is the summed amount of the charged lines, filling the lists on the
					// way, and it is rounded to 6 places.
					double overAmount = iltax.processTaxOrChargedInvLines(customerInvoiceGenerator, invLines,
							costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU,
							shouldInvoiceOnCostCenter);
					overAmount = ABSUtil.round(overAmount, 6);
					double factor = ((currentPrice != null) ? currentPrice.getPercentage()
							: specialCharge.getActivePercentage(invoiceHeader.getEndDate()));
					double amount = overAmount * factor / 100;
					// The minimum and maximum come from the price unless it holds -999; otherwise
					// the charge's own value is used when its flag is set, and -999 when it is
					// not.
					spMinAmount = (currentPrice != null && currentPrice.getMinimumAmount() != -999)
							? currentPrice.getMinimumAmount()
							: specialCharge.isHasMinim() ? specialCharge.getMinimumAmount() : -999;
					spMaxAmount = (currentPrice != null && currentPrice.getMaximumAmount() != -999)
							? currentPrice.getMaximumAmount()
							: specialCharge.isHasMaxim() ? specialCharge.getMaximumAmount() : -999;

					// After a clamp, the factor is recomputed as the effective percentage. For
					// example, a base of 200 at 2 percent gives 4, and a minimum of 10 turns it
					// into 10 at a factor of 5.
					if (amount < spMinAmount && overAmount > 0 && specialCharge.isHasMinim()) {
						amount = spMinAmount;
						factor = amount / overAmount * 100;
					}
					if (amount > spMaxAmount && overAmount > 0 && spMaxAmount > spMinAmount
							&& specialCharge.isHasMaxim()) {
						amount = spMaxAmount;
						factor = amount / overAmount * 100;
					}

					amount = ABSUtil.round(amount, 6);

					customerInvoiceGenerator.write_debugMessage(4, "Percentage specialCharge: " + specialCharge.getCode()
							+ "," + "overAmount=" + ABSUtil.round(overAmount, 6) + "," + "factor=" + factor + ","
							+ "amount=" + ABSUtil.round(amount, 6));
					// A line is made only with a nonzero base and factor; rounding method 3 rounds
					// its amount to whole units.
					if (overAmount != 0 && factor != 0) {
						double amountInvoiceLine = amount;
						if (roundTotalAmntInvoice == 3) {
							amountInvoiceLine = ABSUtil.round(amountInvoiceLine, 0);
						}

						// A processing business unit found for an activity with not-related
						// charges replaces the invoice's business unit.
						long processBU = invoiceHeader.getInvoiceBusinessUnit().getID();
						if (existActivityWithNotRelatedCharge && processingBUWithNotRelatedCharge > 0) {
							processBU = processingBUWithNotRelatedCharge;
						}

						InvoiceLine invoiceLine = createVariousInvoiceLine(
								invoiceEntities.getInvoiceLineTypes().get(16), invoiceHeader,
								specialCharge.getCode(), descrSC, 0, overAmount, factor, amountInvoiceLine, 0, processBU, "",
								spMinAmount, spMaxAmount, 0, 0);
						invoiceLine.setSubjectToMinimum(
								invoiceLine.isSubjectToMinimum() && specialCharge.isIncludeInInvoiceMinimum());

						if (invoiceHeader.getCustomer().isTaxable() && taxableCountry != null) {
							invoiceLine.setTaxGroup(iltax.getApplicableTaxGroup(customerInvoiceGenerator,
									5, specialCharge.getID(), taxableCountry.getID(),
									invoiceHeader.getCustomer().getID(), 0, null));
						}

						// The lists are priced at factor/100, so each share is its base times the
						// rate. For example, a cost-center base of 120 at 5 percent gives 6.
						ccrp.processCostCenterReport(costCenterReportLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
								1, false, (roundTotalAmntInvoice == 3),
								1);
						ccil.processCostCenterInvoice(costCenterInvoiceLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
								(roundTotalAmntInvoice == 3), 1);
						ilap.processInvoiceLineActivitiesPerProc(invoiceLineActivitiesPerProcBU, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true, 1,
								true, 1);

						invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
						invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

						boolean hasMoreBU = hasMoreBU(invoiceLineActivitiesPerProcBU);
						if (hasMoreBU) {
							ilap.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, invoiceLine);
						}

						// Percentage charges that do not depend on the invoice amount join the
						// charge-on-charges base. The map is read without a null check, so
						// attachSpecialChargesToInvoiceLines must have run.
						if (spChargeAppliedToSpecialCharge != null && !specialCharge.dependsOnInvoiceAmount()) {
							// add invoice line to the spChargeAppliedToSpecialCharge
							invoiceLine.setAllSpecialCharges(new ArrayList());
							invoiceLine.getAllSpecialCharges().add(spChargeAppliedToSpecialCharge);

							ArrayList invLinesSC = (ArrayList) invLinesCharged.get(spChargeAppliedToSpecialCharge);
							if (invLinesSC == null) {
								invLinesSC = new ArrayList();
								invLinesCharged.put(spChargeAppliedToSpecialCharge, invLinesSC);
							}
							invLinesSC.add(invoiceLine);
						}
					}
				}
			}
		}// end while

		// line for the special charge that is applied to other special charges
		boolean shouldInvoiceOnCostCenter = false;

		// The charge-on-charges gets the same cost-center eligibility rule as the charges in the
		// loop above.
		if (spChargeAppliedToSpecialCharge != null) {
			if (defaultCostCenter != null) {
				if (defaultCostCenter.isSpecificSpecialCharge()) {
					if (costCenterSpecialCharges.contains(spChargeAppliedToSpecialCharge)) {
						shouldInvoiceOnCostCenter = true;
					}
				} else {
					boolean onLastCostCenterOnly = false;
					if (spChargeAppliedToSpecialCharge.isFixedAmount()
							&& (spChargeAppliedToSpecialCharge.getFrequency() == 1
									|| spChargeAppliedToSpecialCharge.getFrequency() == 2
									|| spChargeAppliedToSpecialCharge.getFrequency() == 7
									|| spChargeAppliedToSpecialCharge.getFrequency() == 8)) {
						onLastCostCenterOnly = true;
					}
					if (!onLastCostCenterOnly || ((lastInvoicedCostCenter != null)
							&& defaultCostCenter.getID() == lastInvoicedCostCenter.getID())) {
						shouldInvoiceOnCostCenter = true;
					}
				}
			}

			if (invoiceHeader.getSplitLevel() == 2 && shouldInvoiceOnCostCenter
					|| invoiceHeader.getSplitLevel() != 2) {
				ArrayList invLinesSC = invLinesCharged != null ? invLinesCharged.get(spChargeAppliedToSpecialCharge)
						: null;
				// A line comes only when at least one line was collected into the
				// charge-on-charges base.
				if (invLinesSC != null && invLinesSC.size() >= 1) {

					String descrSC = null;
					DescriptionObject dObjSC = spChargeAppliedToSpecialCharge
							.getDescription(invoiceHeader.getCustomer().getLanguage());
					if (dObjSC == null) {
						dObjSC = spChargeAppliedToSpecialCharge.getDescription(invoiceEntities.getPlantLanguage());
					}
					if (dObjSC != null) {
						descrSC = dObjSC.getDescription();
					}

					GenericSpecialChargePrice currentPrice = pdPrices.findSpecialChargePrice(specialChargePriceLists,
							spChargeAppliedToSpecialCharge, invoiceHeader.getCustomer(), invoiceHeader.getEndDate());

					ArrayList costCenterReportLines = new ArrayList();
					ArrayList costCenterInvoiceLines = new ArrayList();
					ArrayList invoiceLineActivitiesPerProcBU = new ArrayList();
					double overAmount = iltax.processTaxOrChargedInvLines(customerInvoiceGenerator, invLinesSC,
							costCenterReportLines, costCenterInvoiceLines, invoiceLineActivitiesPerProcBU,
							shouldInvoiceOnCostCenter);

					// For a fixed-amount charge-on-charges, the active percentage is used even
					// when a price exists; the price percentage applies only to percentage
					// charges.
					boolean fixed = spChargeAppliedToSpecialCharge.isFixedAmount();
					double factor = ((currentPrice != null && !fixed) ? currentPrice.getPercentage()
							: spChargeAppliedToSpecialCharge.getActivePercentage(invoiceHeader.getEndDate()));
					double amount = overAmount * factor / 100;
					// Unlike the loop above, the price's minimum and maximum are taken as they
					// are, without the -999 test.
					double spMinAmount = (currentPrice != null ? currentPrice.getMinimumAmount()
							: spChargeAppliedToSpecialCharge.getMinimumAmount());
					double spMaxAmount = (currentPrice != null ? currentPrice.getMaximumAmount()
							: spChargeAppliedToSpecialCharge.getMaximumAmount());

					if (amount < spMinAmount && overAmount > 0 && spChargeAppliedToSpecialCharge.isHasMinim()) {
						amount = spMinAmount;
						factor = amount / overAmount * 100;
					}
					if (amount > spMaxAmount && overAmount > 0 && spMaxAmount > spMinAmount
							&& spChargeAppliedToSpecialCharge.isHasMaxim()) {
						amount = spMaxAmount;
						factor = amount / overAmount * 100;
					}

					customerInvoiceGenerator.write_debugMessage(3, "SpecialCharge applied to special charge invoice line: "
							+ spChargeAppliedToSpecialCharge.getCode() + "," + "overAmount="
							+ ABSUtil.round(overAmount, 6) + "," + "factor=" + factor + "," + "amount="
							+ ABSUtil.round(amount, 6));

					// Precedence makes this zeroLines OR (base and factor both nonzero), so the
					// zero-lines setting forces the line.
					if (zeroLines || overAmount != 0 && factor != 0) {
						ccrp.processCostCenterReport(costCenterReportLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
								1, false);
						ccil.processCostCenterInvoice(costCenterInvoiceLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals(),
								1, 1);
						ilap.processInvoiceLineActivitiesPerProc(invoiceLineActivitiesPerProcBU, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true, 1,
								true, 1);

						InvoiceLine invoiceLine = createVariousInvoiceLine(
								invoiceEntities.getInvoiceLineTypes().get(16), invoiceHeader,
								spChargeAppliedToSpecialCharge.getCode(), descrSC, 0, overAmount, factor, amount, 0,
								invoiceHeader.getInvoiceBusinessUnit().getID(), "", spMinAmount, spMaxAmount, 0, 0);
						invoiceLine.setSubjectToMinimum(invoiceLine.isSubjectToMinimum()
								&& spChargeAppliedToSpecialCharge.isIncludeInInvoiceMinimum());

						if (invoiceHeader.getCustomer().isTaxable() && taxableCountry != null) {
							invoiceLine.setTaxGroup(iltax.getApplicableTaxGroup(customerInvoiceGenerator,
									5, spChargeAppliedToSpecialCharge.getID(), taxableCountry.getID(),
									invoiceHeader.getCustomer().getID(), 0, null));
						}

						// The lists are priced a second time, the report call now passing true as
						// its last flag, and then attached to the new line.
						ccrp.processCostCenterReport(costCenterReportLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true,
								1, true);
						ccil.processCostCenterInvoice(costCenterInvoiceLines, factor / 100, 0,
								invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1,
								1);

						invoiceLine.setAllCostCenterReportLines(costCenterReportLines);
						invoiceLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

						boolean hasMoreBU = hasMoreBU(invoiceLineActivitiesPerProcBU);
						if (hasMoreBU) {
							ilap.createInvoiceLineActivitiesPerProcBU(invoiceLineActivitiesPerProcBU, invoiceLine);
						}
					}
				}
			}

		}

		// The code is returned when the charge-on-charges is eligible on this header: on a
		// cost-center split it must be eligible for the cost center, otherwise always.
		if (((spChargeAppliedToSpecialCharge != null)
				&& (invoiceHeader.getSplitLevel() == 2
						&& shouldInvoiceOnCostCenter))
				|| ((spChargeAppliedToSpecialCharge != null)
						&& invoiceHeader.getSplitLevel() != 2)) {
			return spChargeAppliedToSpecialCharge.getCode();
		}

		return null;
	}

	/**
	 * Matches the charged product lines against the notes' lines and counts, per processing
	 * business unit, the pieces of notes whose lines are all matched, removing them. Every
	 * remaining note adds the quantity delivered for this charge from the database. It mutates the
	 * notes and their line lists, which is why copies are passed in.
	 */
	private Hashtable processDeliveryNotesForSpecialChargePerDeliveredPieces(
			AbstractCustomerInvoiceGenerator customerInvoiceGenerator, ArrayList deliveryNotes, ArrayList invLines,
			long specialChargeID) {
		long qty = 0;
		Hashtable billedQtyForProcessBU = new Hashtable();
		if (invLines != null && invLines.size() != 0) {

			if (deliveryNotes != null && deliveryNotes.size() != 0) {

				Iterator invit = invLines.iterator();
				while (invit.hasNext()) {
					InvoiceLine invLine = (InvoiceLine) invit.next();
					if (invLine instanceof InvoiceLineProduct) {
						// Each product line must carry a product, a size and a finishing method,
						// since the log message below dereferences all three.
						Product pr = ((InvoiceLineProduct) invLine).getProduct();
						SizeDefinition sz = ((InvoiceLineProduct) invLine).getSizeDefinition();
						FinishingMethod fm = ((InvoiceLineProduct) invLine).getFinishingMethod();
						customerInvoiceGenerator.write_debugMessage(3,
								"InvLine=" + invLine.getLineNumber() + ", productCode=" + pr.getCode() + ", sizeCode="
										+ sz.getCode() + ", fmCode=" + fm.getCode());

						Iterator it = deliveryNotes.iterator();
						while (it.hasNext()) {
							boolean deleteDeliveryNote = false;
							PackingNote packingNote = (PackingNote) it.next();
							ArrayList pnLines = packingNote.getAllPackingNoteLines();
							if (pnLines != null && pnLines.size() > 0) {
								Iterator itLines = pnLines.iterator();
								while (itLines.hasNext()) {
									PackingNoteLine pnLine = (PackingNoteLine) itLines.next();
									if (pr.getID() == pnLine.getProduct().getID()) {
										// A size code of "*" on the invoice line matches any size
										// on the packing note line.
										if (sz.getID() == pnLine.getSizeDefinition().getID()
												|| sz.getCode().equals("*")) {
											if (fm.getID() == pnLine.getFinishingMethod().getID()) {
												customerInvoiceGenerator.write_debugMessage(3,
														"    NOTE=" + packingNote.getNoteNumber() + ", DelivDate="
																+ packingNote.getDeliveryDate()
																+ ", qty per pn line =" + pnLine.getDeliveredAmount()
																+ ", pnLineID=" + pnLine.getID());
												// Removing through the iterator lets the line list
												// shrink during the loop, so each packing note line
												// counts for at most one invoice line.
												itLines.remove();
												deleteDeliveryNote = true;
												packingNote.setSpecialChargeAmount(pnLine.getDeliveredAmount()
														+ packingNote.getSpecialChargeAmount());
											}
										}
									}
								}
							}
							// Only notes left with no lines are counted and removed here; partly
							// matched notes stay for the next invoice lines and the second loop.
							if (deleteDeliveryNote == true) {
								// no more packingnotelines are to charge on this packingnote
								if (packingNote.getAllPackingNoteLines().size() == 0) {
									it.remove();
									// Adds to the business unit's running total. For example, a
									// unit holding 10 and a note with 4 pieces give 14.
									if ((Long) billedQtyForProcessBU
											.get(packingNote.getProcessBU().getID()) != null) {
										qty = (Long) billedQtyForProcessBU
												.get(packingNote.getProcessBU().getID());
									} else {
										qty = 0;
									}
									qty += packingNote.getSpecialChargeAmount();
									billedQtyForProcessBU.put(packingNote.getProcessBU().getID(), qty);
									customerInvoiceGenerator.write_debugMessage(3,
											"  NOTE qty=" + packingNote.getSpecialChargeAmount());
								}
							}
						}
					}
				}

			}
		}

		if (deliveryNotes != null && deliveryNotes.size() != 0) {
			customerInvoiceGenerator.write_debugMessage(3,
					"Delivery notes with lines that have no invoice line attached : ");
			Iterator it = deliveryNotes.iterator();
			while (it.hasNext()) {
				PackingNote packingNote = (PackingNote) it.next();
				int qtyProd;
				// A failed lookup is logged, and that note adds nothing to the map.
				try {
					qtyProd = pdProductFinishingMethod
							.getQtyDeliveredForSpecialChargeFromDeliveryNote(packingNote.getID(), specialChargeID);
					if (qtyProd > 0) {
						customerInvoiceGenerator.write_debugMessage(3,
								"    NOTE=" + packingNote.getNoteNumber() + ", DelivDate=" + packingNote.getDeliveryDate()
										+ "  NOTE qty=" + qtyProd);
					}
					if ((Long) billedQtyForProcessBU.get(packingNote.getProcessBU().getID()) != null) {
						qty = (Long) billedQtyForProcessBU.get(packingNote.getProcessBU().getID());
					} else {
						qty = 0;
					}
					qty += qtyProd;
					billedQtyForProcessBU.put(packingNote.getProcessBU().getID(), qty);
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
					qty = 0;
				}
			}
		}

		return billedQtyForProcessBU;
	}

	/**
	 * Merges the cost-center report, cost-center invoice and activity data of the charged lines
	 * into the given lists. A line without activities derives activity entries from its report
	 * lines and its own processing business unit. Null or empty input changes nothing.
	 */
	protected void processPerDelPieceChargedInvLines(ArrayList invoiceLines, ArrayList ccReportLines,
			ArrayList ccInvoiceLines, ArrayList invLineActivities, BusinessUnit processBU_forInvoiceLine) {
		if (invoiceLines == null || invoiceLines.size() == 0) {
			return;
		}

		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ilap = Main.getBean(InvoiceLineActivityProcess.class);

		Iterator it = invoiceLines.iterator();
		while (it.hasNext()) {
			InvoiceLine invoiceLine = (InvoiceLine) it.next();
			ArrayList invoiceLineActivities = invoiceLine.getAllInvoiceLineActivities();
			if (invoiceLineActivities != null && invoiceLineActivities.size() != 0) {
				Iterator itLines = invoiceLineActivities.iterator();
				while (itLines.hasNext()) {
					InvoiceLineActivity ccr = (InvoiceLineActivity) itLines.next();
					ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invLineActivities,
							ccr.getProcessingBusinessUnit(), null, ccr.getYear(), ccr.getWeek(), ccr.getBilledQty(), 0);
				}
			}

			ArrayList ccRLines = invoiceLine.getAllCostCenterReportLines();
			if (ccRLines != null && ccRLines.size() != 0) {
				Iterator itCCRLines = ccRLines.iterator();
				while (itCCRLines.hasNext()) {
					CostCenterReport ccr = (CostCenterReport) itCCRLines.next();
					ccrp.insertOrUpdateCostCenterReport(ccReportLines, ccr.getCostCenter(), ccr.getYear(),
							ccr.getWeek(), ccr.getQuantity());

					if (invoiceLineActivities == null || invoiceLineActivities.size() == 0) {
						ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invLineActivities,
								invoiceLine.getProcessingBusinessUnit(), null, ccr.getYear(), ccr.getWeek(),
								ccr.getQuantity(), 0);
					}
				}
			}

			ArrayList ccILines = invoiceLine.getAllCostCenterInvoiceLines();
			if (ccILines != null && ccILines.size() != 0) {
				Iterator itCCILines = ccILines.iterator();
				while (itCCILines.hasNext()) {
					CostCenterInvoiceLine cci = (CostCenterInvoiceLine) itCCILines.next();
					ccil.insertOrUpdateCostCenterInvoice(ccInvoiceLines, cci.getCostCenter(), cci.getQuantity());
				}
			}
		}
	}

	/**
	 * Must run before createSPECIALInvoiceLines. It loads the customer's charges and picks the
	 * charge-on-charges. It seeds invLinesCharged and prunes the charge list for direct or normal
	 * mode, then records, for each eligible line, the charges that apply to it. It returns the
	 * pruned list, or null when there are no charges or, outside URM, no lines.
	 */
	public ArrayList<SpecialCharge> attachSpecialChargesToInvoiceLines(
			AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator, InvoiceHeader invoiceHeader, boolean direct)
			throws ServerArchipelException {

		boolean databasecodeURM = customerInvoiceGenerator.getSettingOrModule().isDatabasecodeURM();
		boolean specialChargeDelPerPieceRent = customerInvoiceGenerator.getSettingOrModule()
				.isSpecialChargeDelPerPieceRent();

		InvoiceLineUtilityBean utility = Main.getBean(InvoiceLineUtilityBean.class);

		if (!databasecodeURM
				&& (invoiceHeader.getInvoiceLines() == null || invoiceHeader.getInvoiceLines().size() == 0)) {
			return null;
		}

		final ArrayList<SpecialCharge> custSpecialCharges = utility
				.getCustomerAllSpecialCharges(invoiceHeader.getCustomer());

		invoiceHeader.getCustomer().setAllSpecialCharges(custSpecialCharges);
		invoiceHeader.getCustomer().setAllSpecialCharges(custSpecialCharges);

		if (custSpecialCharges == null || custSpecialCharges.size() == 0) {
			return null;
		}

		Map<Integer, ArrayList<SpecialCharge>> invLineTypeCustSpecCharges = customerInvoiceGenerator
				.getInvoiceEntities().getInvLineTypeCustSpecCharges(invoiceHeader.getCustomer());

		// Reset on each call, so a header without a type-16 charge never reuses the previous
		// header's charge.
		spChargeAppliedToSpecialCharge = null;
		if (invLineTypeCustSpecCharges.get(16) != null
				&& invLineTypeCustSpecCharges.get(16).size() >= 1) {
			// Only the first charge listed for type 16 counts. It is swapped for the matching
			// instance in the customer's list, so both the map keys and equality work on the same
			// object.
			spChargeAppliedToSpecialCharge = invLineTypeCustSpecCharges.get(16).get(0);
			if (custSpecialCharges.contains(spChargeAppliedToSpecialCharge)) {
				// this charge is applied on other special charges
				int index = custSpecialCharges.indexOf(spChargeAppliedToSpecialCharge);
				// use the instance from the customer's special charges
				spChargeAppliedToSpecialCharge = custSpecialCharges.get(index);
			} else {
				spChargeAppliedToSpecialCharge = null;
			}
		}

		// Sized by the charge count; entries are created either here or on first use in the loop
		// over lines.
		invLinesCharged = new HashMap<SpecialCharge, ArrayList<?>>(custSpecialCharges.size());
		Iterator<SpecialCharge> it = custSpecialCharges.iterator();
		while (it.hasNext()) {
			SpecialCharge specialCharge = it.next();
			// Precedence reads this as frequency 4, or fixed with frequency 5. Direct mode keeps
			// only frequencies 4 to 8. Normal mode drops frequency 4 and seeds percentage charges
			// of frequency 4 and fixed charges of frequency 5.
			if (direct) {
				if (specialCharge.getFrequency() == 4
						|| (specialCharge.isFixedAmount()) && specialCharge.getFrequency() == 5) {
					invLinesCharged.put(specialCharge, new ArrayList());
				}
				if (specialCharge.getFrequency() != 4
						&& specialCharge.getFrequency() != 5
						&& specialCharge.getFrequency() != 6
						&& specialCharge.getFrequency() != 7
						&& specialCharge.getFrequency() != 8) {
					// Removal goes through the iterator, so the returned list no longer holds
					// charges that do not apply in direct mode.
					it.remove();
				}
			} else {
				if ((!specialCharge.isFixedAmount() && specialCharge.getFrequency() == 4)
						|| (specialCharge.isFixedAmount() && specialCharge.getFrequency() == 5)) {
					invLinesCharged.put(specialCharge, new ArrayList());
				}
				if (specialCharge.getFrequency() == 4) {
					it.remove();
				}
			}
		}

		Iterator<InvoiceLine> it2 = invoiceHeader.getInvoiceLines().iterator();
		while (it2.hasNext()) {
			InvoiceLine invoiceLine = it2.next();
			ArrayList specialCharges = null;
			// Skipped lines: untyped or non-extended lines, type 9 with subtype 16, type 31, and
			// any line with a non-empty budget code.
			if (invoiceLine.getInvoiceLineType() == null || !invoiceLine.isExtend()
					|| (invoiceLine.getInvoiceLineType().getID() == 9L
							&& invoiceLine.getInvoiceLineSubType() == 16L)
					|| invoiceLine.getInvoiceLineType().getID() == 31L
					|| !("".equals(invoiceLine.getBudgetCode()) || invoiceLine.getBudgetCode() == null)) {
				continue;
			}
			// For product lines of type 1, type 2, and type 5 with a subtype other than 5, a
			// customer charge applies when it has no line-type restriction or is listed for this
			// type, and when it is related to the line's product and finishing method.
			if (invoiceLine.getInvoiceLineType().getID() == 1L
					|| invoiceLine.getInvoiceLineType().getID() == 2L
					|| ((invoiceLine.getInvoiceLineType().getID() == 5L)
							&& (invoiceLine.getInvoiceLineSubType() != 5L))) {
				InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
				if ((invoiceLineProduct.getProduct() != null) && (invoiceLineProduct.getFinishingMethod() != null)) {
					ArrayList filteredCustSpecialCharges = new ArrayList();
					int lineType = (int) invoiceLine.getInvoiceLineType().getID();
					for (int i = 0; i < custSpecialCharges.size(); i++) {
						SpecialCharge spCharge = custSpecialCharges.get(i);
						if (spCharge.getInvoiceLineTypes() == null
								|| ((spCharge.getInvoiceLineTypes() != null)
										&& (spCharge.getInvoiceLineTypes().size() == 0))
								|| ((spCharge.getInvoiceLineTypes() != null)
										&& (invLineTypeCustSpecCharges.get(lineType) != null)
										&& (invLineTypeCustSpecCharges.get(lineType).contains(spCharge)))) {
							filteredCustSpecialCharges.add(spCharge);
						}
					}
					specialCharges = getApplicableCharges(filteredCustSpecialCharges,
							pdProductFinishingMethod.loadRelatedSpecialCharges(invoiceLineProduct.getProduct().getID(),
									invoiceLineProduct.getFinishingMethod().getID(), 0,
									specialChargeDelPerPieceRent));

				}
				// Without per-piece rent, lines of type 2 and type 5 also gain the charges related
				// to the product and finishing method under kind 2.
				if (!specialChargeDelPerPieceRent && ((invoiceLine.getInvoiceLineType().getID() == 2L)
						|| (invoiceLine.getInvoiceLineType().getID() == 5L)
								&& (invoiceLine.getInvoiceLineSubType() != 5L))
						&& (invoiceLineProduct.getProduct() != null)
						&& (invoiceLineProduct.getFinishingMethod() != null)) {
					specialCharges = PersistentObject.union(specialCharges,
							pdProductFinishingMethod.loadRelatedSpecialCharges(
									invoiceLineProduct.getProduct().getID(), invoiceLineProduct.getFinishingMethod().getID(),
									2));
				}
			} else {
				// Lines of type 3 and 4 take the customer charges linked to their weighing
				// category, leaving out frequency 10, plus the customer's own charges for that
				// category.
				if ((invoiceLine.getInvoiceLineType().getType() == 4)
						|| (invoiceLine.getInvoiceLineType().getType() == 3)) {
					InvoiceLineProduct invoiceLineProduct = (InvoiceLineProduct) invoiceLine;
					specialCharges = getApplicableCharges(custSpecialCharges, pdSpecialCharge.loadRelatedChildren(
							"select W.WEIGHINGCATEGORY_ID, W.SPECIALCHARGE_ID, W.SYSTEMUSER_ID, W.TIMESTAMP  from WEIGHINGCATEGORYCHARGE W, SPECIALCHARGE SC where W.SPECIALCHARGE_ID = SC.SPECIALCHARGE_ID and SC.FREQUENCY <> 10 and W.WEIGHINGCATEGORY_ID = ?",
							invoiceLineProduct.getWeighingCategory().getID(),
							"obvatia.bl.billing.SpecialCharge"));
					ArrayList weighingCategorySpecialCharges = pdWCPCSpecialCharge.loadSpecialChargesPerCsutomerWeghingCategory(
							invoiceLineProduct.getWeighingCategory().getID(), invoiceHeader.getCustomer().getID());
					if (specialCharges != null) {
						specialCharges = PersistentObject.union(specialCharges, weighingCategorySpecialCharges);
					} else {
						specialCharges = weighingCategorySpecialCharges;
					}
				}
			}

			// Every line also gains the charges configured for its line type; union keeps one copy
			// of each.
			if (specialCharges == null) {
				specialCharges = (ArrayList) invLineTypeCustSpecCharges.get(invoiceLine.getInvoiceLineType().getType());
			} else {
				specialCharges = PersistentObject.union(specialCharges,
						(ArrayList) invLineTypeCustSpecCharges.get(invoiceLine.getInvoiceLineType().getType()));
			}

			if (specialCharges == null || specialCharges.size() == 0) {
				continue;
			}

			Iterator itSpecialCharges = specialCharges.iterator();
			while (itSpecialCharges.hasNext()) {
				SpecialCharge specialCharge = (SpecialCharge) itSpecialCharges.next();
				if (invoiceLine.getAllSpecialCharges() == null) {
					invoiceLine.setAllSpecialCharges(new ArrayList());
				}
				// Direct mode admits frequency 7 or 8 only when they match the stop's delivery fee
				// of 1 or 2; normal mode drops frequency 4.
				if (direct) {
					if (!((invoiceHeader.getStop() != null && invoiceHeader.getStop().getDeliveryFee() == 1
							&& specialCharge.getFrequency() == 7)
							|| (invoiceHeader.getStop() != null && invoiceHeader.getStop().getDeliveryFee() == 2
									&& specialCharge.getFrequency() == 8)
							|| specialCharge.getFrequency() == 4
							|| (specialCharge.isFixedAmount() && (specialCharge.getFrequency() == 5
									|| specialCharge.getFrequency() == 4
									|| specialCharge.getFrequency() == 6))
							|| (!specialCharge.isFixedAmount() && (specialCharge.getFrequency() != 5
									|| specialCharge.getFrequency() != 6)))) {
						continue;
					}
				} else {
					if (specialCharge.getFrequency() == 4) {
						continue;
					}
				}

				// Duplicate charges on the line are avoided, but the line is still added to the
				// charge's list each time.
				if (invoiceLine.getAllSpecialCharges().contains(specialCharge) == false) {
					invoiceLine.getAllSpecialCharges().add(specialCharge);
				}

				// A seeded empty list is replaced by a fresh one, and the line is appended there.
				ArrayList invLines = invLinesCharged.get(specialCharge);
				if (invLines == null || invLines.size() == 0) {
					invLines = new ArrayList();
					invLinesCharged.put(specialCharge, invLines);
				}
				invLines.add(invoiceLine);
			}
		}

		invLineTypeCustSpecCharges = null;

		return custSpecialCharges;
	}

	/**
	 * Returns, in the order of specialCharges, the charges also found in the customer list by
	 * equals. Null input, empty input and an empty result all return null, which the union calls
	 * above rely on.
	 */
	public ArrayList<SpecialCharge> getApplicableCharges(ArrayList<SpecialCharge> custSpecialCharges,
			ArrayList<SpecialCharge> specialCharges) {
		if (custSpecialCharges == null || custSpecialCharges.size() == 0 || specialCharges == null
				|| specialCharges.size() == 0) {
			return null;
		}

		ArrayList<SpecialCharge> applicableCharges = new ArrayList();
		Iterator<SpecialCharge> it = specialCharges.iterator();
		while (it.hasNext()) {
			SpecialCharge specialCharge = it.next();
			if (custSpecialCharges.contains(specialCharge)) {
				applicableCharges.add(specialCharge);
			}
		}
		if (applicableCharges.size() == 0) {
			return null;
		}
		return applicableCharges;
	}

	/**
	 * Books one unit per delivery date, or per packing note, on the first cost center key, in
	 * HashMap order. Setting 1 counts the merged set once. Setting 0 counts each cost center's
	 * set, so a date shared by two cost centers counts twice. For example, {Mon, Tue} and {Tue}
	 * give 2 and 3. Any other setting returns 0, and items already invoiced are skipped.
	 */
	protected long processPerDelDateChargedInvLinesNoSplitUp(
			AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator, HashMap deliveryDatesCostCenter,
			HashSet deliveryDates, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines,
			ArrayList invoiceLineActivities) {

		long qty = 0;
		CostCenter costCenter = null;
		Iterator it = deliveryDatesCostCenter.keySet().iterator();
		if (it.hasNext()) {
			long costCenterID = ((Long) it.next()).longValue();
			costCenter = new CostCenter(costCenterID);
		}
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
		InvoiceLineActivityProcess ilap = Main.getBean(InvoiceLineActivityProcess.class);

		int ssSpcChargePerDelNot = customerInvoiceGenerator.getSettingOrModule().getSsSpcChargePerDelNot();
		if (ssSpcChargePerDelNot == 1) {
			if (deliveryDates != null) {
				Iterator it2 = deliveryDates.iterator();
				while (it2.hasNext()) {
					Object ob = it2.next();
					java.sql.Date deliveryDate = null;
					if (ob instanceof java.sql.Date) {
						deliveryDate = (java.sql.Date) ob;
						if (invoiceEntities.getDeliveryDatesAlreadyInvoicedForSC().contains(deliveryDate)) {
							continue;
						}
					} else {
						if (ob instanceof DTOPackingNote) {
							DTOPackingNote dtopacking = (DTOPackingNote) ob;
							if (invoiceEntities.getPackingNotesAlreadyInvoicedForSC().contains(dtopacking)) {
								continue;
							}
							deliveryDate = dtopacking.getDeliveryDate();
						}
					}
					// Non-date, non-note entries leave deliveryDate null, which is passed as-is to
					// the week helpers.
					int year = ABSUtil.getYearNumberOfWeek(deliveryDate);
					int week = ABSUtil.getWeekNumber(deliveryDate);
					ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, 1);
					ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, 1);
					qty += 1;
				}
			}
			return qty;
		}

		if (ssSpcChargePerDelNot == 0) {
			it = deliveryDatesCostCenter.keySet().iterator();
			while (it.hasNext()) {
				long costCenterID = ((Long) it.next()).longValue();
				HashSet deliveryDays = (HashSet) deliveryDatesCostCenter.get(costCenterID);
				Iterator it2 = deliveryDays.iterator();
				while (it2.hasNext()) {
					Object ob = it2.next();
					java.sql.Date deliveryDate = null;
					if (ob instanceof java.sql.Date) {
						deliveryDate = (java.sql.Date) ob;
						if (invoiceEntities.getDeliveryDatesAlreadyInvoicedForSC().contains(deliveryDate)) {
							continue;
						}
					} else {
						if (ob instanceof DTOPackingNote) {
							DTOPackingNote dtopacking = (DTOPackingNote) ob;
							if (invoiceEntities.getPackingNotesAlreadyInvoicedForSC().contains(dtopacking)) {
								continue;
							}
							deliveryDate = dtopacking.getDeliveryDate();
							// Activity entries are recorded only for packing-note entries, on the
							// note's processing business unit.
							ilap.insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities,
									new BusinessUnit(dtopacking.getProcessBUId()), null, deliveryDate, 1);
						}
					}
					int year = ABSUtil.getYearNumberOfWeek(deliveryDate);
					int week = ABSUtil.getWeekNumber(deliveryDate);
					ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, 1);
					ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, 1);
					qty += 1;
				}
			}
		}
		return qty;
	}

	/**
	 * Counts one unit per date or packing note for the given cost center only, booking each on its
	 * year and week. Packing notes already invoiced are skipped. The cost center must be non-null,
	 * and the loop stops at the first match.
	 */
	protected long processPerDelDateChargedInvLines(AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator,
			HashMap deliveryDatesCostCenter, CostCenter costCenter, ArrayList costCenterReportLines,
			ArrayList costCenterInvoiceLines) {
		long qty = 0;
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);

		Iterator it = deliveryDatesCostCenter.keySet().iterator();
		while (it.hasNext()) {
			long costCenterID = ((Long) it.next()).longValue();
			if (costCenterID == costCenter.getID()) {
				HashSet deliveryDays = (HashSet) deliveryDatesCostCenter.get(costCenterID);
				Iterator it2 = deliveryDays.iterator();
				while (it2.hasNext()) {
					Object ob = it2.next();
					Date deliveryDate = null;
					if (ob instanceof java.sql.Date) {
						deliveryDate = (Date) ob;
					} else {
						if (ob instanceof DTOPackingNote) {
							DTOPackingNote dtopacking = (DTOPackingNote) ob;
							if (invoiceEntities.getPackingNotesAlreadyInvoicedForSC().contains(dtopacking)) {
								continue;
							}
							deliveryDate = dtopacking.getDeliveryDate();
						}
					}
					int year = ABSUtil.getYearNumberOfWeek(deliveryDate);
					int week = ABSUtil.getWeekNumber(deliveryDate);
					ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, 1);
					ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, 1);
					qty += 1;
				}
				break;
			}
		}
		return qty;
	}

	/**
	 * Customer-level residential path. Rows are sorted and grouped by code and active amount as in
	 * the client path, but cost-center data is always built, and the quantity comes from the
	 * report list. A new line is flushed only when lists already hold data and the code or amount
	 * changes.
	 */
	public void doGenerateResidetialCustomerLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		ArrayList clientDelNoteSpCharges = custInvGen
				.getInitialCollection(CustomerCollection.CLIENTDELNOTESPCHARGE);
		if (clientDelNoteSpCharges == null || clientDelNoteSpCharges.size() == 0) {
			return;
		}

		custInvGen.write_debugMessage(1, "Number of client del note sp charge lines =" + clientDelNoteSpCharges.size());
		custInvGen.write_debugMessage(1, "Create SPECIAL CHARGES Invoice Lines based on ClientDeliveryNotes");
		Collections.sort(clientDelNoteSpCharges, new MyCDNSCComparator(invoiceHeader.getEndDate()));
		ArrayList processedCDNSPCharges = new ArrayList();
		Iterator it = clientDelNoteSpCharges.iterator();
		SpecialCharge prevSpCharge = null;
		double price = -999.999;
		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);

		while (it.hasNext()) {
			ClientDeliveryNoteSpecCharge clientdeliverynotespeccharge = (ClientDeliveryNoteSpecCharge) it.next();

			// On the first row the lists are still empty, so nothing is flushed before the row is
			// booked.
			boolean createInvLine = !costCenterReportLines.isEmpty();
			if (createInvLine) {
				createInvLine = prevSpCharge != null
						&& (!clientdeliverynotespeccharge.getSpecialCharge().getCode()
								.equals(prevSpCharge.getCode())
								|| clientdeliverynotespeccharge.getSpecialCharge()
										.getActiveAmount(invoiceHeader.getEndDate()) != price);
			}

			if (createInvLine) {
				createResidentialCustomerInvLine(invoiceHeader, processedCDNSPCharges, prevSpCharge, price,
						costCenterReportLines, costCenterInvoiceLines, ccrp, ccil);

				costCenterReportLines = new ArrayList<>();
				costCenterInvoiceLines = new ArrayList<>();
				processedCDNSPCharges = new ArrayList<>();
			}

			// The cost center comes from the client's dip-and-cost-center record, not from its
			// default cost center.
			clientdeliverynotespeccharge.setCostCenter(pdClient
					.getDipAndCC(clientdeliverynotespeccharge.getClientDeliveryNote().getClient().getID())
					.getCostCenter());
			if (custInvGen.getSettingOrModule()
					.getClientInvoicedBasedOn() == 0) {
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,
						clientdeliverynotespeccharge.getCostCenter(),
						clientdeliverynotespeccharge.getClientDeliveryNote()
								.getDeliveryDate(),
								clientdeliverynotespeccharge.getQuantity());
			} else {
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines,
						clientdeliverynotespeccharge.getCostCenter(),
						clientdeliverynotespeccharge.getClientDeliveryNote().getBatch().getYear(),
						clientdeliverynotespeccharge.getClientDeliveryNote().getBatch().getWeek(),
						clientdeliverynotespeccharge.getQuantity());
			}
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, clientdeliverynotespeccharge.getCostCenter(),
					clientdeliverynotespeccharge.getQuantity());
			processedCDNSPCharges.add(clientdeliverynotespeccharge);
			prevSpCharge = clientdeliverynotespeccharge.getSpecialCharge();
			price = clientdeliverynotespeccharge.getSpecialCharge().getActiveAmount(invoiceHeader.getEndDate());
		}

		createResidentialCustomerInvLine(invoiceHeader, processedCDNSPCharges, prevSpCharge, price, costCenterReportLines,
				costCenterInvoiceLines, ccrp, ccil);

	}

	/**
	 * Prices the collected lists at the run's price, with the report total truncated to int as the
	 * quantity. A zero quantity makes no line. Otherwise a subtype-37 line on the invoice's
	 * business unit takes the lists, a temporary ID from invoiceEntities, and links to every row
	 * in the run.
	 */
	private void createResidentialCustomerInvLine(InvoiceHeader invoiceHeader, ArrayList processedCDNSPCharges,
			SpecialCharge prevSpCharge, double price, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines,
			CostCenterReportProcess ccrp, CostCenterInvoiceLineProcess ccil) throws ServerArchipelException {

		int billQty = (int) ccrp.processCostCenterReport(costCenterReportLines, price, 0,
				invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1);

		ccil.processCostCenterInvoice(costCenterInvoiceLines, price, 0,
				invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 1, 1);

		String descrSC = null;
		DescriptionObject dObjSC = prevSpCharge.getDescription(invoiceHeader.getCustomer().getLanguage());
		if (dObjSC == null) {
			dObjSC = prevSpCharge.getDescription(invoiceEntities.getPlantLanguage());
		}
		if (dObjSC != null) {
			descrSC = dObjSC.getDescription();
		}

		if (billQty != 0) {
			// The amount is quantity times price rounded to currency decimals. For example, 5 at
			// 1.2 gives 6.
			InvoiceLine invLine = createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(16),
					invoiceHeader, prevSpCharge.getCode(), descrSC, billQty, 0, 0, ABSUtil.round(billQty * price, invoiceHeader.getCurrency().getInvoiceAmountDecimals()), price,
					invoiceHeader.getInvoiceBusinessUnit().getID(), "", 0, 0, 0, 0);

			invLine.setInvoiceLineSubType(37);
			invLine.setPrice(price);
			invLine.setAllCostCenterReportLines(costCenterReportLines);
			invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);
			invLine.setTemporarDummyID(custInvGen.getInvoiceEntities().getAndIncrementCrtTemporarDummyID());

			Iterator itP = processedCDNSPCharges.iterator();
			while (itP.hasNext()) {
				ClientDeliveryNoteSpecCharge processedCDNSC = (ClientDeliveryNoteSpecCharge) itP.next();
				processedCDNSC.setInvoiceLine(invLine);
				processedCDNSC.setPrice(price);
			}
			invoiceEntities.getProcessedInvoiceEntities().getProcessedCDNSPCharges().addAll(processedCDNSPCharges);
		}
	}

}
