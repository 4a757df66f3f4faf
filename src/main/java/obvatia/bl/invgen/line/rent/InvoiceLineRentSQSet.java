/*
 * Builds rent product invoice lines for one customer product entry (plpc) from status quo set
 * records and adds them to the invoice header. It runs three passes over the customer's SQSETS
 * collection, each filling its own cost center lists. The arrears pass groups employment charges
 * per price, the in-advance pass repeats the last status quo week's charges over every week of the
 * next period, and the corrections pass compares each week's record per distribution point and
 * wearer employment with the previous one. Records consumed by a pass are removed from the list
 * and handed back through reduceDataToProcess. Each filled list then becomes invoice lines through
 * ccrp, ccil and createProductInvoiceLine, with -999 standing for "no price found".
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.KeyStructure;
import obvatia.bl.customer.CustomerBudgetDefinition;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.PLPCDistribPointNoBudget;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQSetInCirculation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.garment.SQProcessHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes the container build a new instance on every lookup. Fields this class uses
 * but does not declare, such as custInvGen, settingsAndModules and the collaborator beans, come
 * from AbstractInvoiceLineGenerator.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentSQSet  extends AbstractInvoiceLineGenerator {

	/**
	 * Read once, at construction. When true, every line-building step below folds the discount
	 * into a net price with getNETPrice and then passes a discount of 0.
	 */
	boolean isNETPRICEONINVOICE;

	/**
	 * settingsAndModules is read right after the superclass constructor returns, so it must
	 * already be set by then or construction fails.
	 */
	InvoiceLineRentSQSet(int invoiceLineType, int invoiceLineSubType) {
		super(invoiceLineType, invoiceLineSubType);
		isNETPRICEONINVOICE = settingsAndModules.isNETPRICEONINVOICE();
	}
	/**
	 * Defaults to line type 1 and subtype 0.
	 */
	InvoiceLineRentSQSet() {
		this(1, 0);
	}

	/**
	 * Function that creates the Product (Rent) InvoiceLines 
	 * with data found in SQSetInCirculation 
	 **/
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void createRENTInvoiceLinesFromSQSet(
			InvoiceHeader invoiceHeader
			, java.sql.Date datePlusDays
			, ProductListPerCustomer dummyPLPC
			, int changesPerWeek
			, HashMap<?, ?> deliveredAmtIncludingNoChargeCC
			, HashMap deliveredAmtIncludingNoChargePerPrice
			, HashMap allActiveRENTPricesPerDateForSize
			/* invoice in arrears period corrections*/
			, int startYearCorrections
			, int startWeekCorrections
			, int endYearCorrections
			, int endWeekCorrections
			, ArrayList priceLists
			, ArrayList<SizeDefinition> retriveSizesInvoicedPerCPFM
			, ProductListPerCustomer plpc
			, InvoiceLineRentInvoiceEntities ilR_InvoiceEntities
	) throws ServerArchipelException {

		// The list is changed in place, because processed entries are removed with the iterator.
		// The reduced list is then handed back with reduceDataToProcess after each pass.
		ArrayList<SQSetInCirculation> sqLines = 
				(ArrayList<SQSetInCirculation>) custInvGen.getInitialCollection(CustomerCollection.SQSETS);

		// Uses the same selector 2 that getCurrentPrice(2) uses for the rent price. This is the
		// base discount for arrears and advance lines, and the value that correction discounts are
		// compared against.
		double discount = plpc.getCurrentDiscountValue(2); 

		//get all distribution points
		ArrayList allDIPs = 
				ilR_UtilityBean.getAllDistributionPoints(plpc, sqLines, changesPerWeek);
		//get all wearers
		ArrayList allWearerEmployments = 
				ilR_UtilityBean.getAllWearerEmployments(plpc, sqLines, changesPerWeek);

		//Stores CostCenterReportLines per price
		HashMap costCenterReportLinesPerPrice = new HashMap();
		//Stores CostCenterInvoiceLines per price
		HashMap costCenterInvoiceLinesPerPrice = new HashMap();

		//stores CostCenterReportLines for invoicing in advance
		ArrayList costCenterReportLinesAdvance = new ArrayList();
		//stores CostCenterInvoiceLines for invoicing in advance
		ArrayList costCenterInvoiceLinesAdvance = new ArrayList();

		//stores CostCenterReportLines for adjustments
		ArrayList costCenterReportLinesCorrections_PLUS = new ArrayList	();
		//stores CostCenterInvoiceLines for adjustments
		ArrayList costCenterInvoiceLinesCorrections_PLUS = new ArrayList	();
		//stores ILAs for adjustments
		ArrayList invoiceLineAdditions_PLUS = new ArrayList	();

		//stores CostCenterReportLines for adjustments
		ArrayList costCenterReportLinesCorrections_MINUS = new ArrayList	();
		//stores CostCenterInvoiceLines for adjustments
		ArrayList costCenterInvoiceLinesCorrections_MINUS = new ArrayList	();
		//stores ILAs for adjustments
		ArrayList invoiceLineAdditions_MINUS = new ArrayList	();

		// The arrears period starts on the day after the cut-off date. That date is then turned
		// into a week-based year and a week number, so all period checks below compare year/week
		// pairs, not dates.
		java.util.Date startDate = 
				ABSUtil.getDatePlusDays(
						ilR_InvoiceEntities.getCutOffDate(plpc, custInvGen, invoiceHeader), 1);
		int startYear = ABSUtil.getYearNumberOfWeek(startDate);
		int startWeek = ABSUtil.getWeekNumber(startDate);
		// The period's last week is taken from the end-of-week date that ABSUtil returns for the
		// header end date, not from the end date itself.
		Date lastDateFromWeekBeforeEndDate = 
				ABSUtil.getPrevEndOfWeekBeforeDate(invoiceHeader.getEndDate());
		int endYear = ABSUtil.getYearNumberOfWeek(lastDateFromWeekBeforeEndDate);
		int endWeek = ABSUtil.getWeekNumber(lastDateFromWeekBeforeEndDate);
		// end week belongs to the previous year around the turn of the year
		if (startYear > endYear && endWeek > 50) {
			// Example: start at 2025 week 1 while the end date still falls in 2024 week 52. The
			// end is moved to 2025/1, so the period shrinks to the start week and no loop runs
			// backwards across the year boundary.
			endYear = startYear;
			endWeek = startWeek;
		}
		// Set only in the monthly in-advance branch further down. It switches the corrections pass
		// to charge full current quantities and then decides whether an old-price reversal line is
		// built.
		boolean correctPriceChanges = false;
		// The earlier in-advance invoice whose lines may need price or discount corrections. It
		// stays null unless the monthly branch finds one.
		InvoiceHeader ihToCorrect = null;
		// Becomes true only when ihToCorrect has a line for the same product, size, finishing
		// method and changes per week. It controls the old-price reversal line.
		boolean invoiceLineToCorrect = false;

		// contract coefficient for monthly prices
		double coef = 
				(invoiceHeader.getCustomer().getContractCoefficient() == 0.0d) ? 1 
						: invoiceHeader.getCustomer().getContractCoefficient(); 

		//------------------------------------------------------------------
		custInvGen.write_debugMessage(3, "process SQSetInCirculation: start date=" + startDate
				+ ", start year="  + startYear + ", start week=" + startWeek);
		//------------------------------------------------------------------

		// rent in arrears: invoice period, or the weeks between the corrections period and the end of the arrears period
		if ((invoiceHeader.getNextPeriodStartDate() == null) 
				|| (
						(invoiceHeader.getNextPeriodStartDate() != null) 
						&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
						&& (invoiceHeader.getInvoiceFrequency().getID() != 112)
						&& ((endYearCorrections < endYear) || (endYearCorrections == endYear && endWeekCorrections+1 < endWeek))
						)) {

			// When the invoice also covers a next period, the arrears pass starts right after the
			// corrections period. Example: corrections ending 2025/10 and a period ending 2025/14
			// make this pass begin at 2025/11.
			if (invoiceHeader.getNextPeriodStartDate() != null) {
				custInvGen.write_debugMessage(4, "Calculate rent in arrear between end year / week corrections (" + endYearCorrections + "/" + endWeekCorrections 
						+ ") and end year / week in arrear period (" + endYear + "/" + endWeek + ")");
				startYear = endYearCorrections;
				startWeek = endWeekCorrections + 1;
			}

			// A budget code is used only when one of the two modules is present, budget usage is
			// 2, a budget definition exists, its start/end range contains the header end date, and
			// it is flagged for invoicing.
			boolean useBudget = false;
			//Textile Controlling: get the budget definition
			boolean hasTextileControlling = settingsAndModules.hasModule("TEXTILECONTROLLING")
					|| settingsAndModules.hasModule("BUDGETMGMTINVOICING");
			if (hasTextileControlling && (plpc.getBudgetUsage() == 2)
					&& plpc.getCustomerBudegetDef() != null) {
				CustomerBudgetDefinition budget = plpc.getCustomerBudegetDef();
				if (ABSUtil.compareSQLDates(budget.getStartDate(), invoiceHeader.getEndDate()) <= 0 
						&& ABSUtil.compareSQLDates(budget.getEndDate(), invoiceHeader.getEndDate()) >= 0
						&& budget.isUsedForInvoicing())
					useBudget = true; 
			}

			//START CREATING INVOICE LINES FROM SQSets

			//from all the present SQSetInCirculation
			// first: generate CC lines for RENT based on current price and SQSetInCirculation number of employments, and date
			for (Iterator it = sqLines.iterator(); it.hasNext();) {
				// Each record is checked against the period and the plpc keys. Matched records
				// from other weeks are removed so the later passes do not see them again.
				SQSetInCirculation sqSetInCirculation = (SQSetInCirculation) it.next();

				// The price search date is the later of the header start and the status quo date.
				// Any failure in the date comparison comes back as a ServerArchipelException that
				// carries only the original message.
				Date searchDate;
				try{
					searchDate = ABSUtil.getMaxDate(invoiceHeader.getStartDate(), 
							sqSetInCirculation.getStatusQuoHeader().getStatusQuoDate());
				}catch (Exception e)
				{
					throw new ServerArchipelException(e.getMessage());
				}

				// Frequency IDs 115 and 112, and those for which isMonthlyPrice1 is true, take
				// only records of the exact end week. All other frequencies take every record from
				// the start week onward, with no upper bound. Example: start 2025/11 accepts
				// 2025/11 and 2025/15 and rejects 2025/10.
				boolean dateOk = true;

				//get all the SQSets from the period specified by the invoice header
				if ((invoiceHeader.getInvoiceFrequency().getID() == 115) ||
						(invoiceHeader.getInvoiceFrequency().getID() == 112) || // frequency per contract period
						isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) {
					dateOk = ((endYear == sqSetInCirculation.getStatusQuoHeader().getYear())
							&& (endWeek == sqSetInCirculation.getStatusQuoHeader().getWeek()));
				} else {
					dateOk = 
							((startYear < sqSetInCirculation.getStatusQuoHeader().getYear())
									|| ((startYear == sqSetInCirculation.getStatusQuoHeader().getYear())
											&& (startWeek <= sqSetInCirculation.getStatusQuoHeader().getWeek())));
				}

				// A size code "*" on the plpc acts as a wildcard and matches records of any size.
				// Product, finishing method and changes per week must always be equal.
				if (dateOk &&
						//same PRODUCT, SIZE, FINISHING METHOD and CHANGES PER WEEK for the RENT service type
						(plpc.getProduct().getID() == sqSetInCirculation.getProduct().getID()) &&
						(plpc.getSizeDefinition().getID() == sqSetInCirculation.getSizeDefinition().getID() 
						|| 
						plpc.getSizeDefinition().getCode().equals("*")
						) &&
						(plpc.getFinishingMethod().getID() == sqSetInCirculation.getFinishingMethod().getID()) &&
						(changesPerWeek == sqSetInCirculation.getChangesPerWeek())) {
					custInvGen.write_debugMessage(4, "SqSetInCircID=" + sqSetInCirculation.getID() 
							+ ", CHANGES=" + sqSetInCirculation.getChangesPerWeek() 
							+ ", NOEMPL=" + sqSetInCirculation.getNumberEmploymentsCharge() 
							+ ", YEAR=" + sqSetInCirculation.getStatusQuoHeader().getYear() 
							+ ", WEEK=" + sqSetInCirculation.getStatusQuoHeader().getWeek());

					// A zero charge builds no cost center line, but the record is still removed
					// below when it is not in the end week.
					if (sqSetInCirculation.getNumberEmploymentsCharge() != 0) {

						// An empty budget code means the charges are grouped without a budget. The
						// code is cleared again when the record's department has no budget or its
						// distribution point is in the plpc no-budget list.
						String budgetCode = "";
						if (hasTextileControlling) {
							if (useBudget) { 
								//the department may have no internal budget
								if (sqSetInCirculation.isNoDepartmentBudget())
									budgetCode = "";
								else
									budgetCode = plpc.getCustomerBudegetDef().getCode();
							}

							//also per distribution point per plpc we can have nobudget set as true
							if (!budgetCode.equals("")) {
								// Distribution points are compared with equals. The first match
								// clears the code and ends the search.
								ArrayList<PLPCDistribPointNoBudget> list = plpc.getAllPLPCDistribPointNoBudget();
								if (list != null) {
									for (Iterator iterator = list.iterator(); iterator.hasNext();) {
										PLPCDistribPointNoBudget plpcDistribPointNoBudget 
										= (PLPCDistribPointNoBudget) iterator.next();
										if (sqSetInCirculation.getDistributionPoint()
												.equals(plpcDistribPointNoBudget.getDistributionPoint())) {
											budgetCode = "";
											break;
										}
									}
								}
							}
						}


						//calculate also new price based on SQSetInCirculation year and week 
						//get all active prices
						Double dPrice =  -999d;
						//all active rent prices per date
						HashMap<Date, Double> allActiveRENTPricesPerDate 
						= ilR_InvoiceEntities.getAllActiveRENTPricesPerDate(
								invoiceHeader, plpc, custInvGen);

						// The sizes can differ only through the "*" wildcard. In that case the
						// price is looked up for the record's real size. When a price is found for
						// frequency 115, it goes through transformInMonthlyPrice with 4.33. When
						// none is found, the weekend price from the active price map is used
						// instead.
						if (sqSetInCirculation.getSizeDefinition().getID() != plpc.getSizeDefinition().getID()) {
							GenericRentPrice rentPriceForCorrectSize =
									pdPrices.findChangesPerWeekPrice(2, changesPerWeek,
											invoiceHeader.getCustomer().getID(), plpc.getProduct().getID(), sqSetInCirculation.getSizeDefinition().getID()
											, plpc.getFinishingMethod().getID(),
											searchDate, true);
							if (rentPriceForCorrectSize != null) {
								dPrice = rentPriceForCorrectSize.getPrice();
								if (invoiceHeader.getInvoiceFrequency().getID() == 115) {
									dPrice = transformInMonthlyPrice(dPrice, invoiceHeader, 4.33d, false,
											settingsAndModules.getCoefficientCalculationSS());
								}
								// coef is a method-wide variable, so this value stays in force for
								// the rest of the records and for the line building below. It
								// becomes 4.33 when the coefficient setting is 1, and 1 otherwise.
								coef = (settingsAndModules.getCoefficientCalculationSS() == 1) ? 4.33d : 1d;
							} else {
								// A result of -999 is treated below as "no price" and triggers the
								// fallback to the plpc price.
								dPrice = ilR_UtilityBean.getPriceAtWeekend(searchDate, allActiveRENTPricesPerDate, false);
							}
						} else {
							// Same-size records take the price in force at the weekend of the
							// search date from the active price map.
							dPrice = ilR_UtilityBean.getPriceAtWeekend(searchDate, allActiveRENTPricesPerDate, false);
						}

						//if no price is found based on future price functions, get it from plpc, if exists
						if (dPrice == -999d)  { 
							// dPrice is a boxed Double. Comparing it with the double literal above
							// unboxes it, so values are compared, not references. When plpc has no
							// current price either, -999 is kept.
							GenericPrice rentPriceFromPLPC = plpc.getCurrentPrice(2);
							dPrice = (rentPriceFromPLPC != null) ? rentPriceFromPLPC.getPrice() : dPrice;
						}

						//frequency per contract period
						if (invoiceHeader.getInvoiceFrequency().getID() == 112) { 
							// The contract coefficient is taken from the plpc rent price only when
							// that price is a CustomerRentPrice; otherwise the current coef is
							// kept. After the monthly transform, coef stays only when the
							// coefficient setting is 1, else it drops back to 1.
							GenericPrice rentPriceFromPLPC = plpc.getCurrentPrice(2);
							if (rentPriceFromPLPC instanceof CustomerRentPrice) {
								coef = ((CustomerRentPrice) rentPriceFromPLPC).getCoefficient();
							}
							dPrice = transformInMonthlyPrice(dPrice, invoiceHeader, coef, false,
									settingsAndModules.getCoefficientCalculationSS()); 
							coef = (settingsAndModules.getCoefficientCalculationSS() == 1) ? coef : 1d;
						}

						// The per-price maps are read later through KeyStructure keys that carry a
						// price and a budget. So every distinct price/budget pair built here
						// becomes its own invoice line, summed over cost centers and weeks.
						createCCLinesHTBudget(sqSetInCirculation.getDistributionPoint().getCostCenter(),
								costCenterReportLinesPerPrice,
								costCenterInvoiceLinesPerPrice,
								sqSetInCirculation.getStatusQuoHeader().getYear(),
								sqSetInCirculation.getStatusQuoHeader().getWeek(),
								sqSetInCirculation.getNumberEmploymentsCharge(),
								dPrice, budgetCode); 
					}

					//cut-off occurs on week
					if (endWeek != sqSetInCirculation.getStatusQuoHeader().getWeek())
						it.remove();

				}

			}

			// Matched records outside the end week have been removed by now. Records of the end
			// week stay in the list and in the collection.
			custInvGen.reduceDataToProcess(CustomerCollection.SQSETS, sqLines);
		}

		//------------------------------ NEXT PERIOD (invoice in advance) ----------------------------------
		if (invoiceHeader.getNextPeriodStartDate() != null) {
			// The next period's weeks are computed the same way as the arrears period, including
			// the year-turn collapse to the start week.
			int nextStartYear = ABSUtil.getYearNumberOfWeek(invoiceHeader.getNextPeriodStartDate());
			int nextStartWeek = ABSUtil.getWeekNumber(invoiceHeader.getNextPeriodStartDate());

			Date previousEndOfWeek = 
					ABSUtil.getPrevEndOfWeekBeforeDate(invoiceHeader.getNextPeriodEndDate());
			int nextEndYear = ABSUtil.getYearNumberOfWeek(previousEndOfWeek);
			int nextEndWeek = ABSUtil.getWeekNumber(previousEndOfWeek);
			if (nextStartYear > nextEndYear && nextEndWeek > 50){
				nextEndYear = nextStartYear;
				nextEndWeek = nextStartWeek;
			}
			//frequency per contract period
			if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
					|| (invoiceHeader.getInvoiceFrequency().getID() == 112)) {
				// For monthly frequencies and ID 112, the advance covers only the next period's
				// start week. Each matching record then adds a single week of charges.
				nextEndYear = nextStartYear;
				nextEndWeek = nextStartWeek;
			}

			//------------------------------------------------------------------

			//invoice in advance based on the last status quo week
			if (invoiceHeader.isShouldGetInAdvanceLines()) {
				//get the last year and week for SQSetInCircs for the customer and the product
				if (ilR_InvoiceEntities.getLastYearSQSets() > 0 && ilR_InvoiceEntities.getLastWeekSQSets() > 0) {
					// The advance copies only records whose status quo year/week equals the last
					// year/week that ilR_InvoiceEntities recorded. Both values must be positive,
					// or no advance lines are built.
					int maxYear = ilR_InvoiceEntities.getLastYearSQSets();
					int maxWeek = ilR_InvoiceEntities.getLastWeekSQSets();

					custInvGen.write_debugMessage(3, "max year=" + maxYear + ", max week=" + maxWeek);
					// Every record that matches the plpc keys is removed, whether or not it
					// belongs to the last status quo week. This leaves the list free of this
					// product's records after the pass.
					for (Iterator it = sqLines.iterator(); it.hasNext();) {
						SQSetInCirculation sqSetInCirculation = (SQSetInCirculation) it.next();

						if ((plpc.getProduct().getID() == sqSetInCirculation.getProduct().getID()) &&
								(plpc.getSizeDefinition().getID() == sqSetInCirculation.getSizeDefinition().getID() 
								|| plpc.getSizeDefinition().getCode().equals("*")) &&
								(plpc.getFinishingMethod().getID() == sqSetInCirculation.getFinishingMethod().getID()) &&
								(changesPerWeek == sqSetInCirculation.getChangesPerWeek())) {
							if ((maxYear == 
									sqSetInCirculation.getStatusQuoHeader().getYear()) 
									&& (maxWeek == 
									sqSetInCirculation.getStatusQuoHeader().getWeek())) {

								custInvGen.write_debugMessage(4, "CHANGES=" + sqSetInCirculation.getChangesPerWeek() 
										+ ", NOEMPL=" + sqSetInCirculation.getNumberEmploymentsCharge() 
										+ ", YEAR=" + sqSetInCirculation.getStatusQuoHeader().getYear()
										+ ", WEEK=" + sqSetInCirculation.getStatusQuoHeader().getWeek());

								if (sqSetInCirculation.getNumberEmploymentsCharge() != 0) {

									if (nextStartYear == nextEndYear) { 
										// Within one year, each record adds one cost center entry
										// per week from the next start week to the next end week,
										// inclusive.
										for (int week = nextStartWeek; week <= nextEndWeek; week++) {		
											createCCLines(sqSetInCirculation.getDistributionPoint().getCostCenter(),
													costCenterReportLinesAdvance,
													costCenterInvoiceLinesAdvance,
													nextStartYear,
													week,
													sqSetInCirculation.getNumberEmploymentsCharge(),
													1, false);
										}
									} else { 
										//go to the end of the year	
										for (int week = nextStartWeek; 
												week <= ABSUtil.getWeeksInYear(nextStartYear); 
												week++) {	
											// Across years the weeks are walked in three parts:
											// the start week to the last week of the start year,
											// all weeks of any full years in between, then weeks 1
											// to the end week. Example: 2025/51 to 2026/2 in a
											// 52-week year gives weeks 51, 52, 1 and 2.
											createCCLines(sqSetInCirculation.getDistributionPoint().getCostCenter(),
													costCenterReportLinesAdvance,
													costCenterInvoiceLinesAdvance,
													nextStartYear,
													week,
													sqSetInCirculation.getNumberEmploymentsCharge(),
													1, false);
										}

										//go inbetween the years
										for (int year = nextStartYear + 1; year < nextEndYear; year++) {
											for (int week = 1; week <= ABSUtil.getWeeksInYear(year); week++) {	
												createCCLines(sqSetInCirculation.getDistributionPoint().getCostCenter(),
														costCenterReportLinesAdvance,
														costCenterInvoiceLinesAdvance,
														year,
														week,
														sqSetInCirculation.getNumberEmploymentsCharge(),
														1, false);
											}
										}

										//go from the beginning of the next year	
										for (int week = 1; week <= nextEndWeek; week++) {	
											createCCLines(sqSetInCirculation.getDistributionPoint().getCostCenter(),
													costCenterReportLinesAdvance,
													costCenterInvoiceLinesAdvance,
													nextEndYear,
													week,
													sqSetInCirculation.getNumberEmploymentsCharge(),
													1, false);
										}
									}
								}
							}
							//matching lines are processed, remove them
							it.remove();
						}
					}

					//clear data to process
					custInvGen.reduceDataToProcess(CustomerCollection.SQSETS, sqLines);
				} else {
					// Reached when ilR_InvoiceEntities holds no last status quo year/week, so no
					// advance lines are built for this product.
					custInvGen.write_debugMessage(4, "No RENT in advance generated based SQsETSInCirculation, no Status Quo found in selected past period! ");
				}
			}

			// only for monthly creation of corrections which are based on old prices and table sqSetInCirculation
			if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID()) && invoiceHeader.getNextPeriodStartDate() != null) {
				// previous invoice in advance to correct
				ArrayList previousIHsInAdvanceToCorrect =
						ilR_InvoiceEntities.getPreviousIHsInAdvanceToCorrect(
								invoiceHeader.getCustomer(), invoiceHeader.getInvoiceBusinessUnit(),
								invoiceEntities.getPreviousIH());
				// Only the first previous header returned is used. Its invoice frequency is loaded
				// so that isMonthlyPrice1 can be called on it further down.
				if (previousIHsInAdvanceToCorrect != null) {
					Iterator itm = previousIHsInAdvanceToCorrect.iterator();
					if (itm.hasNext()) {
						ihToCorrect = (InvoiceHeader) itm.next();
						pdInvoiceFrequency.loadInfo(ihToCorrect.getInvoiceFrequency());
					}
				}

				// With no earlier advance invoice, or when that invoice itself had a next period,
				// the correction start year moves to the correction end year and price-change mode
				// is switched on.
				if (ihToCorrect == null || ihToCorrect.getNextPeriodStartDate() != null) {
					startYearCorrections = endYearCorrections;
					startWeekCorrections = endWeekCorrections;
					correctPriceChanges = true;
				}
			}

			// ----------------------------- CORRECTIONS (invoice in arrears period) --------------------------------
			if (allDIPs != null && allWearerEmployments != null) {

				// Reused across the nested loops. They hold the current distribution point and
				// wearer employment for each corrections call.
				WearerEmployment crtWEmp = null;
				DistributionPoint dip = null;

				custInvGen.write_debugMessage(3, "Calculate corrections for period " + 
						startYearCorrections + "/" + startWeekCorrections + ", " + 
						endYearCorrections + "/" + endWeekCorrections + " based on sqSetInCirculation");

				// sequence and sums for employee corrections
				ArrayList sumsOfPreviousQtys = new ArrayList();
				Iterator itDIP = allDIPs.iterator();
				// The try/finally closes the statements prepared below even when a correction
				// lookup throws.
				try {

					// Falls back to the bean from Main when no helper has been set on this
					// instance.
					if (sqProcessHelper == null) {
						sqProcessHelper = Main.getBean(SQProcessHelper.class);
					}

					boolean checkInvoicedBU = settingsAndModules.isCheckInvoicedBU();
					// The invoice business unit ID is passed only when the check setting is on;
					// otherwise -1 is passed. The per-week lookup in
					// createCCLinesFromSQSetInCirculationCorrections uses the same rule.
					sqProcessHelper.prepareStatementsForInvInAdvance(checkInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1, 
							2, null, false, false);


					// Corrections are computed for every distribution point paired with every
					// wearer employment, week by week. The number of lookups is the product of the
					// two list sizes and the weeks in the period.
					while (itDIP.hasNext()) {
						dip = (DistributionPoint) itDIP.next();

						for (Iterator itWEmps = allWearerEmployments.iterator(); itWEmps.hasNext();) {
							crtWEmp = (WearerEmployment) itWEmps.next();

							// Both sequence counters start at 0 when the BNL setting is on and at
							// 1 otherwise. The counter list and the sums are new for each
							// distribution point/wearer pair, so running totals never carry over
							// between pairs but do carry over between weeks of one pair.
							ArrayList seqCorrections = new ArrayList(2);
							boolean isCustomerBNL = settingsAndModules.isCustomerBNL();
							seqCorrections.add(0, isCustomerBNL ? 0 : 1); // PLUS seq
							seqCorrections.add(1, isCustomerBNL ? 0 : 1); // MINUS seq
							sumsOfPreviousQtys = new ArrayList(2);
							sumsOfPreviousQtys.add(new HashMap());
							sumsOfPreviousQtys.add(new HashMap());
							sumsOfPreviousQtys.set(0, new HashMap());
							sumsOfPreviousQtys.set(1, new HashMap());

							// This is reset from ilR_InvoiceEntities for every pair, so each
							// pair's week loops start from that value whatever was assigned to
							// startWeekCorrections earlier.
							startWeekCorrections = ilR_InvoiceEntities.getStartWeekCorrections();

							// The sizes invoiced for this plpc are fetched again for each pair and
							// passed to the record lookup.
							ArrayList sizesInvoicedPerCPFM =
									ilR_InvoiceEntities.retriveSizesInvoicedPerCPFM(plpc);

							// Only the single-year path passes correctPriceChanges on. The
							// year-spanning paths always pass false, so they always compare each
							// record with its previous one.
							if (startYearCorrections == endYearCorrections) {
								for (int week = startWeekCorrections; week <= ilR_InvoiceEntities.getEndWeekCorrections(); week++) {
									createCCLinesFromSQSetInCirculationCorrections(sqProcessHelper, startYearCorrections, week, invoiceHeader, 
											crtWEmp, dip, plpc, changesPerWeek,
											costCenterReportLinesCorrections_PLUS, costCenterInvoiceLinesCorrections_PLUS, invoiceLineAdditions_PLUS, 
											costCenterReportLinesCorrections_MINUS, costCenterInvoiceLinesCorrections_MINUS, invoiceLineAdditions_MINUS, 
											sumsOfPreviousQtys, seqCorrections, sizesInvoicedPerCPFM, correctPriceChanges);
								}
							} else {
								// Same three-part week walk as the advance pass. The start year
								// runs from startWeekCorrections, and the final year runs only up
								// to endWeekCorrections.
								for (int week = startWeekCorrections; 
										week <= ABSUtil.getWeeksInYear(startYearCorrections); 
										week++) {	
									createCCLinesFromSQSetInCirculationCorrections(sqProcessHelper, startYearCorrections, week, invoiceHeader, 
											crtWEmp, dip, plpc, changesPerWeek,
											costCenterReportLinesCorrections_PLUS, costCenterInvoiceLinesCorrections_PLUS, invoiceLineAdditions_PLUS, 
											costCenterReportLinesCorrections_MINUS, costCenterInvoiceLinesCorrections_MINUS, invoiceLineAdditions_MINUS, 
											sumsOfPreviousQtys, seqCorrections, sizesInvoicedPerCPFM, false);
								}
								//go inbetween the years
								for (int year = startYearCorrections + 1; year < endYearCorrections; year++) {
									for (int week = 1; week <= ABSUtil.getWeeksInYear(year); week++) {	
										createCCLinesFromSQSetInCirculationCorrections(sqProcessHelper, year, week, invoiceHeader, 
												crtWEmp, dip, plpc, changesPerWeek,
												costCenterReportLinesCorrections_PLUS, costCenterInvoiceLinesCorrections_PLUS, invoiceLineAdditions_PLUS, 
												costCenterReportLinesCorrections_MINUS, costCenterInvoiceLinesCorrections_MINUS, invoiceLineAdditions_MINUS, 
												sumsOfPreviousQtys, seqCorrections, sizesInvoicedPerCPFM, false);
									}
								}

								//go from the beginning of the last year	
								for (int week = 1; week <= endWeekCorrections; week++) {	
									createCCLinesFromSQSetInCirculationCorrections(sqProcessHelper, endYearCorrections, week, invoiceHeader, 
											crtWEmp, dip, plpc, changesPerWeek,
											costCenterReportLinesCorrections_PLUS, costCenterInvoiceLinesCorrections_PLUS, invoiceLineAdditions_PLUS, 
											costCenterReportLinesCorrections_MINUS, costCenterInvoiceLinesCorrections_MINUS, invoiceLineAdditions_MINUS, 
											sumsOfPreviousQtys, seqCorrections, sizesInvoicedPerCPFM, false);
								}
							}
						}
					}
				} finally {
					// The helper can be null here only if the Main lookup returned null before
					// anything was prepared.
					if (sqProcessHelper != null) {
						sqProcessHelper.closeStatementsForInvInAdvance();
					}
				}
			}
		}//end next period date not null- invoice in advance

		//------------------------------------------------------------------------------------------------------

		//create Product invoice lines for all entries in the HashMap costCenterReportLinesPerPrice
		boolean setPricePerChange = settingsAndModules.isSetPricePerChange(); // changes/week line quantity, price/changes/week by default 
		// True when the setting equals 0, which is the opposite of the numeric test on 1 used
		// earlier. When true, monthly prices are multiplied by the period length; otherwise the
		// period length goes into coef.
		boolean coefficientCalculationSS = (settingsAndModules.getCoefficientCalculationSS() == 0 ? true : false);
		// Uses the same condition as the arrears pass, so arrears lines are built exactly when
		// that pass ran.
		if ((invoiceHeader.getNextPeriodStartDate() == null) || 
				((invoiceHeader.getNextPeriodStartDate() != null) 
						&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
						&& (invoiceHeader.getInvoiceFrequency().getID() != 112)
						&& ((endYearCorrections < endYear) || (endYearCorrections == endYear && endWeekCorrections+1 < endWeek))
						)) {
			if (costCenterReportLinesPerPrice != null && costCenterReportLinesPerPrice.size() != 0) {
				for (Iterator it = costCenterReportLinesPerPrice.keySet().iterator(); it.hasNext();) {
					// Each key gives one product invoice line. Its price and budget come from the
					// key, and its cost center lists come from the two per-price maps.
					KeyStructure key = (KeyStructure) it.next();
					double price = key.getPrice();
					double lineDiscount = discount;
					ArrayList costCenterReportLines = 
							(ArrayList) costCenterReportLinesPerPrice.get(key);
					ArrayList costCenterInvoiceLines = 
							(ArrayList) costCenterInvoiceLinesPerPrice.get(key);

					//initialize delivered amount including no charge for each distribution point
					HashMap deliveredAmountsPerCostCenter = (deliveredAmtIncludingNoChargePerPrice != null) ?
							(HashMap) deliveredAmtIncludingNoChargePerPrice.get(Double.valueOf(price)) : null;

					// A -999 price is never netted, so the "no price" marker survives into the
					// checks below.
					if (isNETPRICEONINVOICE && (price != -999d)) { 
						price = getNETPrice(price, lineDiscount, invoiceHeader.getCustomer().getCurrency().getDecimals()); 
						lineDiscount = 0;
					}

					// Example: price 5 on a monthly invoice, coefficientCalculationSS true, a
					// 3-month period and price per change with 2 changes. The price becomes 15 and
					// the factor 30. Without price per change, the factor would be 15.
					double factor = price;
					if (price != -999d) {
						if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) { 
							if (coefficientCalculationSS) {
								price *= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
							} else {
								// Overwrites the method-wide coef, which the later correction and
								// advance lines also use.
								coef = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
							}
						} 
						factor = setPricePerChange ? price * changesPerWeek : price;
					}

					//process report holding information to be shown on the invoice
					double quantity = ccrp.processCostCenterReport(costCenterReportLines, 
							factor, lineDiscount, 
							invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2, true,
							plpc.getFinishingMethod().getPriceFactor(), coef);

					// Stays 0 when no price was found, so the line carries a quantity but no
					// amount.
					double notRoundedAmount = 0;
					if (price != -999d)  {
						//process report holding information to be used in invoice lines
						//calculate partly quantity based on distribution point number of employments
						//and partly not rounded amounts based on % for each distributionpoint
						notRoundedAmount =  
								ccil.processCostCenterInvoice(costCenterInvoiceLines, 
										factor, lineDiscount, invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,
										plpc.getFinishingMethod().getPriceFactor(), coef);
					}

					// deliveredAmountsPerCostCenter is null when the per-price map is null or has
					// no entry for this price. The result is passed straight into the line.
					int deliveredAmtIncludingNoCharge = 
							ilR_UtilityBean.processCCDelAmounts(deliveredAmountsPerCostCenter, costCenterInvoiceLines);

					// The line type is the entry at index 1 of the invoice entities' type list.
					// The budget code comes from the key.
					InvoiceLineProduct invLine = 
							createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
									invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
									plpc.getFinishingMethod(), 
									plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
									plpc.getSoilCountMethod(),
									factor,
									lineDiscount, quantity,
									deliveredAmtIncludingNoCharge, 
									0,
									notRoundedAmount,
									plpc.getProcessBU_ID(), 0,
									key.getBudget(), plpc, 0, 0d);

					// The quantity column shows changes per week.
					invLine.setInvoiceQtyColumn(changesPerWeek);
					//frequency per contract period
					if (invoiceHeader.getInvoiceFrequency().getID() == 112) { 
						invLine.setContractCoefficient(coef);
					}
					// With price per change, the line shows the per-change price while amounts
					// were computed with the factor multiplied by changes per week.
					if (setPricePerChange) {
						invLine.setPrice(price); // price per line and cost centre lines per changes/week
					}

					// The line keeps the cost center lists it was computed from.
					invLine.setAllCostCenterReportLines(costCenterReportLines);
					//hold the cost center invoice lines per product IL
					invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLines);

				}
			}
		}

		//CREATE INVOICE LINES BASED ON CORRECTIONS FROM PAST PERIOD (invoice in advance)
		if (invoiceHeader.getNextPeriodStartDate() != null) { 

			//0: CUSTOMER PRICE
			//first search for the future rent price, then in PLPC 
			GenericPrice priceG = plpc.getCurrentPrice(2);

			// A future price from the price lists counts as already in monthly form, so the ID 112
			// conversion below is skipped for it. When no future price exists, the plpc current
			// price is used.
			boolean alreadyTransformedMonthlyPrice = false;
			if (settingsAndModules.isInvoiceFuturePrice()) {
				priceG = getRentPriceFuture(plpc, invoiceHeader, priceLists, 0);
				if (priceG == null) {
					priceG = plpc.getCurrentPrice(2);
				} else {
					alreadyTransformedMonthlyPrice = true;
				}
			}

			// A missing price becomes -999, which turns off amount calculation and all later price
			// conversions.
			double price = (priceG != null) ? priceG.getPrice() : -999d;

			// Starts as the current price and is replaced by the earlier invoice line's price when
			// a price-change correction applies.
			double priceForCorrections = price;
			int monthsToCorrect = 0;

			//frequency per contract period
			if ((invoiceHeader.getInvoiceFrequency().getID() == 112) && price != -999d && !alreadyTransformedMonthlyPrice) {
				if (priceG instanceof CustomerRentPrice) {
					coef = ((CustomerRentPrice) priceG).getCoefficient();  
				}
				price = transformInMonthlyPrice(price, invoiceHeader, coef, false, 
						settingsAndModules.getCoefficientCalculationSS()); 
			}

			// Starts as the current discount and is replaced by the earlier line's discount when a
			// price-change correction applies.
			double discountForCorrections = discount;

			//correction for the IL generated in advance, based on change of price, SQs etc. 
			if (invoiceHeader.getNextPeriodStartDate() != null && ihToCorrect != null 
					&& ihToCorrect.getNextPeriodStartDate() != null && correctPriceChanges) {
				// Looks for the earlier invoice's line with the same product, size, finishing
				// method and changes per week.
				InvoiceLine previousInvoiceLine = 
						ihToCorrect.getInvoiceLine(plpc.getProduct(), plpc.getSizeDefinition(), 	
								plpc.getFinishingMethod(), changesPerWeek);
				if (previousInvoiceLine != null) {
					// The period multiplication applied when the earlier monthly line was built is
					// undone, then the result is rounded to the currency decimals. Example: an old
					// line price of 300 over a 3-month period gives 100.
					priceForCorrections = 
							ABSUtil.round(previousInvoiceLine.getPrice() 
									/ ((isMonthlyPrice1(ihToCorrect.getInvoiceFrequency().getID()) 
											&& coefficientCalculationSS)
											? ihToCorrect.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod() : 1), invoiceHeader.getCustomer().getCurrency().getDecimals());
					discountForCorrections = previousInvoiceLine.getDiscountPercentage();
					// if no price change, avoid corrections
					correctPriceChanges = ((priceForCorrections != price) || (discountForCorrections != discount)) ? true : false;
					if (correctPriceChanges) {
						custInvGen.write_debugMessage(3, "Calculate corrections for price: old "	+ priceForCorrections
								+ "/ new " + price
								+ ", discount old" + discountForCorrections
								+ "/ new " + discount);
					}
					// Set whenever an earlier line exists, even when price-change mode was just
					// turned off.
					invoiceLineToCorrect = true;
				}
			}

			// Netting here uses the old discount, after which the correction discount becomes 0.
			if (isNETPRICEONINVOICE && (priceForCorrections != -999d)) {
				priceForCorrections = 
						getNETPrice(priceForCorrections, discountForCorrections,
								invoiceHeader.getCustomer().getCurrency().getDecimals());
				discountForCorrections = 0;
			}

			// The correction factor follows the same per-change rule as the arrears factor.
			double factor = priceForCorrections;
			if (priceForCorrections != -999d) {
				factor = setPricePerChange ? priceForCorrections * changesPerWeek : priceForCorrections;
			}

			// These standalone PLUS and MINUS lines are built only for frequencies that are
			// neither monthly nor ID 112. Monthly corrections are built in the in-advance block
			// below.
			if (costCenterReportLinesCorrections_PLUS != null && costCenterReportLinesCorrections_PLUS.size() != 0
					&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
					//frequency per contract period
					&& invoiceHeader.getInvoiceFrequency().getID() != 112) { 
			double quantity = ccrp.processCostCenterReport(costCenterReportLinesCorrections_PLUS, 
					factor, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals()	+2, true, 
					plpc.getFinishingMethod().getPriceFactor(), coef);

			// The amount is computed only when the current price exists, even though the factor
			// comes from priceForCorrections.
			double notRoundedAmount = 0;
			if (price != -999d) {
				notRoundedAmount =  ccil.processCostCenterInvoice(costCenterInvoiceLinesCorrections_PLUS, 
						factor, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() +2,
						plpc.getFinishingMethod().getPriceFactor(), coef);
			}

			// Correction lines take delivered amounts from the cost-center map parameter, not from
			// the per-price map used by arrears lines.
			int deliveredAmtIncludingNoCharge = ilR_UtilityBean.
					processCCDelAmounts(deliveredAmtIncludingNoChargeCC, costCenterInvoiceLinesCorrections_PLUS);

			InvoiceLineProduct invLine = 
					createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
							invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
							plpc.getFinishingMethod(), 
							plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
							plpc.getSoilCountMethod(),
							factor, discountForCorrections, quantity,
							deliveredAmtIncludingNoCharge, 
							0,
							notRoundedAmount,
							plpc.getProcessBU_ID(), 0,
							"", plpc, 0, 0d);
            // Subtype 8 is the value every correction line in this method gets.
            invLine.setInvoiceLineSubType(8L);
            //do not add correction LINE subject to minimum rule
            if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()) {
                    invLine.setSubjectToMinimum(false);
            }
            invLine.setInvoiceQtyColumn(changesPerWeek);
            if (setPricePerChange) {
                   invLine.setPrice(priceForCorrections); // price per line and cost centre lines per changes/week
            }
            invLine.setAllCostCenterReportLines(costCenterReportLinesCorrections_PLUS);
            //hold the cost center invoice lines per product IL
            invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesCorrections_PLUS);
            //add ILAs
            invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_PLUS);

			}

			// MINUS lists hold negative employment totals, so this line carries a negative
			// quantity.
			if (costCenterReportLinesCorrections_MINUS != null && costCenterReportLinesCorrections_MINUS.size() != 0
					&& !isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
					//frequency per contract period
					&& invoiceHeader.getInvoiceFrequency().getID() != 112) { 

				// Uses the same factor, correction discount and coef as the PLUS line above.
				double quantity = ccrp.processCostCenterReport(costCenterReportLinesCorrections_MINUS, 
						factor, discountForCorrections, 
						invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2, 
						true, 
						plpc.getFinishingMethod().getPriceFactor(),
						coef);

				double notRoundedAmount = 0;
				if (price != -999d)  {
					notRoundedAmount =  ccil.processCostCenterInvoice(costCenterInvoiceLinesCorrections_MINUS, 
							factor, discountForCorrections, 
							invoiceHeader.getCurrency().getInvoiceAmountDecimals()+2,
							plpc.getFinishingMethod().getPriceFactor(), coef);
				}

				int deliveredAmtIncludingNoCharge = ilR_UtilityBean.
						processCCDelAmounts(deliveredAmtIncludingNoChargeCC, costCenterInvoiceLinesCorrections_MINUS);

				InvoiceLineProduct invLine = 
						createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
								invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
								plpc.getFinishingMethod(), 
								plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
								plpc.getSoilCountMethod(),
								factor,
								discountForCorrections, quantity, 
								deliveredAmtIncludingNoCharge, 
								0,
								notRoundedAmount,
								plpc.getProcessBU_ID(), 0,
								"", plpc, 0, 0d);
				invLine.setInvoiceLineSubType(8L);
				//do not add correction LINE subject to minimum rule
				if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()) {
					invLine.setSubjectToMinimum(false);
				}
				invLine.setInvoiceQtyColumn(changesPerWeek);
				if (setPricePerChange) {
					invLine.setPrice(priceForCorrections); // price per line and cost centre lines per changes/week
				}

				invLine.setAllCostCenterReportLines(costCenterReportLinesCorrections_MINUS);
				//hold the cost center invoice lines per product IL
				invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesCorrections_MINUS);
				//add ILAs
				invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_MINUS);
			}

			//------------------------------------------------------------------------------------------------------------------
			//create Product invoice lines for all entries in the HashMap costCenterReportLinesAdvance
			if (invoiceHeader.isShouldGetInAdvanceLines()) {

				// Advance lines are built only when the advance pass collected cost center
				// entries.
				if (costCenterReportLinesAdvance != null && costCenterReportLinesAdvance.size() != 0) {

					// With setting 1, the rent price at a date from the price lists replaces the
					// current price, unless it returns -999.
					if (settingsAndModules.getInAdvancePriceDate() == 1) {
						double priceInAdv = getRentPriceAtDate(plpc, invoiceHeader, priceLists, 0);
						price = (priceInAdv != -999d) ? priceInAdv : price;
					}

					// This zeroes the method-wide discount, so the monthly correction line built
					// below also gets discount 0.
					if (isNETPRICEONINVOICE && (price != -999d)) { 
						price = getNETPrice(price, discount, invoiceHeader.getCustomer().getCurrency().getDecimals());
						discount = 0;
					}
					// The factor is recomputed from the advance price and replaces the correction
					// factor, which the monthly correction line below then uses.
					factor = price;
					if (price != -999d) {
						if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())) { 
							if (coefficientCalculationSS) {
								price *= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
							} else {
								coef = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
							}
						}
						factor = setPricePerChange ? price * changesPerWeek : price; // price given as charges / month or charges/week
					}

					//process report holding information to be shown on the invoice
					double quantity = ccrp.processCostCenterReport(costCenterReportLinesAdvance, 
							factor, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 
							true, //if it is important how many empl are used
							plpc.getFinishingMethod().getPriceFactor(),
							coef);

					//calculate not rounded amount
					double notRoundedAmount = 0;
					if (price != -999d)  {
						notRoundedAmount =  ccil.processCostCenterInvoice(costCenterInvoiceLinesAdvance, 
								factor, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
								plpc.getFinishingMethod().getPriceFactor(), coef);
					}

					// Advance lines pass 0 for the delivered amounts.
					InvoiceLineProduct invLine = 
							createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
									invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
									plpc.getFinishingMethod(), 
									plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
									plpc.getSoilCountMethod(),
									factor, discount, quantity,
									 0, 0, notRoundedAmount,
									plpc.getProcessBU_ID(), 0,
									"", plpc, 0, 0d);

					// Subtype 7 marks the advance line, in contrast to 8 for corrections.
					invLine.setInvoiceLineSubType(7L);
					invLine.setInvoiceQtyColumn(changesPerWeek);
					if (setPricePerChange) {
						invLine.setPrice(price); // price per line and cost centre lines per changes/week
					}
					//frequency per contract period	
					if (invoiceHeader.getInvoiceFrequency().getID() == 112) { 
						// The coef passed on here is the value left by the branches above for ID
						// 112.
						invLine.setContractCoefficient(coef);
					}

					invLine.setAllCostCenterReportLines(costCenterReportLinesAdvance);
					//hold the cost center invoice lines per product IL
					invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesAdvance);
				} 
				// create one advance info IL for the entire monthly period IF advance period is monthly, out of the existing lines
				if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
						&& (price != -999d)) {
					//CALCULATE COEFFICIENT unless per contract period
					if (coefficientCalculationSS) {
						// Divides the price back down to one month before it is prorated below.
						price = price / invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
					}
					// When the plpc became active after the header start and no more months than
					// the period length remain, only those remaining months are charged. Example:
					// 300 for 3 months gives 100 per month, and 2 remaining months give 200.
					if (ABSUtil.compareSQLDates(plpc.getDateActive(), invoiceHeader.getStartDate()) > 0
							&& ABSUtil.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()) {
						//IF PLPC IS ACTIVE IN INVOICE PERIOD: PRORATED last month (price active date to block end date) 
						price = coefficientCalculationSS ? price * ABSUtil.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate()) : price;
					} else {
						//IF PLPC is not active in invoice period: INVOICE current price THIS month complete
						//handling prorated monthly price
						if (priceG != null && ABSUtil.compareSQLDates(priceG.getStartDate(), invoiceHeader.getStartDate()) > 0 
								&& ABSUtil.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()) {
							//IF PLPC is not active but price is active in invoice period: proration
							price = coefficientCalculationSS ? price * ABSUtil.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate())	: price;
						} else {
							//Else invoice complete new price
							price = coefficientCalculationSS ? price * invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod() : price;
						}		
					}
					// This conversion runs when priceForCorrections has a value, but it is applied
					// to the advance price using the correction discount.
					if (isNETPRICEONINVOICE && (priceForCorrections != -999d)) { 
						price = getNETPrice(price, discountForCorrections,
								invoiceHeader.getCustomer().getCurrency().getDecimals()); 
						discountForCorrections = 0;
					}
				} 

				// create one correction IL for the entire monthly period, out of the existing lines
				if (isMonthlyPrice1(invoiceHeader.getInvoiceFrequency().getID())
						&& (priceForCorrections != -999d)) {
					// The correction month count follows the same proration rule as the advance
					// price: months from plpc activation, else from the price start date, else the
					// whole period.
					if (ABSUtil.compareSQLDates(plpc.getDateActive(), invoiceHeader.getStartDate()) > 0
							&& ABSUtil.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()) {
						//IF PLPC IS ACTIVE IN INVOICE PERIOD: PRORATED last month (price active date to block end date) 
						monthsToCorrect = ABSUtil.getMonthInBetween(plpc.getDateActive(), invoiceHeader.getEndDate());
					} else {
						//IF PLPC is not active in invoice period: INVOICE current price THIS month complete
						//handling proration monthly price
						if (priceG != null && ABSUtil.compareSQLDates(priceG.getStartDate(), invoiceHeader.getStartDate()) > 0 
								&& ABSUtil.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate()) <= invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod()) {
							//IF PLPC is not active but price is active in invoice period: proration
							monthsToCorrect = ABSUtil.getMonthInBetween(priceG.getStartDate(), invoiceHeader.getEndDate());
						} else {
							//Else invoice complete new price
							monthsToCorrect = invoiceHeader.getInvoiceFrequency().getNoOfWeekOrMonthInInvoicePeriod();
						}		
					}
					//CALCULATE COEFFICIENT unless per contract period
					if (coefficientCalculationSS) {
						// Example: an old monthly price of 100 with 2 months to correct gives 200.
						// Without coefficientCalculationSS, the 2 goes into coef instead.
						priceForCorrections = priceForCorrections * monthsToCorrect;
					} else {
						coef = monthsToCorrect;
					}
				}
				// Netting here can run after the correction discount was already zeroed, in which
				// case it uses discount 0.
				if (isNETPRICEONINVOICE && (priceForCorrections != -999d)) { 
					priceForCorrections = getNETPrice(priceForCorrections, discountForCorrections,
							invoiceHeader.getCustomer().getCurrency().getDecimals()); 
					discountForCorrections = 0;
				}

				// Builds the new-price monthly correction from the PLUS lists. The factor and
				// discount are the ones the advance block left, or the earlier correction values
				// when no advance lines were built.
				if (correctPriceChanges && costCenterReportLinesCorrections_PLUS.size() != 0) { 
					double quantity = ccrp.processCostCenterReport(costCenterReportLinesCorrections_PLUS, 
							factor, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 
							true, 
							plpc.getFinishingMethod().getPriceFactor(), coef);

					double notRoundedAmount = 0;
					if (price != -999d)  {
						notRoundedAmount =  ccil.processCostCenterInvoice(costCenterInvoiceLinesCorrections_PLUS, 
								factor, discount, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
								plpc.getFinishingMethod().getPriceFactor(), coef);
					}

					int deliveredAmtIncludingNoCharge = ilR_UtilityBean.
							processCCDelAmounts(deliveredAmtIncludingNoChargeCC, costCenterInvoiceLinesCorrections_PLUS);

					InvoiceLineProduct invLine = 
							createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
									invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
									plpc.getFinishingMethod(), 
									plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
									plpc.getSoilCountMethod(),
									factor, discount, quantity,
									deliveredAmtIncludingNoCharge, 
									0,
									notRoundedAmount,
									plpc.getProcessBU_ID(), 0,
									"", plpc, 0, 0d);
					invLine.setInvoiceLineSubType(8L);
					//do not add correction LINE subject to minimum rule
					if (invLine.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()) {
						invLine.setSubjectToMinimum(false);
					}
					invLine.setInvoiceQtyColumn(changesPerWeek);
					// The number of weeks field carries the month count that the correction
					// covers.
					invLine.setNumberOfWeeks(monthsToCorrect);//correct the nr of months affected by the correction
					if (setPricePerChange) {
						invLine.setPrice(price); // price per line and cost centre lines per changes/week
					}

					invLine.setAllCostCenterReportLines(costCenterReportLinesCorrections_PLUS);
					//hold the cost center invoice lines per product IL
					invLine.setAllCostCenterInvoiceLines(costCenterInvoiceLinesCorrections_PLUS);
					//add ILAs
					invLine.setAllInvoiceLineAdditions(invoiceLineAdditions_PLUS);

					// corrections for invoice lines from last period (negative of last IL values)
					if (ihToCorrect != null && ihToCorrect.getNextPeriodStartDate() != null && invoiceLineToCorrect) {

						// The old-price reversal builds its factor from priceForCorrections, which
						// already includes the month multiplication. It uses the MINUS lists,
						// which in price-change mode hold the negated full charges.
						factor = priceForCorrections;
						if (priceForCorrections != -999d) {
							factor = setPricePerChange ? priceForCorrections * changesPerWeek : priceForCorrections;
						}

						quantity = ccrp.processCostCenterReport(costCenterReportLinesCorrections_MINUS, 
								factor, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2, 
								true, plpc.getFinishingMethod().getPriceFactor(),
								coef);

						notRoundedAmount = 0;
						if (price != -999d)  {
							notRoundedAmount =  ccil.processCostCenterInvoice(costCenterInvoiceLinesCorrections_MINUS, 
									factor, discountForCorrections, invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
									plpc.getFinishingMethod().getPriceFactor(), coef);
						}

						// It reuses the delivered amount computed for the PLUS correction line.
						InvoiceLineProduct invLineOldPrice = 
								createProductInvoiceLine(this.invoiceEntities.getInvoiceLineTypes().get(1), //InvoiceLineType DEL
										invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), 
										plpc.getFinishingMethod(), 
										plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
										plpc.getSoilCountMethod(),
										factor,
										discountForCorrections, quantity, 
										deliveredAmtIncludingNoCharge, 
										0,
										notRoundedAmount,
										plpc.getProcessBU_ID(), 0,
										"", plpc, 0, 0d);

						// The reversal gets the same subtype, month count and minimum-rule
						// handling as the PLUS line.
						invLineOldPrice.setInvoiceLineSubType(8L);
						//correct the nr of months affected by the correction
						invLineOldPrice.setNumberOfWeeks(monthsToCorrect);
						//do not add correction LINE subject to minimum rule
						if (invLineOldPrice.getInvoiceHeader().getCustomer().isWeeklyMinInvAmount()) {
							invLineOldPrice.setSubjectToMinimum(false);
						}
						invLineOldPrice.setInvoiceQtyColumn(changesPerWeek);
						if (setPricePerChange) {
							invLineOldPrice.setPrice(priceForCorrections); 
						}

						invLineOldPrice.setAllCostCenterReportLines(costCenterReportLinesCorrections_MINUS);
						//hold the cost center invoice lines per product IL
						invLineOldPrice.setAllCostCenterInvoiceLines(costCenterInvoiceLinesCorrections_MINUS);
						//add ILAs
						invLineOldPrice.setAllInvoiceLineAdditions(invoiceLineAdditions_MINUS);
					}
				}

			}		
		}		

		//release the collections
		allDIPs = null;
		// References are dropped so the large lists can be garbage-collected once the method ends.
		allWearerEmployments = null;
		// The two maps are cleared before being dropped, which also empties them for any other
		// holder of a reference.
		costCenterReportLinesPerPrice.clear();
		costCenterInvoiceLinesPerPrice.clear(); 
		costCenterReportLinesPerPrice = null;
		costCenterInvoiceLinesPerPrice = null;
		costCenterReportLinesAdvance = null;
		costCenterInvoiceLinesAdvance = null;
		costCenterReportLinesCorrections_PLUS = null;
		costCenterInvoiceLinesCorrections_PLUS = null;
		invoiceLineAdditions_PLUS = null;
		costCenterReportLinesCorrections_MINUS = null;
		costCenterInvoiceLinesCorrections_MINUS = null;
		invoiceLineAdditions_MINUS = null;

	}

	/**
	 * Works out the change in employment charges for one week, wearer employment and distribution
	 * point. Without price-change mode, the current record is compared with the previous one: prev
	 * 3 and current 5 add +2 to the PLUS running sum, and prev 5 and current 3 add -2 to MINUS. In
	 * price-change mode, the whole current charge goes to PLUS and its negation to MINUS. For
	 * every side holding sums, a cost center line and an invoice line addition are written.
	 */
	protected void createCCLinesFromSQSetInCirculationCorrections(SQProcessHelper sqHelperSQSets, int year, 
			int week, InvoiceHeader invoiceHeader,
			WearerEmployment wemp, DistributionPoint dip, 
			ProductListPerCustomer plpc, int changesPerWeek,
			ArrayList costCenterReportLines_PLUS, 
			ArrayList costCenterInvoiceLines_PLUS, 
			ArrayList invoiceLineAdditions_PLUS, 
			ArrayList costCenterReportLines_MINUS, 
			ArrayList costCenterInvoiceLines_MINUS, 
			ArrayList invoiceLineAdditions_MINUS, 
			ArrayList sums, ArrayList seqCorrections,
			ArrayList sizesInvoicedPerCPFM,
			boolean correctPriceChanges
	) throws ServerArchipelException {

		// This is the same business unit rule as the statement preparation in the caller.
		boolean checkInvoicedBU = settingsAndModules.isCheckInvoicedBU();

		// get SQ charges for current year / week and wearer
		SQSetInCirculation sqSetInCirculation =
				pdSQSetInCirculation.getCurrentOrPreviousRecord(sqHelperSQSets, year, week, 
						wemp.getID(), dip.getID(), plpc.getProduct().getID(), 
						plpc.getSizeDefinition().getCode().equals("*") ? -1 : plpc.getSizeDefinition().getID(), 
						plpc.getFinishingMethod().getID(), changesPerWeek, true,
						checkInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1,
								sizesInvoicedPerCPFM, invoiceHeader.getStartDate(), invoiceHeader.getEndDate());

		// A week with no current record adds nothing and leaves the running sums unchanged.
		if (sqSetInCirculation == null) {
			return;
		}

		SQSetInCirculation prevSQSetInCirculation = null;
		// The previous record is needed only when changes between records are compared.
		// Price-change mode charges the current quantity in full.
		if (correctPriceChanges == false) {
			// get SQ charges for the previous record and wearer
			prevSQSetInCirculation =
					pdSQSetInCirculation.getCurrentOrPreviousRecord(sqHelperSQSets, year, week, 
							wemp.getID(), dip.getID(), plpc.getProduct().getID(), 
							plpc.getSizeDefinition().getCode().equals("*") ? -1 : plpc.getSizeDefinition().getID(), 
							plpc.getFinishingMethod().getID(), changesPerWeek, false,
							checkInvoicedBU ? invoiceHeader.getInvoiceBusinessUnit().getID() : -1,
									sizesInvoicedPerCPFM, invoiceHeader.getStartDate(), invoiceHeader.getEndDate());
		}
		// Without a previous record there is nothing to compare against, so the week is skipped.
		if (prevSQSetInCirculation == null && correctPriceChanges == false) {
			return;
		}

		// calculate number of correction charges
		long noOfEmplCharges = 
				sqSetInCirculation.getNumberEmploymentsCharge() - (correctPriceChanges ? 0 : prevSQSetInCirculation.getNumberEmploymentsCharge());

		// Only increases are checked for validity. Decreases and zero changes go through without
		// this check.
		if (noOfEmplCharges > 0 && !pdSQSetInCirculation.checkValidityOfCorrection(year, week, wemp.getID(), 
				plpc.getProduct().getID(), plpc.getSizeDefinition().getCode().equals("*") ? -1 : plpc.getSizeDefinition().getID(),
						plpc.getFinishingMethod().getID())) {
			custInvGen.write_debugMessage(4, "No corrections for wemp = " + wemp.getID());
			return;
		}

		// Without the BNL setting, the counters keep their start value, so all changes of a pair
		// add up under one key.
		Integer seqCorrection_PLUS = (Integer) seqCorrections.get(0);
		Integer seqCorrection_MINUS = (Integer) seqCorrections.get(1);
		boolean isCustomerBNL = settingsAndModules.isCustomerBNL();
		if (noOfEmplCharges > 0 && isCustomerBNL) {
			// Incrementing a boxed Integer makes a new object, so it is stored back in the shared
			// list for the next week to continue from. Example: a PLUS counter at 0 becomes 1 on
			// the first increase and 2 on the next.
			seqCorrection_PLUS = ++ seqCorrection_PLUS;
			seqCorrections.set(0, seqCorrection_PLUS);
		}
		if (noOfEmplCharges < 0 && isCustomerBNL) {
			seqCorrection_MINUS = ++ seqCorrection_MINUS;
			seqCorrections.set(1, seqCorrection_MINUS);
		}

		HashMap noOfEmplChargesPerSEQ_PLUS = (HashMap) sums.get(0);
		HashMap noOfEmplChargesPerSEQ_MINUS = (HashMap) sums.get(1);

		// Running sums are kept per sequence number. A null means nothing has been stored for that
		// sequence yet.
		Long sumPerSeq_PLUS = (Long) noOfEmplChargesPerSEQ_PLUS.get(seqCorrection_PLUS);
		Long sumPerSeq_MINUS = (Long) noOfEmplChargesPerSEQ_MINUS.get(seqCorrection_MINUS);

		if (noOfEmplCharges > 0) {
			if (sumPerSeq_PLUS == null) {
				sumPerSeq_PLUS = Long.valueOf(0);
			}
			sumPerSeq_PLUS += noOfEmplCharges;
			noOfEmplChargesPerSEQ_PLUS.put(seqCorrection_PLUS, sumPerSeq_PLUS);
		}
		if (noOfEmplCharges < 0) {
			if (sumPerSeq_MINUS == null) {
				sumPerSeq_MINUS = Long.valueOf(0);
			}
			sumPerSeq_MINUS += noOfEmplCharges;
			noOfEmplChargesPerSEQ_MINUS.put(seqCorrection_MINUS, sumPerSeq_MINUS);
		}
		// Example: current 4 in price-change mode adds +4 to PLUS and -4 to MINUS under the
		// current sequence keys.
		if (correctPriceChanges) {
			if (sumPerSeq_MINUS == null) {
				sumPerSeq_MINUS = Long.valueOf(0);
			}
			sumPerSeq_MINUS += noOfEmplCharges * -1;
			noOfEmplChargesPerSEQ_MINUS.put(seqCorrection_MINUS, sumPerSeq_MINUS);
		}

		// sum the quantities over all sequences
		long noOfEmplChargesSUM_PLUS = 0;
		// HashMap.values() never returns null, so only the size check affects the result.
		if (noOfEmplChargesPerSEQ_PLUS.values() != null && noOfEmplChargesPerSEQ_PLUS.values().size() > 0) {
			for (Iterator it = noOfEmplChargesPerSEQ_PLUS.values().iterator(); it.hasNext();) {
				noOfEmplChargesSUM_PLUS += ((Long)it.next()).longValue();
			}
		}
		long noOfEmplChargesSUM_MINUS = 0;
		if (noOfEmplChargesPerSEQ_MINUS.values() != null && noOfEmplChargesPerSEQ_MINUS.values().size() > 0) {
			for (Iterator it = noOfEmplChargesPerSEQ_MINUS.values().iterator(); it.hasNext();) {
				noOfEmplChargesSUM_MINUS += ((Long)it.next()).longValue();
			}
		}

		// Returns only while neither side has stored anything yet for this pair.
		if ((noOfEmplChargesPerSEQ_PLUS.values() == null || noOfEmplChargesPerSEQ_PLUS.values().size() == 0) 
				&& (noOfEmplChargesPerSEQ_MINUS.values() == null || noOfEmplChargesPerSEQ_MINUS.values().size() == 0)) {
			return;
		}

		custInvGen.write_debugMessage(4, "Corrections("
				+ ((noOfEmplCharges > 0) ? "+" : (noOfEmplCharges < 0) ? "-" : "") + "): dip=" + dip.getID() 
				+ ", wEmp=" + wemp.getID() + ", CHANGES=" + changesPerWeek 
				+ (isCustomerBNL 
						? ", sequence=" + ((noOfEmplCharges > 0) ? seqCorrection_PLUS : seqCorrection_MINUS) : "")
						+ ", VAREMPL=" + noOfEmplCharges + ", YEAR=" + year + ", WEEK=" + week);

		// Once a side holds any sum, every later week of the same pair writes a line with that
		// side's cumulative total. Example: +2 in week 10 and +1 in week 11 give a week-11 line of
		// 3, and a week-12 line of 3 even with no change.
		if (noOfEmplChargesPerSEQ_PLUS.values() != null && noOfEmplChargesPerSEQ_PLUS.values().size() > 0) {
			createCCLines(dip.getCostCenter(), costCenterReportLines_PLUS, 
					costCenterInvoiceLines_PLUS, year, week, 
					noOfEmplChargesSUM_PLUS,
					0, false);
			// The whole per-sequence map is handed on, so the addition for this wearer and week
			// gets the totals split by sequence.
			insertOrUpdateInvoiceLineAddition(invoiceLineAdditions_PLUS, wemp, year, week, noOfEmplChargesPerSEQ_PLUS);
		}
		if (noOfEmplChargesPerSEQ_MINUS.values() != null && noOfEmplChargesPerSEQ_MINUS.values().size() > 0) {
			createCCLines(dip.getCostCenter(), costCenterReportLines_MINUS, 
					costCenterInvoiceLines_MINUS, year, week, 
					noOfEmplChargesSUM_MINUS,
					0, false);
			insertOrUpdateInvoiceLineAddition(invoiceLineAdditions_MINUS, wemp, year, week, noOfEmplChargesPerSEQ_MINUS);
		}

	}

}
