/*
 * Generates RENT invoice lines from a customer product list's standard delivery lines (SDLs):
 * in-arrear lines for given billing dates, in-advance lines for the next period, and corrections
 * of earlier in-advance invoices. The in-arrear path filters SDLs and groups them, paired with
 * their billing dates, either by frequency and price or by price alone. It then builds one product
 * line per budget code from per-cost-center report and invoice entries. The in-advance and
 * correction paths need fillDeliveryWeeksPerYear first to store each SDL's YYYYWW delivery weeks,
 * which later steps split into runs of consecutive weeks. Corrections recompute what should have
 * been billed, subtract what earlier in-advance invoices billed per cost center and week, and
 * rebuild lines from the differences, with -999 standing for a price that was not found.
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.Main;
import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineAddition;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.PLPCDistribPointNoBudget;
import obvatia.bl.customer.PriceListPerCustomer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.invgen.comparator.InvoiceLineDSC_WEEKSComparator;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.PDDeliveryScheme;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a fresh instance on each bean lookup, so instances do not
 * share their fields.
 */
@Service
@Scope("prototype")

public class InvoiceLineRentSdl extends AbstractInvoiceLineGenerator
{

	/**
	 * Hands the invoice line type and subtype to the base generator.
	 */
	InvoiceLineRentSdl(int invoiceLineType, int invoiceLineSubType)
	{
		super(invoiceLineType, invoiceLineSubType);
	}

	/** Default Constructor */
	InvoiceLineRentSdl()
	{
		// Defaults to line type 1 and subtype 0; the in-advance and correction lines built below
		// also set type 1.
		this(1, 0);
	}

	/**
	 * Groups the SDLs billable on each date first by delivery-scheme frequency and then by the
	 * price found for that frequency, and creates one RENT line per frequency/price bucket. Each
	 * bucket list interleaves entries as sdl, date, sdl, date, which is the layout
	 * createRENTInvoiceLineFromSDL reads back in pairs. When deliveredAmtIncludingNoChargePerPrice
	 * is null, the delivered amounts per cost center are computed per bucket instead.
	 */
	private void createRENTInvoiceLinesFromSDL_PriceFrequency(InvoiceHeader invoiceHeader, ArrayList<Date> helperDates, ProductListPerCustomer plpc,
	        ArrayList<StandardDeliveryLine> standardDeliveryLines, double discount, HashMap<Double, HashMap<DeliveryScheme, Integer>> deliveredAmtPerDelSchemePerPrice,
	        HashMap<Double, HashMap<CostCenter, Integer>> deliveredAmtIncludingNoChargePerPrice) throws ServerArchipelException
	{
		HashMap<Double, ArrayList<?>> sdlPerPrice = null;
		// Outer key is frequency, inner key is price; a later date with the same frequency reuses
		// the inner map, so dates with equal frequency and price end up in one list.
		HashMap<Integer, HashMap<Double, ArrayList<?>>> sdlPerPricePerFrequency = new HashMap<Integer, HashMap<Double, ArrayList<?>>>();
		int frequency = -1;
		ArrayList standardDeliveryLinesAndDates = null;
		for (Iterator<Date> itHelperDates = helperDates.iterator(); itHelperDates.hasNext();)
		{
			Date date = itHelperDates.next();
			// Reset for each date so the first billable SDL of every date selects its bucket.
			frequency = -1;
			for (Iterator<StandardDeliveryLine> itSDL = standardDeliveryLines.iterator(); itSDL.hasNext();)
			{
				StandardDeliveryLine sdl = itSDL.next();

				if (sdl.getDeliveryScheme() != null && ilR_UtilityBean.shouldBillRentFromSDL(custInvGen, sdl, date, false, false))
				{
					// A bucket and price are looked up only when the frequency differs from that
					// of the previous billable SDL of the same date; following SDLs with the same
					// frequency reuse the list and the price found for the first one, so their own
					// product, size and finishing are not priced separately.
					if (frequency == -1 || frequency != sdl.getDeliveryScheme().getFrequency())
					{
						frequency = sdl.getDeliveryScheme().getFrequency();
						if (sdlPerPricePerFrequency.get(frequency) == null)
						{
							sdlPerPrice = new HashMap<Double, ArrayList<?>>();
							sdlPerPricePerFrequency.put(frequency, sdlPerPrice);
						} else
						{
							sdlPerPrice = sdlPerPricePerFrequency.get(frequency);
						}

						boolean hasUnderUse = settingsAndModules.hasModule("UNDERUSE");
						
						// The lookup uses the rent type (which depends on the UNDERUSE module),
						// the frequency, the customer, and the SDL's product, size and finishing;
						// price determination method 0 prices at the invoice end date, any other
						// method at the billing date being processed.
						GenericPrice gPrice = pdPrices.findChangesPerWeekPrice(plpc.getRentType(hasUnderUse), frequency, invoiceHeader.getCustomer().getID(), sdl.getProductListPerDistrPoint()
						        .getProduct().getID(), sdl.getProductListPerDistrPoint().getSizeDefinition().getID(), sdl.getProductListPerDistrPoint().getFinishingMethod().getID(),
						        settingsAndModules.getInvoicePriceDeterminationMethod() == 0 ? invoiceHeader.getEndDate() : date);
						
						// -999.0 marks a missing price
						Double price = gPrice == null ? -999.0 : gPrice.getPrice();
						String txtPrice = ", Price=" + price;
						// For invoice frequency ID 115 the found price is converted by
						// transformInMonthlyPrice with factor 4.33 and the BM2EXCESS and
						// coefficient settings; isMonthlyPrice1 frequencies only change the debug
						// label here and are scaled later in createRENTInvoiceLineFromSDL.
						if (invoiceHeader.getInvoiceFrequency().getID() == 115L)
						{
							price = transformInMonthlyPrice(price, invoiceHeader, 4.33, settingsAndModules.hasModule("BM2EXCESS"), settingsAndModules.getCoefficientCalculationSS());
							txtPrice = ", Price/month="+price;
						}
						else if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()))
						{
							txtPrice = ", Price/month="+price;							
						}			

						standardDeliveryLinesAndDates = sdlPerPrice.get(price);
						if (standardDeliveryLinesAndDates == null)
						{
							standardDeliveryLinesAndDates = new ArrayList<>();
						}

						// Put back every time so that a newly created list is registered under its
						// price.
						sdlPerPrice.put(price, standardDeliveryLinesAndDates);

						custInvGen.write_debugMessage(4, "Frequency=" + frequency + ", date=" + date + txtPrice);
					}
					// Each billable SDL is appended together with the date it is billed for,
					// keeping the pair layout.
					standardDeliveryLinesAndDates.add(sdl);
					standardDeliveryLinesAndDates.add(date);
				}
			}
		}

		Set<Integer> enumFreqIter = sdlPerPricePerFrequency.keySet();
		for (Integer freqKey : enumFreqIter)
		{
			sdlPerPrice = sdlPerPricePerFrequency.get(freqKey);
			Set<Double> enumIter = sdlPerPrice.keySet();
			for (Double price : enumIter)
			{
				// Uses the caller's per-price map of cost-center amounts or, when that is null,
				// derives them from this bucket's entries and the per-scheme amounts for this
				// price (null when that map is null too).
				if (deliveredAmtIncludingNoChargePerPrice == null)
				{
					HashMap<DeliveryScheme, Integer> delAmountsPerScheme = deliveredAmtPerDelSchemePerPrice != null ? deliveredAmtPerDelSchemePerPrice.get(price) : null;
					HashMap<CostCenter, Integer> deliveredAmtIncludingNoChargeCC = ilR_UtilityBean.calculateCCDeliveredAmount((ArrayList<StandardDeliveryLine>) sdlPerPrice.get(price),
					        delAmountsPerScheme, true);
					createRENTInvoiceLineFromSDL(invoiceHeader, plpc, helperDates, sdlPerPrice.get(price), price, discount, deliveredAmtIncludingNoChargeCC);
				}

				else
				{
					createRENTInvoiceLineFromSDL(invoiceHeader, plpc, helperDates, sdlPerPrice.get(price), price, discount, deliveredAmtIncludingNoChargePerPrice.get(price));
				}
			}
			// Emptied once every line for this frequency has been created; nothing reads it
			// afterwards.
			sdlPerPrice.clear();
			sdlPerPrice = null;
		}

	}

	/**
	 * Groups every billable SDL/date pair by the price active on that date, looked up in
	 * allActiveRENTPricesPerDate (a date without an entry gets -999.0), and creates one RENT line
	 * per price. Unlike the frequency variant, all SDLs of a date share that date's price,
	 * whatever their delivery scheme.
	 */
	private void createRENTInvoiceLinesFromSDL_PriceNoFrequency(InvoiceHeader invoiceHeader, ArrayList helperDates, ProductListPerCustomer plpc,
	        ArrayList<StandardDeliveryLine> standardDeliveryLines, double discount, HashMap<Double, HashMap<?, ?>> deliveredAmtIncludingNoChargePerPrice, HashMap<Date, Double> allActiveRENTPricesPerDate)
	        throws ServerArchipelException
	{
		HashMap<Double, ArrayList<?>> sdlPerPrice = new HashMap<Double, ArrayList<?>>();
		ArrayList standardDeliveryLinesAndDates = null;
		Double dPrice = null;
		for (Iterator<Date> itHelperDates = helperDates.iterator(); itHelperDates.hasNext();)
		{
			Date date = itHelperDates.next();
			dPrice = allActiveRENTPricesPerDate.get(date);
			double price = dPrice != null ? dPrice.doubleValue() : -999.0;
			String txtPrice = ", Price=" + price;

			// Frequency IDs 115 and 112 and isMonthlyPrice1 frequencies only change the debug
			// label here; the price itself is used as found.
			if (invoiceHeader.getInvoiceFrequency().getID() == 115L || invoiceHeader.getInvoiceFrequency().getID() == 112L || isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()))
			{
				txtPrice = ", Price/month="+price;
			}
			
			for (Iterator<StandardDeliveryLine> itSDL = standardDeliveryLines.iterator(); itSDL.hasNext();)
			{
				StandardDeliveryLine sdl = itSDL.next();
				// Unlike the frequency variant, SDLs without a delivery scheme are not skipped
				// before shouldBillRentFromSDL is asked.
				if (ilR_UtilityBean.shouldBillRentFromSDL(custInvGen, sdl, date, false, false))
				{

					// Example: two SDLs billable on two dates both priced 1.5 give one list
					// [sdl1,d1,sdl2,d1,sdl1,d2,sdl2,d2] under 1.5; a third date priced 2.0 would
					// start a second list and so a second invoice line.
					standardDeliveryLinesAndDates = (ArrayList<?>) sdlPerPrice.get(price);
					if (standardDeliveryLinesAndDates == null)
					{
						standardDeliveryLinesAndDates = new ArrayList<>();
					}
					standardDeliveryLinesAndDates.add(sdl);
					standardDeliveryLinesAndDates.add(date);
					sdlPerPrice.put(price, standardDeliveryLinesAndDates);

					custInvGen.write_debugMessage(6, "StDelLineID=" + sdl.getID() + ",Date=" + date + txtPrice);
				}
			}
		}

		Set<Double> enumIter = sdlPerPrice.keySet();
		for (Double price : enumIter)
		{
			if (price == null)
				continue;
			// Delivered amounts per cost center come from the caller's map by price, or null when
			// no map is given.
			createRENTInvoiceLineFromSDL(invoiceHeader, plpc, helperDates, sdlPerPrice.get(price), price, discount, deliveredAmtIncludingNoChargePerPrice != null ? deliveredAmtIncludingNoChargePerPrice
			        .get(price) : null);

		}
		sdlPerPrice.clear();
		sdlPerPrice = null;
		standardDeliveryLinesAndDates = null;
	}

	/**
	 * Creates the RENT in advance invoice lines for the next period and the corrections for the previous RENT in advance invoices.
	 * 
	 * @param invoiceHeader
	 * @param plpc
	 * @param startDateCorrections
	 * @param endDateCorrections
	 * @param startYearCorrections
	 * @param startWeekCorrections
	 * @param endYearCorrections
	 * @param endWeekCorrections
	 * @param correctionInvoiceLines
	 * @param priceLists
	 * @param iLR_InvoiceEntities
	 * @throws ServerArchipelException
	 */
	public void createRENTInAdvanceInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, Date startDateCorrections, Date endDateCorrections,
	        int startYearCorrections, int startWeekCorrections, int endYearCorrections, int endWeekCorrections, ArrayList correctionInvoiceLines, ArrayList priceLists, InvoiceLineRentInvoiceEntities iLR_InvoiceEntities)
	        throws ServerArchipelException
	{
		// Used as the week range start only when the in-arrear period is not processed; the BDE
		// rule below may move it one week on.
		Date startDate = invoiceHeader.getNextPeriodStartDate();

		InvoiceHeader previousIH = invoiceEntities.getPreviousIH();
		// Fetched here for the correction part below, which passes them to the subtraction and
		// uses the first of them for the BDE week shift.
		ArrayList previousIHsInAdvanceToCorrect = iLR_InvoiceEntities.getPreviousIHsInAdvanceToCorrect(invoiceHeader.getCustomer(), invoiceHeader.getInvoiceBusinessUnit(), previousIH);
		boolean hasBDE = settingsAndModules.hasModule("BDE");
		// The next-period part runs only for headers flagged to get in-advance lines; the
		// correction part below runs either way.
		if (invoiceHeader.isShouldGetInAdvanceLines())
		{
			boolean hasModuleCorrectionsInvoicesInAdvance = settingsAndModules.hasModule("CORRECTIONSINVOICESINADVANCE");
			// With the CORRECTIONSINVOICESINADVANCE module and a next period starting before this
			// invoice's end date, SDLs are fetched from the invoice end date instead of the next
			// period start, leaving out the part of the next period before that end date.
			ArrayList standardDeliveryLines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(),
			        hasModuleCorrectionsInvoicesInAdvance && ABSUtil.compareSQLDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getEndDate()) < 0 ? invoiceHeader.getEndDate()
			                : invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate(), true, 0);

			if (standardDeliveryLines != null && standardDeliveryLines.size() > 0)
			{
				if (hasBDE && invoiceHeader.getNextPeriodStartDate() != null)
				{
					// BDE rule: when the previous invoice has no next period start, ended on
					// Thursday or later, and its end has the same week number as this next
					// period's start, the start moves 7 days on so that week is left out; only
					// week numbers are compared, not years.
					if (previousIH != null && previousIH.getNextPeriodStartDate() == null && ABSUtil.getABSDayOfWeek(previousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY) && ABSUtil.getWeekNumber(invoiceHeader.getNextPeriodStartDate()) == ABSUtil.getWeekNumber(previousIH.getEndDate()))
					{
						startDate = ABSUtil.getDatePlusDays(invoiceHeader.getNextPeriodStartDate(), 7);
					}
				}

				// When the in-arrear period is skipped, weeks are filled from startDate (possibly
				// BDE-shifted); otherwise from the same start as the SDL query.
				boolean doNotProcessInArrearPeriod = invoiceEntities.isDoNotProcessInArrearPeriod();						

				// Must run before the per-PLPC builders, which read each SDL's delivery weeks;
				// SDLs with no week in the range are removed from the list here.
				fillDeliveryWeeksPerYear(standardDeliveryLines, doNotProcessInArrearPeriod ? startDate :hasModuleCorrectionsInvoicesInAdvance && ABSUtil.compareSQLDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getEndDate()) < 0 ? invoiceHeader.getEndDate()
				        : invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getNextPeriodEndDate());

				custInvGen.write_debugMessage(3, 
						"Create RENT in Advance line, process SDL between " + (hasModuleCorrectionsInvoicesInAdvance && ABSUtil.compareSQLDates(invoiceHeader.getNextPeriodStartDate(), invoiceHeader.getEndDate()) < 0 ? 
								invoiceHeader.getEndDate() : invoiceHeader.getNextPeriodStartDate()) 
								+ " and "+ invoiceHeader.getNextPeriodEndDate() );
				// Frequency-priced products go straight to the builder, which prices per
				// delivery-scheme frequency; other products with size code "*" are split into one
				// dummy PLPC per size found on the SDLs.
				if (plpc.isRentPriceFrequency())
				{
					custInvGen.write_debugMessage(3, "Rent price frequency");
					createRENTInAdvanceInvoiceLinesFromSDL(invoiceHeader, plpc, standardDeliveryLines, priceLists);

				}
				else
				{

					custInvGen.write_debugMessage(3, "Rent price no frequency");
					if (plpc.getSizeDefinition().getCode().equals("*"))
					{
						// Each dummy PLPC is passed the full SDL list, not only the SDLs of its
						// own size.
						ArrayList dummyPLPCs = getDummyPLPCLinesFromSDL_NeglectPricesAndDates(invoiceHeader, plpc, standardDeliveryLines);
						if (dummyPLPCs != null)
						{
							for (Iterator itDummy = dummyPLPCs.iterator(); itDummy.hasNext();)
							{
								ProductListPerCustomer dummyPLPC = (ProductListPerCustomer) itDummy.next();
								createRENTInAdvanceInvoiceLinesFromSDL(invoiceHeader, dummyPLPC, standardDeliveryLines, priceLists);
							}
						}
					}
					else
					{
						createRENTInAdvanceInvoiceLinesFromSDL(invoiceHeader, plpc, standardDeliveryLines, priceLists);
					}
				}
			}
		}

		// Corrections previous RENT in advance invoice
		ArrayList standardDeliveryLines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), startDateCorrections, endDateCorrections, true, 0);
		// Corrections run whenever the SDL query returns a list, even an empty one, in which case
		// fillDeliveryWeeksPerYear and the correction builder see no SDLs.
		if (standardDeliveryLines != null)
		{
			// With customer rent period 1, subtractInvoiceQuantities clamps negative differences
			// to zero, so corrections can add quantities but never credit them.
			boolean justAdditions = invoiceHeader.getCustomer().getRentPeriod() == 1;
			// Same BDE shift as above applied to the correction start: the week holding a
			// Thursday-or-later end of a previous invoice without next period start is skipped,
			// and the start year and week are recomputed from the moved date.
			if (hasBDE && invoiceHeader.getNextPeriodStartDate() != null && previousIH != null && previousIH.getNextPeriodStartDate() == null)
			{
				if (ABSUtil.getABSDayOfWeek(previousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY) && ABSUtil.getWeekNumber(startDateCorrections) == ABSUtil.getWeekNumber(previousIH.getEndDate()))
				{
					startDateCorrections = ABSUtil.getDatePlusDays(startDateCorrections, 7);
					startYearCorrections = ABSUtil.getYearNumberOfWeek(startDateCorrections);
					startWeekCorrections = ABSUtil.getWeekNumber(startDateCorrections);
				}
			} else
			{
				// Otherwise the shift is judged against the final invoice preceding the first
				// in-advance invoice being corrected, taking that invoice's next period start as
				// the reference week.
				InvoiceHeader ihToCorrect = null;
				if (previousIHsInAdvanceToCorrect != null && previousIHsInAdvanceToCorrect.size() > 0)
				{

					if (previousIHsInAdvanceToCorrect.get(0) != null)
					{
						Date nextInAdvanceStartDate = ((InvoiceHeader) previousIHsInAdvanceToCorrect.get(0)).getNextPeriodStartDate();
						InvoiceHeader beforePreviousIH = pdInvoiceHeader.getPreviousFinalInvoice(invoiceHeader.getCustomer().getID(), nextInAdvanceStartDate, ((InvoiceHeader) previousIHsInAdvanceToCorrect
						        .get(0)).getID());

						if (hasBDE && invoiceHeader.getNextPeriodStartDate() != null)
						{
							if (beforePreviousIH != null && beforePreviousIH.getNextPeriodStartDate() == null && ABSUtil.getABSDayOfWeek(beforePreviousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY)
							        && ABSUtil.getWeekNumber(nextInAdvanceStartDate) == ABSUtil.getWeekNumber(beforePreviousIH.getEndDate()))
							{
								startDateCorrections = ABSUtil.getDatePlusDays(startDateCorrections, 7);
								startYearCorrections = ABSUtil.getYearNumberOfWeek(startDateCorrections);
								startWeekCorrections = ABSUtil.getWeekNumber(startDateCorrections);
							}
						}
					}
				}
			}
			// The correction range ends at the PLPC's inactive date when that date comes on or
			// before the correction end date.
			fillDeliveryWeeksPerYear(standardDeliveryLines, startDateCorrections, ABSUtil.compareSQLDates(plpc.getDateInactive(), endDateCorrections) <= 0 ? plpc.getDateInactive() : endDateCorrections);
			custInvGen.write_debugMessage(3, "Create Corrections for the previous RENT in Advance, process SDL between " + startDateCorrections +" and " + endDateCorrections);
			if (plpc.getSizeDefinition().getCode().equals("*"))
			{
				ArrayList dummyPLPCs = getDummyPLPCLinesFromSDL_NeglectPricesAndDates(invoiceHeader, plpc, standardDeliveryLines);
				if (dummyPLPCs != null)
				{
					for (Iterator itDummy = dummyPLPCs.iterator(); itDummy.hasNext();)
					{
						ProductListPerCustomer dummyPLPC = (ProductListPerCustomer) itDummy.next();
						// The price-list map is passed as null, so compressAndCreateInvoiceLines
						// skips building prices per date and falls back to the PLPC's current
						// price for lines still without a price.
						createRENTInAdvanceCorrectionInvoiceLinesFromSDL(invoiceHeader, dummyPLPC, standardDeliveryLines, correctionInvoiceLines, justAdditions, null, startYearCorrections, startWeekCorrections,
						        endYearCorrections, endWeekCorrections, previousIHsInAdvanceToCorrect);
					}
				}
			}
			else
			{
				createRENTInAdvanceCorrectionInvoiceLinesFromSDL(invoiceHeader, plpc, standardDeliveryLines, correctionInvoiceLines, justAdditions, null, startYearCorrections, startWeekCorrections,
				        endYearCorrections, endWeekCorrections, previousIHsInAdvanceToCorrect);
			}
		}
	}

	/**
	 * fillDeliveryWeeksPerYear Method description: fills the rent delivery weeks of each SDL between start date and end date (integer = YYYYWW).
	 * SDLs without any week in the range are removed from the list.
	 * 
	 * @param stdDelLines
	 * @param startDate
	 * @param endDate
	 * @throws ServerArchipelException
	 */
	public void fillDeliveryWeeksPerYear(ArrayList stdDelLines, Date startDate, Date endDate) throws ServerArchipelException
	{
		if (stdDelLines != null && stdDelLines.size() > 0)
		{
			try
			{

				for (Iterator it = stdDelLines.iterator(); it.hasNext();)
				{
					StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();
					// Range per SDL: from the later of startDate and its active date, to
					// ABSUtil.getPrevEndOfWeekBeforeDate of the earlier of endDate and its
					// inactive date; missing active or inactive dates use the ABS minimum and
					// maximum dates.
					Date minDate = ABSUtil.getMaxDate(startDate, sdl.getDateActive() != null ? sdl.getDateActive() : ABSUtil.getABSMinDate());
					Date maxDate = ABSUtil.getPrevEndOfWeekBeforeDate(ABSUtil.getMinDate(endDate, sdl.getDateInactive() != null ? sdl.getDateInactive() : ABSUtil.getABSMaxDate()));
					// An empty range removes the SDL from the caller's list, so later steps never
					// see it.
					if (ABSUtil.compareSQLDates(minDate, maxDate) > 0)
					{
						it.remove();
						continue;
					}

					int startYear = ABSUtil.getYearNumberOfWeek(minDate);
					int startWeek = ABSUtil.getWeekNumber(minDate);
					int endYear = ABSUtil.getYearNumberOfWeek(maxDate);
					int endWeek = ABSUtil.getWeekNumber(maxDate);

					ArrayList deliveryWeeks = new ArrayList();

					// Example: from week 50 of year Y to week 3 of year Y+1, with 52 weeks in Y,
					// the SDL is asked for weeks 50 to 52 of Y and then weeks 1 to 3 of Y+1; any
					// years strictly in between are taken whole.
					if (startYear == endYear)
					{
						deliveryWeeks.addAll(sdl.getDeliveryRentWeeksInRange(startYear, startWeek, endWeek));

					} else
					{
						deliveryWeeks.addAll(sdl.getDeliveryRentWeeksInRange(startYear, startWeek, ABSUtil.getWeeksInYear(startYear)));
						for (int crtYear = startYear + 1; crtYear <= endYear - 1; crtYear++)
						{
							deliveryWeeks.addAll(sdl.getDeliveryRentWeeksInRange(crtYear, 1, ABSUtil.getWeeksInYear(crtYear)));
						}
						deliveryWeeks.addAll(sdl.getDeliveryRentWeeksInRange(endYear, 1, endWeek));
					}
					// Stores this call's weeks on the SDL, where the in-advance and correction
					// builders read them as YYYYWW integers.
					sdl.setAllDeliveryWeeksPerYear(deliveryWeeks);
				}
			}
			catch(Exception e)
			{
				// A failure on any SDL goes to ExceptionHandlerServer.handle and ends processing
				// of the remaining SDLs in this call, since the catch is outside the loop.
				ExceptionHandlerServer.handle(e);
			}
		}
	}

	/**
	 * createRENTInvoiceLinesFromSDL Method description: creates the RENT invoice lines from the standard delivery lines for the given dates.
	 * 
	 * @param invoiceHeader
	 * @param helperDates
	 * @param plpc
	 * @param allActiveRENTPricesPerDate
	 * @param discountLists
	 * @param deliveredAmtIncludingNoChargePerPrice
	 * @param deliveredAmtPerDelSchemePerPrice
	 * @throws ServerArchipelException
	 */
	public void createRENTInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ArrayList helperDates, ProductListPerCustomer plpc, HashMap<Date, Double> allActiveRENTPricesPerDate, ArrayList discountLists,
	        HashMap deliveredAmtIncludingNoChargePerPrice, HashMap deliveredAmtPerDelSchemePerPrice) throws ServerArchipelException
	{
		if (helperDates == null || helperDates.size() == 0)
			return;

		// The first and last helper dates bound the SDL query; endDate is taken before the list is
		// changed below.
		Date startDate = (Date) helperDates.get(0);
		Date endDate = (Date) helperDates.get(helperDates.size() - 1);
		// endWeekends is the caller's list itself, so the BDE removals and additions below change
		// helperDates as the caller sees it.
		ArrayList endWeekends = helperDates;

		boolean hasBDE = settingsAndModules.hasModule("BDE");
		InvoiceHeader previousIH = invoiceEntities.getPreviousIH();
		// BDE case with no next period after a previous invoice: the first date is dropped when
		// the previous invoice ended Thursday or later in that same week number, and the invoice
		// end date is added as an extra billing date when it falls on Thursday or later and the
		// last day of its week is not endDate.
		if (hasBDE && invoiceHeader.getNextPeriodStartDate() == null && previousIH != null && previousIH.getEndDate() != null)
		{
			if (ABSUtil.getABSDayOfWeek(previousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY)
					&& ABSUtil.getWeekNumber(startDate) == ABSUtil.getWeekNumber(previousIH.getEndDate()) && endWeekends.contains(startDate))
			{
				endWeekends.remove(0);
			}

			if (ABSUtil.compareSQLDates(ABSUtil.getDateABSLastDayOfWeek(invoiceHeader.getEndDate()), endDate) != 0)
			{
				if (ABSUtil.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY))
				{
					endWeekends.add(invoiceHeader.getEndDate());
				}
			}
		} else
		{
			// Otherwise, under BDE, the invoice end date is added when it is missing from the
			// list, falls on Thursday or later, and has a different week number from the next
			// period start.
			if (hasBDE && !ABSUtil.containsDate(endWeekends, invoiceHeader.getEndDate())
			        && ABSUtil.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY)
			        && ABSUtil.getWeekNumber(invoiceHeader.getNextPeriodStartDate()) != ABSUtil.getWeekNumber(invoiceHeader.getEndDate()))
			{
				endWeekends.add(invoiceHeader.getEndDate());
			}
		}
		// In-advance invoice following one without next period start: the first date is dropped
		// under the same Thursday and same-week rule.
		if (hasBDE && invoiceHeader.getNextPeriodStartDate() != null)
		{
			if (previousIH != null && previousIH.getNextPeriodStartDate() == null)
			{
				if (ABSUtil.getABSDayOfWeek(previousIH.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY)
						&& ABSUtil.getWeekNumber(startDate) == ABSUtil.getWeekNumber(previousIH.getEndDate()) && endWeekends.contains(startDate))
				{
					endWeekends.remove(0);
				}

			}

		}

		// monthly prices: one price for the entire period, billed on a single date
		if (invoiceHeader.getInvoiceFrequency().getID() == 115L || invoiceHeader.getInvoiceFrequency().getID() == 112L || isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()))
		{
			// For these frequencies the SDLs are fetched for the last date only and billed on a
			// single date, normally endDate; in the BDE case without next period it is the invoice
			// end date, added only under the Thursday rule, and otherwise the list stays empty and
			// no SDL is billed.
			startDate = endDate;
			endWeekends = new ArrayList();
			if (hasBDE && invoiceHeader.getNextPeriodStartDate() == null && previousIH != null && previousIH.getEndDate() != null)
			{
				if (ABSUtil.compareSQLDates(ABSUtil.getDateABSLastDayOfWeek(invoiceHeader.getEndDate()), endDate) != 0)
				{
					if (ABSUtil.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(Calendar.THURSDAY))
					{
						endWeekends.add(invoiceHeader.getEndDate());
					}
				}
			} else
			{
				endWeekends.add(endDate);
			}

		}

		custInvGen.write_debugMessage(3, "process SDL: start date=" + startDate + ", end date=" + endDate);
		ArrayList<StandardDeliveryLine> standardDeliveryLines = pdStandardDeliveryLine.getSDLToInvoice(plpc.getID(), startDate, endDate, false, settingsAndModules.getInvoiceInactiveCPLProducts());
		if (standardDeliveryLines == null || standardDeliveryLines.size() == 0)
			return;

		for (Iterator<StandardDeliveryLine> it = standardDeliveryLines.iterator(); it.hasNext();)
		{
			StandardDeliveryLine sdl = it.next();
			// SDLs without fixed rent quantity are dropped, so they add neither report entries nor
			// delivered amounts.
			if (sdl.getFixedRentQuantity() == 0)
			{
				it.remove();
			}
		}

		// The type-2 discount is read once from the PLPC; the "*" size branch reads it from each
		// dummy PLPC instead.
		double discount = plpc.getCurrentDiscountValue(2);
		if (plpc.isRentPriceFrequency())
		{
			custInvGen.write_debugMessage(3, "Rent price frequency");
			// For straight even exchange PLPCs the caller's delivered amounts are dropped and
			// recomputed per bucket from the per-scheme amounts.
			createRENTInvoiceLinesFromSDL_PriceFrequency(invoiceHeader, endWeekends, plpc, standardDeliveryLines, discount, deliveredAmtPerDelSchemePerPrice,
			        plpc.isStraightEvenExchange() ? null : deliveredAmtIncludingNoChargePerPrice);
		} else
		{

			custInvGen.write_debugMessage(3, "Rent price no frequency");
			if (plpc.getSizeDefinition().getCode().equals("*"))
			{
				// A "*" size is split into one dummy PLPC per size by the utility bean; each dummy
				// gets the full SDL list and the same billing dates.
				ArrayList<ProductListPerCustomer> dummyPLPCs = ilR_UtilityBean.getDummyPLPCLinesFromSDL_NeglectPrices(custInvGen, invoiceHeader, plpc, standardDeliveryLines, endWeekends);

				if (dummyPLPCs != null)
				{
					for (Iterator<ProductListPerCustomer> itDummy = dummyPLPCs.iterator(); itDummy.hasNext();)
					{
						ProductListPerCustomer dummyPLPC = itDummy.next();
						createRENTInvoiceLinesFromSDL_PriceNoFrequency(invoiceHeader, endWeekends, dummyPLPC, standardDeliveryLines, dummyPLPC.getCurrentDiscountValue(2), deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate);
					}
				}

			} else
			{
				createRENTInvoiceLinesFromSDL_PriceNoFrequency(invoiceHeader, endWeekends, plpc, standardDeliveryLines, discount, deliveredAmtIncludingNoChargePerPrice, allActiveRENTPricesPerDate);
			}
		}
	}

	/**
	 * Turns one bucket of interleaved sdl/date entries into RENT product lines, one per budget
	 * code. Quantities go into cost-center invoice entries per budget and into cost-center report
	 * entries per budget, year and week; each budget's entries are then priced and attached to a
	 * new product line. Each SDL must be followed by its date, since every loop pass reads two
	 * elements.
	 */
	private void createRENTInvoiceLineFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList endWeekends, ArrayList standardDeliveryLinesAndDates, double price, double discount,
	        HashMap<?, ?> deliveredAmtIncludingNoChargeCC) throws ServerArchipelException
	{
		CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
		CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);

		Iterator it = standardDeliveryLinesAndDates.iterator();
		int frequency = -1;
		String frequencies = "";
		StandardDeliveryLine sdl;
		Date date;
		DeliveryScheme delSchemeWithMinFrequency = null;
		HashMap costCenterInvoiceLinesPerBudget = new HashMap();
		HashMap costCenterReportLinesPerBudget = new HashMap();
		while (it.hasNext())
		{
			sdl = (StandardDeliveryLine) it.next();
			date = (Date) it.next();

			// Tracks the scheme with the lowest frequency among the bucket's SDLs; its code is
			// stamped on every line created below.
			if (sdl.getDeliveryScheme() != null && (delSchemeWithMinFrequency == null || delSchemeWithMinFrequency.getFrequency() > sdl.getDeliveryScheme().getFrequency()))
				delSchemeWithMinFrequency = sdl.getDeliveryScheme();
			int year = ABSUtil.getYearNumberOfWeek(date);
			int week = ABSUtil.getWeekNumber(date);

			boolean useBudget = false;
			// The budget applies only with budget usage 2 and a budget definition that spans the
			// invoice end date and is marked for invoicing; it is evaluated per SDL although it
			// depends only on the PLPC and the header.
			if (plpc.getBudgetUsage() == 2 && plpc.getCustomerBudegetDef() != null)
			{
				CustomerBudgetDefinition budget = plpc.getCustomerBudegetDef();
				if (ABSUtil.compareSQLDates(budget.getStartDate(), invoiceHeader.getEndDate()) <= 0 && ABSUtil.compareSQLDates(budget.getEndDate(), invoiceHeader.getEndDate()) >= 0 && budget.isUsedForInvoicing())
					useBudget = true;
			}
			String budgetCode = "";
				if(useBudget)
				{
					// The budget code stays blank when the SDL's own PLPC allows return to stock
					// or when the SDL's distribution point is in the PLPC's no-budget list;
					// blank-coded quantities form their own line.
					if(sdl.getProductListPerCustomer().getAllowReturnToStock()>0)
						budgetCode="";
					else
						budgetCode = plpc.getCustomerBudegetDef().getCode();
					if(!budgetCode.equals(""))
					{
						ArrayList<PLPCDistribPointNoBudget> list = plpc.getAllPLPCDistribPointNoBudget();
						if(list!=null)
						{
							for(PLPCDistribPointNoBudget plpcDistribPointNoBudget:list)
							{
								if(sdl.getProductListPerDistrPoint().getDistributionPoint().equals(plpcDistribPointNoBudget.getDistributionPoint()))
								{
									budgetCode="";
									break;
								}
							}
						}
					}
				}
			// Entries are keyed by the SDL's distribution-point cost center and budget code, and
			// the report entries also by year and week of the billing date.
			ccil.insertOrUpdateCostCenterInvoiceBudget(costCenterInvoiceLinesPerBudget, sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter(), sdl.getFixedRentQuantity(), false,
			        budgetCode);
			ccrp.insertOrUpdateCostCenterReportBudget(costCenterReportLinesPerBudget, sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter(), year, week, sdl.getFixedRentQuantity(),
			        budgetCode);

			custInvGen.write_debugMessage(6, "StdDelLineID=" + sdl.getID() + ", FixedRentQty=" + sdl.getFixedRentQuantity() + ", date=" + date + ", costCenterID=" + sdl
			        .getProductListPerDistrPoint().getDistributionPoint().getCostCenter().getID());
			// Frequencies are collected only for the missing-price remark; one is appended when it
			// differs from the last appended, so SDL frequencies 2, 2, 4 give ",2,4".
			if (plpc.isRentPriceFrequency() && price == -999.0 && sdl.getDeliveryScheme() != null)
			{
				if (sdl.getDeliveryScheme().getFrequency() != frequency)
				{
					frequency = sdl.getDeliveryScheme().getFrequency();
					frequencies = frequencies + "," + frequency;
				}
			}
		}

		if (costCenterReportLinesPerBudget != null && costCenterReportLinesPerBudget.size() != 0)
		{
			Iterator itCostCenterReportLinesPerBudget = costCenterReportLinesPerBudget.keySet().iterator();
			// price and discount are restored from these copies for every budget, so the scaling
			// and net conversion below never compound across budgets.
			double budgetPrice = price, budgetDiscount = discount;
			while (itCostCenterReportLinesPerBudget.hasNext())
			{
				String budget = (String) itCostCenterReportLinesPerBudget.next();
				price = budgetPrice;
				discount = budgetDiscount;
				ArrayList<CostCenterReport> costCenterReportLines = (ArrayList) costCenterReportLinesPerBudget.get(budget);
				ArrayList<CostCenterInvoiceLine> costCenterInvoiceLines = (ArrayList) costCenterInvoiceLinesPerBudget.get(budget);

				double coef = iL_UtilityBean.getCoefficientCalculation(invoiceHeader, 1, settingsAndModules.getCoefficientCalculationSS());
				// Example for isMonthlyPrice1 frequencies with a known price: price 2.0 and 4
				// periods give 8.0 when coefficient setting SS is 0; otherwise the price stays 2.0
				// and 4 becomes the coefficient used below.
				if(isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && price != -999.0)
				{
					if(settingsAndModules.getCoefficientCalculationSS() == 0)
						price = price * invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
					else
						coef = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
				}
				
				// Net pricing folds the discount into the price with getNETPrice at the customer
				// currency's decimals and then zeroes the discount.
				if(settingsAndModules.isNETPRICEONINVOICE() && price != -999.0)
				{
					price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
					discount = 0;
				}
				// Computed at two decimals beyond the invoice amount decimals; the quantity always
				// comes from the report entries, while the amount is computed only for a known
				// price and is 0 otherwise.
				double quantity = ccrp.processCostCenterReport(costCenterReportLines, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true, plpc.getFinishingMethod().getPriceFactor(),coef);
				int deliveredAmtIncludingNoCharge = ilR_UtilityBean.processCCDelAmounts(deliveredAmtIncludingNoChargeCC, costCenterInvoiceLines);
				double notRoundedAmount = 0;
				if (price != -999.0)
					notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod()
				        .getPriceFactor(),coef);
				
				// The line type is taken from invoiceEntities' type table at key 1, and the budget
				// code is stored on the line.
				InvoiceLine invLine = createProductInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(1), invoiceHeader, plpc.getProduct(), plpc
				        .getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(), plpc.getSoilCountMethod(), price, discount, quantity,
				        deliveredAmtIncludingNoCharge, 0L, notRoundedAmount, plpc.getProcessBU_ID(), 0, budget, plpc, deliveredAmtIncludingNoCharge, notRoundedAmount);
				if (plpc.isRentPriceFrequency() && price == -999.0)
				{
					// Lines without a frequency price get a remark listing the collected
					// frequencies; substring(1) strips the leading comma.
					invLine.setRemark(res.getString(" invLine_Remark") + " " + frequencies.substring(1));
				}

				if (delSchemeWithMinFrequency != null)
					((InvoiceLineProduct) invLine).setDeliverySchemeCode(delSchemeWithMinFrequency.getCode());

				invLine.setAllCostCenterReportLines(costCenterReportLines);
				invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

			}
		}
	}

	/**
	 * Builds one copy of plpc per distinct size definition found on the SDLs, in first-seen order,
	 * ignoring prices and dates; each copy gets that size, the process business unit for the
	 * customer and product, and the size loaded and described in the customer's language.
	 */
	public ArrayList getDummyPLPCLinesFromSDL_NeglectPricesAndDates(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList stdDelLines) throws ServerArchipelException
	{
		ArrayList dummyPLPCs = new ArrayList();
		ArrayList sizeDefinitions = new ArrayList();

		StandardDeliveryLine stdDelLine;
		ProductListPerCustomer dummyPLPC;

		for (Iterator it = stdDelLines.iterator(); it.hasNext();)
		{
			stdDelLine = (StandardDeliveryLine) it.next();
			// Distinctness uses the size definition's equals through List.contains, a linear scan
			// for every SDL.
			if (!sizeDefinitions.contains(stdDelLine.getProductListPerDistrPoint().getSizeDefinition()))
			{
				sizeDefinitions.add(stdDelLine.getProductListPerDistrPoint().getSizeDefinition());

				dummyPLPC = (ProductListPerCustomer) plpc.makeCopy();
				dummyPLPC.setSizeDefinition(stdDelLine.getProductListPerDistrPoint().getSizeDefinition());
				dummyPLPC.setProcessBU_ID(pdCustomerActivities.getProcessBUForProduct(invoiceHeader.getCustomer().getID(), plpc.getProduct().getID()));
				iL_UtilityBean.loadSizeDefinitionFromList(dummyPLPC.getSizeDefinition());
				iL_UtilityBean.updateStrDescription(dummyPLPC.getSizeDefinition(), invoiceHeader.getCustomer().getLanguage(), invoiceEntities);
				dummyPLPCs.add(dummyPLPC);
			}
		}

		return dummyPLPCs;
	}

	/**
	 * Recomputes what the correction range should have billed from the SDLs' delivery weeks,
	 * subtracts what earlier in-advance invoices billed per cost center and week, and turns the
	 * differences into subtype 8 lines.
	 */
	public void createRENTInAdvanceCorrectionInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList standardDeliveryLines, ArrayList correctionInvoiceLines, boolean justAdditions,
	        HashMap allActiveRENTPriceListsPerDate, int startYearCorrections, int startWeekCorrections, int endYearCorrections, int endWeekCorrections, ArrayList previousIHsInAdvanceToCorrect)
	        throws ServerArchipelException
	{
		// 1. calculate what would have been invoiced with new settings  
		ArrayList correctedInvoiceLines = null;
		boolean hasCorrectionInvoicesInArrearModule = settingsAndModules.hasModule("CORRECTIONSINVOICESINADVANCE");
		ArrayList invLinesThatShouldHaveBeenInvoiced = getDummyRENTInAdvanceInvoiceLinesFromSDL(invoiceHeader, plpc, standardDeliveryLines);

		correctedInvoiceLines = invLinesThatShouldHaveBeenInvoiced;
		boolean hasBDE = settingsAndModules.hasModule("BDE");
		// 2. subtract invoice lines that have been already invoiced in previous RENT in Advance invoice
		InvoiceHeader previousIH = invoiceEntities.getPreviousIH();
		
		// Subtraction happens only when the previous invoice has a next period start; otherwise
		// the full recomputed quantities are billed.
		if (previousIH != null && previousIH.getNextPeriodStartDate() != null)
		{
			ArrayList invLinesThatHaveBeenInvoiced = getAlreadyInvoicedLines(plpc, startYearCorrections, startWeekCorrections, endYearCorrections, endWeekCorrections, standardDeliveryLines, previousIHsInAdvanceToCorrect);
			// fromCorrections is false, so matched quantities become "should minus already", and
			// lines billed before but no longer due become credits.
			correctedInvoiceLines = subtractInvoiceQuantities(justAdditions, invLinesThatShouldHaveBeenInvoiced, invLinesThatHaveBeenInvoiced, false, standardDeliveryLines);
		}
		if (correctedInvoiceLines != null && correctedInvoiceLines.size() > 0)
		{
			compressAndCreateInvoiceLines(invoiceHeader, plpc, correctedInvoiceLines, allActiveRENTPriceListsPerDate);
		}
	}

	/**
	 * Collects from the in-advance invoices to correct the subtype 7 and 8 product lines with this
	 * PLPC's product, size and finishing method, split into one copy per cost-center report line
	 * inside the correction weeks.
	 */
	protected ArrayList getAlreadyInvoicedLines(ProductListPerCustomer plpc, int startYearCorrections, int startWeekCorrections, int endYearCorrections, int endWeekCorrections, ArrayList standardDeliveryLines,
	        ArrayList previousIHsInAdvanceToCorrect) throws ServerArchipelException
	{
		ArrayList invLines = new ArrayList();
		InvoiceHeader ih;
		InvoiceLine crtIl;
		if (previousIHsInAdvanceToCorrect != null && previousIHsInAdvanceToCorrect.size() > 0)
		{
			for (Iterator itH = previousIHsInAdvanceToCorrect.iterator(); itH.hasNext();)
			{
				ih = (InvoiceHeader) itH.next();
				if (ih.getInvoiceLines() == null)
					continue;
				for (Iterator itL = ih.getInvoiceLines().iterator(); itL.hasNext();)
				{
					crtIl = (InvoiceLine) itL.next();
					if (!(crtIl.getInvoiceLineSubType() == 7 || crtIl.getInvoiceLineSubType() == 8) || !(crtIl instanceof InvoiceLineProduct) || !((InvoiceLineProduct) crtIl).getProduct().equals(plpc.getProduct()) || !((InvoiceLineProduct) crtIl).getSizeDefinition().equals(
					        plpc.getSizeDefinition()) || !((InvoiceLineProduct) crtIl).getFinishingMethod().equals(plpc.getFinishingMethod()))
						continue;

					// Report lines are reloaded from the database for each matching line and
					// replace those it held.
					ArrayList allccrLines = pdInvoiceLine.getCostCenterReportLines(crtIl.getID());
					crtIl.setAllCostCenterReportLines(allccrLines);

					for (Iterator itCC = crtIl.getAllCostCenterReportLines().iterator(); itCC.hasNext();)
					{
						CostCenterReport ccr = (CostCenterReport) itCC.next();
						// Kept weeks lie within the correction start and end weeks, not before the
						// PLPC's active week, and strictly before the week of
						// getDateUtilCorrection when that date is set.
						if ((ABSUtil.compareYearWeeks(startYearCorrections, startWeekCorrections, ccr.getYear(), ccr.getWeek()) <= 0)
						        && (ABSUtil.compareYearWeeks(ccr.getYear(), ccr.getWeek(), endYearCorrections, endWeekCorrections) <= 0)
						        && (ABSUtil.compareYearWeeks(ccr.getYear(), ccr.getWeek(), ABSUtil.getYearNumberOfWeek(plpc.getDateActive()), ABSUtil.getWeekNumber(plpc.getDateActive())) >= 0)
						        && ((plpc.getDateUtilCorrection() != null && ABSUtil.compareYearWeeks(ABSUtil.getYearNumberOfWeek(plpc.getDateUtilCorrection()), ABSUtil.getWeekNumber(plpc
						                .getDateUtilCorrection()), ccr.getYear(), ccr.getWeek()) > 0) || plpc.getDateUtilCorrection() == null))
						{
							// Each copy holds exactly one report line, the shape that
							// subtractInvoiceQuantities and getInvoiceLineFromArray read through
							// get(0).
							InvoiceLineProduct line = (InvoiceLineProduct) crtIl.makeCopy();
							line.setAllCostCenterReportLines(new ArrayList());
							line.getAllCostCenterReportLines().add(ccr);
							invLines.add(line);
						}
					}
				}
			}
			// Both returns give the same list, which is empty when no invoices are given.
			return invLines;
		}
		return invLines;
	}

	/**
	 * getDummyRENTInAdvanceInvoiceLinesFromSDL Method description: calculates, per cost center and week, what should have been invoiced for the delivery weeks of the standard delivery lines.
	 * 
	 * @param invoiceHeader
	 * @param plpc
	 * @param standardDeliveryLines
	 * @return
	 * @throws ServerArchipelException
	 */
	protected ArrayList getDummyRENTInAdvanceInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList standardDeliveryLines) throws ServerArchipelException
	{
		ArrayList invLines = new ArrayList();

		custInvGen.write_debugMessage(5, "Calculate what should have been invoiced between " + invoiceHeader.getStartDate() + " and " + invoiceHeader.getEndDate());
		StandardDeliveryLine sdl;
		InvoiceLineProduct line, ilpAlreadyInArray;
		CostCenterReport ccr, ccrAlreadyInArray;
		int year, week, deliveryYearWeek;
		for (Iterator itSDL = standardDeliveryLines.iterator(); itSDL.hasNext();)
		{
			sdl = (StandardDeliveryLine) itSDL.next();
			custInvGen.write_debugMessage(4, "StdDelLineID=" + sdl.getID() + ", delScheme=" + (sdl.getDeliveryScheme() != null ? sdl.getDeliveryScheme().getCode() : "null") + (sdl
			        .getDeliveryScheme() != null ? ", frequency=" + sdl.getDeliveryScheme().getFrequency() : "") + ", costCenterID= " + sdl.getProductListPerDistrPoint().getDistributionPoint()
			        .getCostCenter().getID() + ", fixedRentQty=" + sdl.getFixedRentQuantity() + ", delivery weeks/year (YYYYWW)=" + sdl.getAllDeliveryWeeksPerYear());

			// Reads the weeks stored by fillDeliveryWeeksPerYear, so that must have run for these
			// SDLs over the correction range.
			for (Iterator itYW = sdl.getAllDeliveryWeeksPerYear().iterator(); itYW.hasNext();)
			{
				deliveryYearWeek = ((Integer) itYW.next()).intValue();
				// YYYYWW split: 123405 gives year 1234 (123405/100) and week 5 (123405 - 123400).
				year = deliveryYearWeek / 100;
				week = deliveryYearWeek - year * 100;

				// SDLs without a delivery scheme produce no lines.
				if (sdl.getDeliveryScheme() == null)
					continue;

				// Billing eligibility is checked at the last date of each delivery week.
				if (ilR_UtilityBean.shouldBillRentFromSDL(custInvGen, sdl, ABSUtil.getLastWeekDate(year, week), false, false))
				{
					line = new InvoiceLineProduct();
					line.getInvoiceLineType().setType(1);
					line.setProduct(plpc.getProduct());
					line.setSizeDefinition(plpc.getSizeDefinition());
					line.setFinishingMethod(plpc.getFinishingMethod());
					line.setDeliverySchemeCode(sdl.getDeliveryScheme() != null ? sdl.getDeliveryScheme().getCode() : null);
					line.setDeliverySchemeFrequency(sdl.getDeliveryScheme() != null ? sdl.getDeliveryScheme().getFrequency() : 0);

					ccr = new CostCenterReport();
					ccr.setCostCenter(sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter());
					ccr.setYear(year);
					ccr.setWeek(week);
					ccr.setQuantity(sdl.getFixedRentQuantity());
					line.setAllCostCenterReportLines(new ArrayList());
					line.getAllCostCenterReportLines().add(ccr);
					// Price stays -999 so that compressAndCreateInvoiceLines looks it up, unless
					// subtraction copies an earlier invoiced price onto the line.
					line.setPrice(-999.0);

					// Lines are keyed by product, size, finishing, scheme code, cost center, year
					// and week; a repeated key adds its quantity to the existing single report
					// line, e.g. SDLs with 10 and 5 for the same cost center and week give one
					// line of 15.
					ilpAlreadyInArray = getInvoiceLineFromArray(line, invLines);

					if (ilpAlreadyInArray != null)
					{
						ccrAlreadyInArray = (CostCenterReport) ilpAlreadyInArray.getAllCostCenterReportLines().get(0);
						ccrAlreadyInArray.setQuantity(ccrAlreadyInArray.getQuantity() + sdl.getFixedRentQuantity());
						ilpAlreadyInArray.setAllCostCenterReportLines(new ArrayList());
						ilpAlreadyInArray.getAllCostCenterReportLines().add(ccrAlreadyInArray);
					} else
					{
						invLines.add(line);
					}
				}
			}
		}

		return invLines;
	}

	/**
	 * Walks the SDLs in list order and collects report, cost-center invoice and addition entries
	 * for runs of consecutive delivery weeks; each finished run becomes, or merges into, a subtype
	 * 7 in-advance line through createOrUpdateRENTInAdvanceInvoiceLineFromSDL.
	 */
	protected void createRENTInAdvanceInvoiceLinesFromSDL(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList standardDeliveryLines, ArrayList priceLists) throws ServerArchipelException
	{
		// The PLPC's current type-2 price and discount are the defaults; frequency-priced products
		// replace the price for each run.
		double priceNoFreq = plpc.getCurrentPriceValue(2);
		double discount = plpc.getCurrentDiscountValue(2);
		DeliveryScheme previousDeliveryScheme = null;
		StandardDeliveryLine sdl;
		int year, week, deliveryYearWeek;
		int previousYear, previousWeek;

		ArrayList costCenterReportLines = new ArrayList();
		ArrayList costCenterInvoiceLines = new ArrayList();
		ArrayList invoiceLineAdditions = new ArrayList();
		ArrayList weeksPerYear = new ArrayList();
		long fixedQty = 0;
		for (Iterator itSDL = standardDeliveryLines.iterator(); itSDL.hasNext();)
		{
			sdl = (StandardDeliveryLine) itSDL.next();
			fixedQty +=sdl.getFixedRentQuantity();
			custInvGen.write_debugMessage(5, "StdDelLineID=" + sdl.getID() + ", delScheme=" + (sdl.getDeliveryScheme() != null ? sdl.getDeliveryScheme().getCode() : "null") + (sdl
			        .getDeliveryScheme() != null ? ", frequency=" + sdl.getDeliveryScheme().getFrequency() : "") + ", costCenterID= " + sdl.getProductListPerDistrPoint().getDistributionPoint()
			        .getCostCenter().getID() + ", fixedRentQty=" + sdl.getFixedRentQuantity() + ", delivery weeks/year (YYYYWW)=" + sdl.getAllDeliveryWeeksPerYear());

			if (costCenterReportLines.size() > 0)
			{
				// A run is closed before a new SDL when its scheme differs from the previous SDL's
				// (or the previous had none), or when the scheme is the same but canCompressSdls
				// rejects the new weeks; an SDL without a scheme never closes a run here.
				if ((previousDeliveryScheme == null && sdl.getDeliveryScheme() != null) || (previousDeliveryScheme != null && sdl.getDeliveryScheme() != null && !previousDeliveryScheme.getCode().equals(
				        sdl.getDeliveryScheme().getCode())) || (previousDeliveryScheme != null && sdl.getDeliveryScheme() != null && previousDeliveryScheme.getCode().equals(
				                sdl.getDeliveryScheme().getCode()) && !canCompressSdls(weeksPerYear, sdl.getAllDeliveryWeeksPerYear())))
				{
					// invoice the collected lines and start a new invoice line
					if (costCenterReportLines.size() > 0)
					{
						createOrUpdateRENTInAdvanceInvoiceLineFromSDL(invoiceHeader, costCenterReportLines, costCenterInvoiceLines, invoiceLineAdditions, priceNoFreq, discount, plpc, weeksPerYear,
						        previousDeliveryScheme, priceLists);
					}
					costCenterReportLines = new ArrayList();
					costCenterInvoiceLines = new ArrayList();
					invoiceLineAdditions = new ArrayList();
					weeksPerYear = new ArrayList();
				}
			}

			// Reset for each SDL, so each SDL's first week is compared with year 0 week 0 by
			// areWeeksConsecutive.
			previousYear = 0;
			previousWeek = 0;
			for (Iterator itYW = sdl.getAllDeliveryWeeksPerYear().iterator(); itYW.hasNext();)
			{
				deliveryYearWeek = ((Integer) itYW.next()).intValue();
				year = deliveryYearWeek / 100;
				week = deliveryYearWeek - year * 100;

				// A gap inside one SDL's weeks closes the run using this SDL's scheme, whereas the
				// close on a scheme change above uses the previous SDL's scheme.
				if (!ABSUtil.areWeeksConsecutive(previousYear, previousWeek, year, week))
				{
					if (costCenterReportLines.size() > 0)
					{
						createOrUpdateRENTInAdvanceInvoiceLineFromSDL(invoiceHeader, costCenterReportLines, costCenterInvoiceLines, invoiceLineAdditions, priceNoFreq, discount, plpc, weeksPerYear, sdl
						        .getDeliveryScheme(), priceLists);

					}
					costCenterReportLines = new ArrayList();
					costCenterInvoiceLines = new ArrayList();
					invoiceLineAdditions = new ArrayList();
					weeksPerYear = new ArrayList();
				}
				// Weeks are recorded even for zero-quantity SDLs, which add no report, invoice or
				// addition entries.
				if (!weeksPerYear.contains(deliveryYearWeek))
					weeksPerYear.add(deliveryYearWeek);

				if (sdl.getFixedRentQuantity() != 0)
				{
					ilR_UtilityBean.insertOrUpdateInvoiceLineAddition(invoiceLineAdditions, null, year, week, sdl.getFixedRentQuantity(), 1, true);
					ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter(), year, week, sdl.getFixedRentQuantity(),
							true);
					ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, sdl.getProductListPerDistrPoint().getDistributionPoint().getCostCenter(), sdl.getFixedRentQuantity(), 0.0,
							false, true);
				}

				previousYear = year;
				previousWeek = week;
			}

			previousDeliveryScheme = sdl.getDeliveryScheme();
		}

		// The last run is flushed only when the summed fixed rent quantity over all SDLs is
		// non-zero.
		if(fixedQty != 0)
			createOrUpdateRENTInAdvanceInvoiceLineFromSDL(invoiceHeader, costCenterReportLines, costCenterInvoiceLines, invoiceLineAdditions, priceNoFreq, discount, plpc, weeksPerYear, previousDeliveryScheme,
				priceLists);
	}

	/**
	 * Decides whether an SDL's weeks may join the collected run: false when either list is empty;
	 * otherwise true when ABSUtil.areWeeksConsecutive accepts the SDL's first week paired with the
	 * run's last week, or the SDL's last week paired with the run's first week. Both lists are
	 * read as YYYYWW integers in their stored order.
	 */
	private boolean canCompressSdls(ArrayList weeksPerYear, ArrayList sdlDeliveryWeeks)
	{
		if (weeksPerYear == null || weeksPerYear.size() == 0)
			return false;

		if (sdlDeliveryWeeks == null || sdlDeliveryWeeks.size() == 0)
			return false;

		int deliveryYearWeek = ((Integer) sdlDeliveryWeeks.get(0)).intValue();
		int year = deliveryYearWeek / 100;
		int week = deliveryYearWeek - year * 100;
		deliveryYearWeek = ((Integer) weeksPerYear.get(weeksPerYear.size() - 1)).intValue();
		boolean consecutive = ABSUtil.areWeeksConsecutive(year, week, deliveryYearWeek / 100, deliveryYearWeek - (deliveryYearWeek / 100) * 100);
		if (consecutive)
			return true;

		deliveryYearWeek = ((Integer) sdlDeliveryWeeks.get(sdlDeliveryWeeks.size() - 1)).intValue();
		year = deliveryYearWeek / 100;
		week = deliveryYearWeek - year * 100;
		deliveryYearWeek = ((Integer) weeksPerYear.get(0)).intValue();
		consecutive = ABSUtil.areWeeksConsecutive(year, week, deliveryYearWeek / 100, deliveryYearWeek - (deliveryYearWeek / 100) * 100);
		return consecutive;
	}

	/**
	 * Matches every already-invoiced single-week line against the to-be-invoiced lines and returns
	 * the corrected lines: matched pairs give the difference (or the sum when fromCorrections),
	 * unmatched invoiced lines become credits, and unmatched to-be-invoiced lines are appended
	 * unchanged. Both inputs are consumed: invLinesAlreadyInvoiced ends empty and matched entries
	 * leave invLinesToBeInvoiced.
	 */
	protected ArrayList subtractInvoiceQuantities(boolean justAdditions, ArrayList invLinesToBeInvoiced, ArrayList invLinesAlreadyInvoiced, boolean fromCorrections, ArrayList standardDeliveryLines)
	{
		ArrayList invLinesCorrected = new ArrayList();
		double newQty = 0;

		for (Iterator itAlreadyInvoiced = invLinesAlreadyInvoiced.iterator(); itAlreadyInvoiced.hasNext();)
		{
			InvoiceLineProduct ilpAlreadyInvoiced = (InvoiceLineProduct) itAlreadyInvoiced.next();
			CostCenterReport ccrAlreadyInvoiced = (CostCenterReport) ilpAlreadyInvoiced.getAllCostCenterReportLines().get(0);
			boolean foundInToBeInvoiced = false;
			int index = 0;
			int indexForDeleting = -1;
			for (Iterator itToBeInvoiced = invLinesToBeInvoiced.iterator(); !foundInToBeInvoiced && itToBeInvoiced.hasNext();)
			{
				InvoiceLineProduct ilpToBeInvoiced = (InvoiceLineProduct) itToBeInvoiced.next();
				CostCenterReport ccrToBeInvoiced = (CostCenterReport) ilpToBeInvoiced.getAllCostCenterReportLines().get(0);
				// Full match needs product, size, finishing, equal scheme codes (both null counts
				// as equal, and billing method 3 on the new line skips the scheme test), cost
				// center, year and week.
				if (ilpToBeInvoiced.getProduct().equals(ilpAlreadyInvoiced.getProduct()) && ilpToBeInvoiced.getSizeDefinition().equals(ilpAlreadyInvoiced.getSizeDefinition()) && ilpToBeInvoiced
				        .getFinishingMethod().equals(ilpAlreadyInvoiced.getFinishingMethod()) && ((ilpToBeInvoiced.getDeliverySchemeCode() == null && ilpAlreadyInvoiced.getDeliverySchemeCode() == null)
				                || (ilpToBeInvoiced.getDeliverySchemeCode() != null && ilpAlreadyInvoiced.getDeliverySchemeCode() != null && ilpToBeInvoiced.getDeliverySchemeCode().equals(
				                        ilpAlreadyInvoiced.getDeliverySchemeCode())) || ilpToBeInvoiced.getBillingMethod() == 3) && ccrAlreadyInvoiced
				        .getCostCenter().equals(ccrToBeInvoiced.getCostCenter()) && ccrAlreadyInvoiced.getYear() == ccrToBeInvoiced.getYear() && ccrAlreadyInvoiced.getWeek() == ccrToBeInvoiced.getWeek())
				{
					foundInToBeInvoiced = true;

					// Example: should 5, already 3 gives 2; should 3, already 5 gives -2, or 0
					// with justAdditions; a zero result drops the line but still removes it from
					// the to-be-invoiced list.
					newQty = 0;
					if (fromCorrections)
						newQty = ccrToBeInvoiced.getQuantity() + ccrAlreadyInvoiced.getQuantity();
					else
						newQty = ccrToBeInvoiced.getQuantity() - ccrAlreadyInvoiced.getQuantity();

					if (justAdditions && newQty < 0)
						newQty = 0;

					if (newQty != 0)
					{
						ccrToBeInvoiced.setQuantity(newQty);
						// The corrected line takes over the earlier invoiced price and discount,
						// so corrections are billed at what was charged before.
						ilpToBeInvoiced.setPrice(ilpAlreadyInvoiced.getPrice());
						ilpToBeInvoiced.setDiscountPercentage(ilpAlreadyInvoiced.getDiscountPercentage());
						ilpToBeInvoiced.setAllCostCenterReportLines(new ArrayList());
						ilpToBeInvoiced.getAllCostCenterReportLines().add(ccrToBeInvoiced);
						invLinesCorrected.add(ilpToBeInvoiced);
					}
					itToBeInvoiced.remove();
				} else if (ilpToBeInvoiced.getProduct().equals(ilpAlreadyInvoiced.getProduct()) && ilpToBeInvoiced.getSizeDefinition().equals(ilpAlreadyInvoiced.getSizeDefinition()) && ilpToBeInvoiced
				        .getFinishingMethod().equals(ilpAlreadyInvoiced.getFinishingMethod()) && ccrAlreadyInvoiced.getCostCenter().equals(ccrToBeInvoiced.getCostCenter()) && ccrAlreadyInvoiced.getYear() == ccrToBeInvoiced
				        .getYear() && ccrAlreadyInvoiced.getWeek() == ccrToBeInvoiced.getWeek())
				{
					// Same key except the delivery scheme: remembered so that entry can be dropped
					// if the invoiced line turns out to need no correction.
					indexForDeleting = index;
				}
				index++;

			}
			if (!foundInToBeInvoiced)// if not found, turn the quantity negative (--> credit)
			{
				// An unmatched invoiced line is left alone when an SDL active in that week has a
				// scheme with the same frequency but a different code and the same fixed rent
				// quantity, that is, only the scheme code changed.
				boolean lineShouldNotBeCorrected = false;
				if (standardDeliveryLines != null && standardDeliveryLines.size() > 0)
				{
					StandardDeliveryLine sdl;
					for (Iterator it = standardDeliveryLines.iterator(); !lineShouldNotBeCorrected && it.hasNext();)
					{
						if (ilpAlreadyInvoiced.getAllCostCenterReportLines() == null || ilpAlreadyInvoiced.getAllCostCenterReportLines().get(0) == null)
							break;

						sdl = (StandardDeliveryLine) it.next();
						if (sdl.getDeliveryScheme() != null && sdl.isActive(ABSUtil.getLastWeekDate(((CostCenterReport) ilpAlreadyInvoiced.getAllCostCenterReportLines().get(0)).getYear(), ((CostCenterReport)
						        ilpAlreadyInvoiced.getAllCostCenterReportLines().get(0)).getWeek()))
						        && sdl.getDeliveryScheme().getFrequency() == ilpAlreadyInvoiced.getDeliverySchemeFrequency()
						        && !sdl.getDeliveryScheme().getCode().equals(ilpAlreadyInvoiced.getDeliverySchemeCode())
						        && sdl.getFixedRentQuantity() == ((CostCenterReport) ilpAlreadyInvoiced.getAllCostCenterReportLines().get(0)).getQuantity())
							lineShouldNotBeCorrected = true;
					}
				}
				if (lineShouldNotBeCorrected)
				{
					itAlreadyInvoiced.remove();
					// Its scheme-only counterpart leaves the to-be-invoiced list too, so neither
					// side is billed.
					if (invLinesToBeInvoiced.size() > 0 && indexForDeleting >= 0)
					{
						invLinesToBeInvoiced.remove(indexForDeleting);
					}
					continue;
				}

				// Example: 4 units invoiced but no longer due give -4, a credit, or 0 with
				// justAdditions, which drops the line.
				newQty = 0 - ccrAlreadyInvoiced.getQuantity();

				if (justAdditions && newQty < 0)
					newQty = 0;

				if (newQty != 0)
				{
					ccrAlreadyInvoiced.setQuantity(newQty);
					ilpAlreadyInvoiced.setAllCostCenterReportLines(new ArrayList());
					ilpAlreadyInvoiced.getAllCostCenterReportLines().add(ccrAlreadyInvoiced);
					invLinesCorrected.add(ilpAlreadyInvoiced);
				}
			}
			itAlreadyInvoiced.remove();

		}

		invLinesCorrected.addAll(invLinesToBeInvoiced);

		return invLinesCorrected;
	}

	/**
	 * Sorts the corrected single-week lines, groups them by delivery scheme code, and splits each
	 * group into runs of consecutive weeks that become subtype 8 lines through
	 * createInvoiceLineConsecutiveWeeks.
	 */
	protected void compressAndCreateInvoiceLines(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, ArrayList invoiceLines, HashMap allActiveRENTPriceListsPerDate) throws ServerArchipelException
	{

		// Groups are detected only by comparing neighbours' scheme codes, so lines with the same
		// code must be adjacent after this sort.
		Collections.sort(invoiceLines, new InvoiceLineDSC_WEEKSComparator());
		String previousDeliverySchemeCode = null;
		int previousFrequency = 0;
		ArrayList costCenterReportLines = new ArrayList();

		double price = 0;
		double discount = 0;

		InvoiceLineProduct ilp;
		CostCenterReport ccr;

		GenericPrice gPrice;

		boolean hasUnderUse = settingsAndModules.hasUnderUseModule();
		boolean isNETPRICEONINVOICE = settingsAndModules.isNETPRICEONINVOICE();

		for (Iterator it = invoiceLines.iterator(); it.hasNext();)
		{
			ilp = (InvoiceLineProduct) it.next();
			ccr = (CostCenterReport) ilp.getAllCostCenterReportLines().get(0);

			if (costCenterReportLines.size() > 0)
			{
				// A group closes when the code changes to another non-null code or from null to
				// non-null; a null code following a non-null one stays in the current group.
				if ((previousDeliverySchemeCode == null && ilp.getDeliverySchemeCode() != null) || (previousDeliverySchemeCode != null && ilp.getDeliverySchemeCode() != null && !previousDeliverySchemeCode
				        .equals(ilp.getDeliverySchemeCode())))
				{
					// get price from the prices
					if (price == -999)
					{

						// A group whose last line still has price -999 is repriced: by the
						// previous line's frequency at the invoice end date for frequency-priced
						// products, otherwise from the PLPC's current type-2 price after prices
						// per date are built when a price-list map was passed.
						if (plpc.isRentPriceFrequency())
						{
							gPrice = pdPrices.findChangesPerWeekPrice(plpc.getRentType(hasUnderUse), previousFrequency, invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), plpc.getSizeDefinition()
									.getID(), plpc.getFinishingMethod().getID(), invoiceHeader.getEndDate());
							price = gPrice == null ? -999 : gPrice.getPrice();
						} else
						{
							HashMap allActiveRENTPricesPerDate = new HashMap();
							if (allActiveRENTPriceListsPerDate != null)
							{
								iL_UtilityBean.buildPricesPerDate(settingsAndModules, invoiceHeader.getInvoiceFrequency().getID(), plpc, invoiceHeader, 2, allActiveRENTPriceListsPerDate,
										allActiveRENTPricesPerDate, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
							}

							price = plpc.getCurrentPriceValue(2);

							allActiveRENTPricesPerDate.clear();
							allActiveRENTPricesPerDate = null;

						}

						if (isNETPRICEONINVOICE && price != -999.0)
						{
							price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
							discount = 0;
						}
					}

					createInvoiceLineConsecutiveWeeks(invoiceHeader, costCenterReportLines, price, discount, plpc, previousDeliverySchemeCode, 1, 8);
					costCenterReportLines = new ArrayList();
				}
			}
			// Price and discount come from each line, so a group is priced by its last line;
			// corrected lines carry the earlier invoiced price, new ones keep -999.
			price = ilp.getPrice();
			discount = ilp.getDiscountPercentage();
			// Zero quantities add no report entry; a group left with none creates no line because
			// createInvoiceLineConsecutiveWeeks returns on an empty list.
			if (ccr.getQuantity() != 0)
				ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, ccr.getCostCenter(), ccr.getYear(), ccr.getWeek(), ccr.getQuantity(), true);

			previousDeliverySchemeCode = ilp.getDeliverySchemeCode();
			previousFrequency = ilp.getDeliverySchemeFrequency();
		}

		// Flushes the final group under the same repricing rules.
		if (costCenterReportLines.size() > 0)
		{
			if (price == -999)
			{

				if (plpc.isRentPriceFrequency())
				{
					gPrice = pdPrices.findChangesPerWeekPrice(plpc.getRentType(hasUnderUse), previousFrequency, invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(),
					        plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), invoiceHeader.getEndDate());
					price = gPrice == null ? -999 : gPrice.getPrice();
				} else
				{
					HashMap allActiveRENTPricesPerDate = new HashMap();
					if (allActiveRENTPriceListsPerDate != null)
					{
						iL_UtilityBean.buildPricesPerDate(settingsAndModules, invoiceHeader.getInvoiceFrequency().getID(), plpc, invoiceHeader, 2, allActiveRENTPriceListsPerDate,
						        allActiveRENTPricesPerDate, custInvGen.getInvoiceEntities().isDirectInvoiceAllServices());
					}

					price = plpc.getCurrentPriceValue(2);

					allActiveRENTPricesPerDate.clear();
					allActiveRENTPricesPerDate = null;

				}

				if (isNETPRICEONINVOICE && price != -999.0)
				{
					price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
					discount = 0;
				}
			}
			createInvoiceLineConsecutiveWeeks(invoiceHeader, costCenterReportLines, price, discount, plpc, previousDeliverySchemeCode, 1, 8);
		}

	}

	/**
	 * Linear search for a line with the same product, size, finishing, delivery scheme code (null
	 * equals null), cost center, year and week, comparing only each line's first report line;
	 * returns the first hit or null.
	 */
	protected InvoiceLineProduct getInvoiceLineFromArray(InvoiceLineProduct ilp, ArrayList invLines)
	{
		CostCenterReport ccr = (CostCenterReport) ilp.getAllCostCenterReportLines().get(0);
		InvoiceLineProduct ilpx;
		CostCenterReport ccrx;
		for (Iterator it = invLines.iterator(); it.hasNext();)
		{
			ilpx = (InvoiceLineProduct) it.next();
			ccrx = (CostCenterReport) ilpx.getAllCostCenterReportLines().get(0);

			if (ilpx.getProduct().equals(ilp.getProduct()) && ilpx.getSizeDefinition().equals(ilp.getSizeDefinition()) && ilpx.getFinishingMethod().equals(ilp.getFinishingMethod()) && ((ilpx
			        .getDeliverySchemeCode() == null && ilp.getDeliverySchemeCode() == null) || (ilpx.getDeliverySchemeCode() != null && ilp.getDeliverySchemeCode() != null && ilpx.getDeliverySchemeCode()
			        .equals(ilp.getDeliverySchemeCode()))) && ccr.getCostCenter().equals(ccrx.getCostCenter()) && ccr.getYear() == ccrx.getYear() && ccr.getWeek() == ccrx.getWeek())
				return ilpx;
		}

		return null;
	}

	/**
	 * Prices one run of consecutive weeks and either merges it into an existing subtype 7 line of
	 * this header with the same product, size, finishing, scheme code, week set and price,
	 * recomputing that line's quantity and amount, or creates a new subtype 7 line tagged with the
	 * run's weeks.
	 */
	protected void createOrUpdateRENTInAdvanceInvoiceLineFromSDL(InvoiceHeader invoiceHeader, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList additionInvoiceLines,
	        double priceNoMatterFrequency, double discount, ProductListPerCustomer plpc, ArrayList weeksPerYear, DeliveryScheme previousDeliveryScheme, ArrayList<PriceListPerCustomer> priceLists)
	        throws ServerArchipelException
	{
		// Without a scheme the code is the empty string and the frequency 0; a new line then gets
		// the empty code.
		String previousDeliverySchemeCode = "";
		int frequency = 0;
		if (previousDeliveryScheme != null)
		{
			previousDeliverySchemeCode = previousDeliveryScheme.getCode();
			frequency = previousDeliveryScheme.getFrequency();
		}

		double price = priceNoMatterFrequency;
		boolean hasUnderUse = settingsAndModules.hasUnderUseModule();
		if (plpc.isRentPriceFrequency())
		{
			// The frequency price is looked up at the next period end when the PLPC becomes active
			// after the invoice end date, otherwise at the invoice end date.
			GenericPrice gPrice = pdPrices.findChangesPerWeekPrice(plpc.getRentType(hasUnderUse), frequency, invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), plpc.getSizeDefinition().getID(),
			        plpc.getFinishingMethod().getID(), plpc.getDateActive() != null && ABSUtil.compareSQLDates(plpc.getDateActive(), invoiceHeader.getEndDate()) > 0 ? invoiceHeader.getNextPeriodEndDate()
			                : invoiceHeader.getEndDate());
			price = gPrice == null ? -999 : gPrice.getPrice();
			custInvGen.write_debugMessage(4, "Frequency=" + frequency + ", date=" + invoiceHeader.getEndDate() + ", Price=" + price);
		}

		int inAdvancePriceDate = settingsAndModules.getInAdvancePriceDate();
		// With in-advance price date setting 1 the price lists are tried one at a time and the
		// first giving a price other than -999 replaces the price; if none does, the earlier price
		// stands. Otherwise, with future-price invoicing, getRentPriceInFuture's result replaces
		// the price whatever it is.
		if (inAdvancePriceDate == 1)
		{
			for (Iterator iterator = priceLists.iterator(); iterator.hasNext();)
			{
				PriceListPerCustomer pr = (PriceListPerCustomer) iterator.next();
				ArrayList ar = new ArrayList();
				ar.add(pr);
				double priceInAdv = getRentPriceAtDate(plpc, invoiceHeader, ar, frequency);
				if (priceInAdv != -999)
					price = priceInAdv;
				if (priceInAdv != -999)
					break;
			}
		} else
		{
			if (settingsAndModules.isInvoiceFuturePrice())
				price = getRentPriceInFuture(plpc, invoiceHeader, priceLists, frequency);
		}
		
		boolean isNETPRICEONINVOICE = settingsAndModules.isNETPRICEONINVOICE();
		if(isNETPRICEONINVOICE && price != -999.0)
		{
			price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
			discount = 0;
		}
		
		// Computed once and used for both the merge path and the new line.
		double coef = iL_UtilityBean.getCoefficientCalculation(invoiceHeader, 1, settingsAndModules.getCoefficientCalculationSS());
		InvoiceLine invLine = null;
		Iterator it;
		InvoiceLine crtInvLine;
		if (invoiceHeader.getInvoiceLines() != null)
		{

			for (it = invoiceHeader.getInvoiceLines().iterator(); it.hasNext();)
			{
				crtInvLine = (InvoiceLine) it.next();
				// Week sets are compared with containsAll in both directions, so they must hold
				// the same weeks in any order, and the price must be exactly equal.
				if (crtInvLine.getInvoiceLineType().getType() == 1 && crtInvLine.getInvoiceLineSubType() == 7L && ((InvoiceLineProduct) crtInvLine)
				        .getProduct().equals(plpc.getProduct()) && ((InvoiceLineProduct) crtInvLine).getSizeDefinition().equals(plpc.getSizeDefinition()) && ((InvoiceLineProduct) crtInvLine)
				        .getFinishingMethod().equals(plpc.getFinishingMethod())
				        && (((InvoiceLineProduct) crtInvLine).getDeliverySchemeCode() == null && previousDeliverySchemeCode == null || (((InvoiceLineProduct) crtInvLine).getDeliverySchemeCode() != null && previousDeliverySchemeCode != null && ((InvoiceLineProduct) crtInvLine)
				                .getDeliverySchemeCode().equals(previousDeliverySchemeCode)))
				        && ((InvoiceLineProduct) crtInvLine).getWeeksOfYear().containsAll(weeksPerYear) && weeksPerYear.containsAll(((InvoiceLineProduct) crtInvLine).getWeeksOfYear())
				        && crtInvLine.getPrice() == price)
				{
					// The run's entries are merged into the existing line's lists, and quantity
					// and amount are recomputed over the merged lists before returning.
					mergeCostCenterInvoiceLines(crtInvLine.getAllCostCenterInvoiceLines(), costCenterInvoiceLines);
					mergeCostCenterReportLines(crtInvLine.getAllCostCenterReportLines(), costCenterReportLines);
					mergeInvoiceLineAdditions(crtInvLine.getAllInvoiceLineAdditions(), additionInvoiceLines);
					double quantity = ccrp.processCostCenterReport(crtInvLine.getAllCostCenterReportLines(), price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, true, plpc
					        .getFinishingMethod().getPriceFactor(),coef);
					double amount = ccil.processCostCenterInvoice(crtInvLine.getAllCostCenterInvoiceLines(), price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc
					        .getFinishingMethod().getPriceFactor(),coef);

					crtInvLine.setBilledQty(quantity);
					crtInvLine.setAmount(amount);

					return;
				}
			}
		}

		// No match: a new type 1 subtype 7 line is created and its week set recorded so later runs
		// can merge into it.
		invLine = createInvoiceLine(invoiceHeader, costCenterReportLines, costCenterInvoiceLines, additionInvoiceLines, price, discount, plpc, previousDeliverySchemeCode, 1, 7);

		if (invLine != null)
			((InvoiceLineProduct) invLine).setWeeksOfYear(weeksPerYear);

	}

	/**
	 * Splits report entries into runs of consecutive weeks in list order and creates one line per
	 * run, building cost-center invoice and addition entries from each report entry's quantity and
	 * amount. Entries must be in week order: weeks 10, 11, 13 give a line for 10 to 11 and one for
	 * 13.
	 */
	protected void createInvoiceLineConsecutiveWeeks(InvoiceHeader invoiceHeader, ArrayList costCenterReportLines, double price, double discount, ProductListPerCustomer plpc, String deliverySchemeCode,
	        int invoiceLineType, int subType) throws ServerArchipelException
	{

		if (costCenterReportLines == null || costCenterReportLines.size() <= 0)
			return;

		int previousYear = 0;
		int previousWeek = 0;
		ArrayList costCenterReportLinesCW = new ArrayList();
		ArrayList costCenterInvoiceLinesCW = new ArrayList();
		ArrayList additionInvoiceLinesCW = new ArrayList();
		CostCenterReport costReportInfo;

		for (Iterator it = costCenterReportLines.iterator(); it.hasNext();)
		{
			costReportInfo = (CostCenterReport) it.next();
			int year = costReportInfo.getYear();
			int week = costReportInfo.getWeek();

			if (!ABSUtil.areWeeksConsecutive(previousYear, previousWeek, year, week))
			{
				if (costCenterReportLinesCW.size() > 0)
				{
					createInvoiceLine(invoiceHeader, costCenterReportLinesCW, costCenterInvoiceLinesCW, additionInvoiceLinesCW, price, discount, plpc, deliverySchemeCode, invoiceLineType, subType);
				}
				costCenterReportLinesCW = new ArrayList();
				costCenterInvoiceLinesCW = new ArrayList();
				additionInvoiceLinesCW = new ArrayList();
			}

			costCenterReportLinesCW.add(costReportInfo);
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLinesCW, costReportInfo.getCostCenter(), costReportInfo.getQuantity(), costReportInfo.getAmount());			
			ilR_UtilityBean.insertOrUpdateInvoiceLineAddition(additionInvoiceLinesCW, null, year, week, costReportInfo.getQuantity(), 1, false);

			previousYear = year;
			previousWeek = week;
		}

		if (costCenterReportLinesCW.size() > 0)
			createInvoiceLine(invoiceHeader, costCenterReportLinesCW, costCenterInvoiceLinesCW, additionInvoiceLinesCW, price, discount, plpc, deliverySchemeCode, invoiceLineType, subType);

	}

	/**
	 * Adds each source report entry into the target list through the report process bean, keyed by
	 * cost center, year and week, carrying quantity and amount.
	 */
	protected void mergeCostCenterReportLines(ArrayList costCenterReportLines_To, ArrayList costCenterReportLines_From)
	{
		CostCenterReport ccr;
		for (Iterator it = costCenterReportLines_From.iterator(); it.hasNext();)
		{
			ccr = (CostCenterReport) it.next();
			ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_To, ccr.getCostCenter(), ccr.getYear(), ccr.getWeek(), ccr.getQuantity(), ccr.getAmount());
		}
	}

	/**
	 * Adds each source cost-center invoice entry into the target list by cost center, carrying
	 * quantity and amount.
	 */
	protected void mergeCostCenterInvoiceLines(ArrayList costCenterInvoiceLines_To, ArrayList costCenterInvoiceLines_From)
	{
		CostCenterInvoiceLine cciline;
		for (Iterator it = costCenterInvoiceLines_From.iterator(); it.hasNext();)
		{
			cciline = (CostCenterInvoiceLine) it.next();
			ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_To, cciline.getCostCenter(), cciline.getQuantity(), cciline.getAmount(), 0.0, false);
		}
	}

	/**
	 * Adds each source addition into the target list by wearer employment, year and week, keeping
	 * its quantity and sequence number.
	 */
	protected void mergeInvoiceLineAdditions(ArrayList invoiceLineAdditions_To, ArrayList invoiceLineAdditions_From)
	{
		InvoiceLineAddition ila;
		for (Iterator it = invoiceLineAdditions_From.iterator(); it.hasNext();)
		{
			ila = (InvoiceLineAddition) it.next();
			ilR_UtilityBean.insertOrUpdateInvoiceLineAddition(invoiceLineAdditions_To, ila.getWearerEmployment(), ila.getYear(), ila.getWeek(), ila.getQuantity(), ila.getSequenceNumber(), false);
		}
	}

	/**
	 * Creates one RENT product line from prepared lists: quantity from the report entries, amount
	 * from the cost-center invoice entries only when the price is known (else 0), coefficient 1.0
	 * and no budget code; returns null when there are no report entries.
	 */
	protected InvoiceLine createInvoiceLine(InvoiceHeader invoiceHeader, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList additionInvoiceLines, double price, double discount,
	        ProductListPerCustomer plpc, String deliverySchemeCode, int invoiceLineType, int subType) throws ServerArchipelException
	{
		if (costCenterReportLines == null || costCenterReportLines.size() <= 0)
			return null;

		double quantity = ccrp.processCostCenterReport(costCenterReportLines, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod().getPriceFactor());
		double notRoundedAmount = 0;
		if (price != -999)
			notRoundedAmount = ccil.processCostCenterInvoice(costCenterInvoiceLines, price, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, plpc.getFinishingMethod().getPriceFactor(), 1.0);

		InvoiceLineType typeRent = new InvoiceLineType(invoiceLineType);
		typeRent.setType(1);
		InvoiceLine invLine = createProductInvoiceLine(typeRent, invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc
		        .getBillingMethod(), plpc.getSoilCountMethod(), price, discount, quantity, 0, 0L, notRoundedAmount, plpc.getProcessBU_ID(), 0, "", plpc, 0, 0.0);
		// With a missing frequency price, the remark names the frequency of the delivery scheme
		// code, read through the delivery scheme data bean.
		if (plpc.isRentPriceFrequency() && price == -999)
		{
			IPDDeliveryScheme pdDeliveryScheme = Main.getBean(PDDeliveryScheme.class);
			int frequency = pdDeliveryScheme.getDeliverySchemeFrequencyForCode(deliverySchemeCode);
			invLine.setRemark(res.getString(" proxyPL_Message4") + ":" + " " + frequency);
		}

		// The subtype set here, 7 for in-advance and 8 for corrections, is what
		// getAlreadyInvoicedLines filters on when later invoices correct this one.
		invLine.setInvoiceLineSubType(subType);

		((InvoiceLineProduct) invLine).setDeliverySchemeCode(deliverySchemeCode);

		invLine.setAllCostCenterReportLines(costCenterReportLines);

		invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

		invLine.setAllInvoiceLineAdditions(additionInvoiceLines);

		return invLine;
	}

}
