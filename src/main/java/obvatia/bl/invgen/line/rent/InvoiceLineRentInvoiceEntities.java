/*
 * Holds the values that rent invoice line calculation needs for one line, so each is looked up at
 * most once per instance. Most lookup getters return a field that is already set. Otherwise they
 * get an InvoiceLineRentUtilityBean from Main, compute the value, store it and return it. Because
 * of this, the arguments of such a getter only matter on the first call that finds the field
 * empty. The four price getters share two pairs of maps that constructPricesPerPLPC fills in
 * place, so whichever getter runs first fills the pair for all of them. The correction period, the
 * SQ counters and the flags are plain state, set by callers or by the utility bean, which receives
 * this instance in determineLastRunSQDates.
 */
package obvatia.bl.invgen.line.rent;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Rent invoice entities calculated per rent invoice line.
 * 
 *
 */
@Service
@Scope("prototype")
public class InvoiceLineRentInvoiceEntities {

	/**
	 * Cached result of getRentStopFactor; null means not yet computed, and a null result from the
	 * utility bean leaves it null, so the next call computes again.
	 */
	private Double rentStopFactor;
	/**
	 * Filled by the two-argument getNonBusinessDaysInArrear; getRentStopFactor passes the current
	 * value, which is still null unless that getter ran first.
	 */
	private ArrayList<Date> nonBusinessDaysInArrear = null;
	private Date cutOffDate = null;
	
	/**
	 * Raw list cached by getAlreadyBilledQtyPerWeek; its element layout is decided by the utility
	 * bean.
	 */
	private ArrayList alreadyBilledQtyPerWeek;
	
	/**
	 * Counters default to 0 and are only written through the setters, so 0 cannot be told apart
	 * from a value that was never set.
	 */
	private int lastYearSQMats = 0;
	private int lastWeekSQMats = 0;
	private int lastYearSQSets = 0;
	private int lastWeekSQSets = 0;
	private int lastYearSQItemsInCirculation = 0;
	private int lastWeekSQItemsInCirculation = 0;
	/**
	 * Start of the correction period, set by callers; it stays null until the setter is called.
	 */
	private Date startDateCorrections;
	private int startYearCorrections;
	private int startWeekCorrections;
	private int endYearCorrections;
	private int endWeekCorrections;
	/**
	 * Flag kept for callers; false until set.
	 */
	private boolean rentLineAlreadyCreated;
	/**
	 * Rent price per date; package-private and built together with the replacement map below
	 * whenever either is null.
	 */
	HashMap<Date, Double> allActiveRENTPricesPerDate = null;
	ArrayList<InvoiceHeader> previousIHsInAdvanceToCorrect;
	/**
	 * Sizes already invoiced, keyed by customer, product and finishing method IDs; the lookup
	 * skips it while it is null, and the map is handed to the utility bean on a miss.
	 */
	protected HashMap<InvoiceLineRentUtilityBean.KeyFrom3Longs,ArrayList<?>> plpcInvoicedCPFM;

	private int lossOrigin;
	/**
	 * Replacement price per date, paired with allActiveRENTPricesPerDate; if only one of the two
	 * is set, both are rebuilt.
	 */
	private HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate;
	
	/**
	 * Passed unchanged to constructPricesPerPLPC by every price getter.
	 */
	private ArrayList discountLists; 
	
	/**
	 * Price lists per date, paired with the replacement lists; building them also resets both
	 * price-per-date maps.
	 */
	private HashMap<Date , ArrayList<?>> allActiveRENTPriceListsPerDate;
	private HashMap<Date , ArrayList<?>> allActiveREPLACEPriceListsPerDate;
	
	private boolean correction;
	/**
	 * Cached by getAllCCHIDperDipHT; its key and value types are left to the utility bean.
	 */
	private HashMap allCCHIDperDipHT;
	
	private int origin;
	/**
	 * Tri-state: null means not yet determined, which triggers determineLastRunSQDates in the
	 * matching is-method.
	 */
	private Boolean useReferenceSQMats;
	private Boolean useReferenceSQItems;
	/**
	 * Lazily defaulted by its getter when still null; a setter value replaces the default.
	 */
	private ArrayList sqSubTypesReferenceOrCombined;
	private ArrayList sqSubTypesRegularOrCombined;
	private Date endDateCorrections;
	
	/**
	 * Starts as an empty map, so the getter returns null only after a setter call that passes
	 * null.
	 */
	HashMap<String,Integer> delAmountsPerScheme = new HashMap<String, Integer>();

	/**
	 * The generator and header are only used when no factor is cached; nonBusinessDaysInArrear is
	 * passed in its current state, possibly null.
	 */
	public Double getRentStopFactor(AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if(rentStopFactor!=null)
			return rentStopFactor;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		rentStopFactor = ilr_UtilityBean.retrieveRetFactor(customerInvoiceGenerator, invoiceHeader, nonBusinessDaysInArrear);		
		return rentStopFactor;
	}
	
	/**
	 * Returns whatever the two-argument overload stored, or null if it has not run or the setter
	 * path left it empty.
	 */
	public ArrayList<Date> getNonBusinessDaysInArrear() {
		return nonBusinessDaysInArrear;
	}

	/**
	 * The plpc argument only counts on the first call: a later call with a different plpc returns
	 * the date cached for the first one, unless setCutOffDate changed it.
	 */
	public Date getCutOffDate(ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator, InvoiceHeader invoiceHeader) {
		if(cutOffDate != null) 
			return cutOffDate;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		cutOffDate = ilr_UtilityBean.retrieveCutOffDatePerPLPCActivity(plpc, customerInvoiceGenerator, invoiceHeader);
		return cutOffDate;
	}
	
	/**
	 * The utility bean receives the current list, here always null, and its result is cached; a
	 * null result causes a new lookup on the next call.
	 */
	public ArrayList<Date> getNonBusinessDaysInArrear(AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if(nonBusinessDaysInArrear != null)
			return nonBusinessDaysInArrear;
		
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		nonBusinessDaysInArrear = ilr_UtilityBean.completeNonBusinessDays(customerInvoiceGenerator, invoiceHeader, nonBusinessDaysInArrear);
		
		return nonBusinessDaysInArrear;
	}
	
	/**
	 * The raw list is cached after the first non-null result from the utility bean.
	 */
	public ArrayList getAlreadyBilledQtyPerWeek(InvoiceHeader invoiceHeader, AbstractCustomerInvoiceGenerator<?> customerInvoiceGenerator) throws ServerArchipelException {
		if(alreadyBilledQtyPerWeek!=null)
			return alreadyBilledQtyPerWeek;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		alreadyBilledQtyPerWeek = ilr_UtilityBean.retrieveAlreadyBilledQtyPerWeek(invoiceHeader, customerInvoiceGenerator);
		return alreadyBilledQtyPerWeek;
	}
	
	/**
	 * The customer, product and finishing method of plpc must all be non-null, because their IDs
	 * form the key. A hit returns the stored list. A miss goes to the utility bean with the map,
	 * and this class does not store the returned list itself.
	 */
	public ArrayList<SizeDefinition> retriveSizesInvoicedPerCPFM(ProductListPerCustomer plpc) {
		InvoiceLineRentUtilityBean.KeyFrom3Longs key = new InvoiceLineRentUtilityBean.KeyFrom3Longs(plpc.getCustomer().getID(), plpc.getProduct().getID(), plpc.getFinishingMethod().getID());
		if(plpcInvoicedCPFM != null && plpcInvoicedCPFM.get(key) != null)
			return (ArrayList<SizeDefinition>)plpcInvoicedCPFM.get(key);
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		return ilr_UtilityBean.retriveSizesInvoicedPerCPFM(plpc, plpcInvoicedCPFM);
	}

	public int getLastYearSQMats() {
		return lastYearSQMats;
	}

	public void setLastYearSQMats(int lastYearSQMats) {
		this.lastYearSQMats = lastYearSQMats;
	}

	public int getLastWeekSQMats() {
		return lastWeekSQMats;
	}

	public void setLastWeekSQMats(int lastWeekSQMats) {
		this.lastWeekSQMats = lastWeekSQMats;
	}

	public int getLastYearSQSets() {
		return lastYearSQSets;
	}

	public void setLastYearSQSets(int lastYearSQSets) {
		this.lastYearSQSets = lastYearSQSets;
	}

	public int getLastWeekSQSets() {
		return lastWeekSQSets;
	}

	public void setLastWeekSQSets(int lastWeekSQSets) {
		this.lastWeekSQSets = lastWeekSQSets;
	}

	public int getLastYearSQItemsInCirculation() {
		return lastYearSQItemsInCirculation;
	}

	public void setLastYearSQItemsInCirculation(int lastYearSQItemsInCirculation) {
		this.lastYearSQItemsInCirculation = lastYearSQItemsInCirculation;
	}

	public int getLastWeekSQItemsInCirculation() {
		return lastWeekSQItemsInCirculation;
	}

	public void setLastWeekSQItemsInCirculation(int lastWeekSQItemsInCirculation) {
		this.lastWeekSQItemsInCirculation = lastWeekSQItemsInCirculation;
	}

	public Date getStartDateCorrections() {
		return startDateCorrections;
	}
	
	public void setStartDateCorrections(Date startDateCorrections) {
		this.startDateCorrections = startDateCorrections;
	}
	//start and end Year and week for correction period
	
	public int getStartYearCorrections() {
		return startYearCorrections;
	}

	public void setStartYearCorrections(int startYearCorrections) {
		this.startYearCorrections = startYearCorrections;
	}

	public int getStartWeekCorrections() {
		return startWeekCorrections;
	}

	public void setStartWeekCorrections(int startWeekCorrections) {
		this.startWeekCorrections = startWeekCorrections;
	}

	public int getEndYearCorrections() {
		return endYearCorrections;
	}

	public void setEndYearCorrections(int endYearCorrections) {
		this.endYearCorrections = endYearCorrections;
	}

	public int getEndWeekCorrections() {
		return endWeekCorrections;
	}

	public void setEndWeekCorrections(int endWeekCorrections) {
		this.endWeekCorrections = endWeekCorrections;
	}

	/**
	 * The customer, business unit and header only matter on the first call; afterwards the cached
	 * list is returned for any arguments.
	 */
	public ArrayList<InvoiceHeader> getPreviousIHsInAdvanceToCorrect(Customer customer, BusinessUnit bu, InvoiceHeader ih) throws ServerArchipelException {
		if(previousIHsInAdvanceToCorrect != null)
			return previousIHsInAdvanceToCorrect;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		previousIHsInAdvanceToCorrect = ilr_UtilityBean.getPreviousIHsInAdvanceToCorrect(customer, bu, ih);
		return previousIHsInAdvanceToCorrect;
	}

	public ArrayList getPriceLists() {
		return null;
	}

	public void setLossOrigin(int lossOrigin) {
		this.lossOrigin=lossOrigin;
	}
	
	public int getLossOrigin() {
		return lossOrigin;
	}

	/**
	 * Setting only this map does not prevent a rebuild: the getters rebuild both price maps
	 * whenever the replacement map is still null.
	 */
	public void setAllActiveRENTPricesPerDate(HashMap<Date, Double> allActiveRENTPricesPerDate) {
		this.allActiveRENTPricesPerDate = allActiveRENTPricesPerDate;
	}

	/**
	 * Works out the remaining inputs itself: the price method and the LLG flag from the generator
	 * settings, subscriptions from the plant code of the current session's business unit, and the
	 * BDE and BM2EXCESS modules. The price list maps are passed as they stand, possibly null.
	 */
	public HashMap<Date, Double> getAllActiveRENTPricesPerDate(InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> custInvGen) throws ServerArchipelException {
		if(allActiveRENTPricesPerDate == null || allActiveREPLACEMENTPricesPerDate == null) {// either one missing
			int invoicePriceDeterminationMethod = custInvGen.getSettingOrModule().getInvoicePriceDeterminationMethod();
			boolean forCompanyLLG = custInvGen.getSettingOrModule().isForCompanyLLG();
			boolean hasInvoiceSubscriptions = AppServer.getInstance().hasInvoiceSubscriptions(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode());
			boolean hasBDE = custInvGen.getSettingOrModule().hasModule("BDE");
			boolean hasBM2Excess = custInvGen.getSettingOrModule().hasModule("BM2EXCESS");
			//In these 2 HashMaps we will retrieve the Prices per date 
			allActiveRENTPricesPerDate = new HashMap<Date, Double>();
			allActiveREPLACEMENTPricesPerDate = new HashMap<Date, Double>();
			
			// Read from the generator's invoice entities on every rebuild.
			boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
			
			InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
			ilr_UtilityBean.constructPricesPerPLPC(custInvGen, plpc, invoiceHeader, directInvoiceAllServices, discountLists, allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate, invoicePriceDeterminationMethod, forCompanyLLG, 
					hasInvoiceSubscriptions, allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate, hasBDE, hasBM2Excess);
		}
		return allActiveRENTPricesPerDate;
	}

	/**
	 * Same build as the rent variant, but the caller supplies the flags, so the two entry points
	 * can build with different inputs depending on which runs first.
	 */
	public HashMap<Date,Double> getAllActiveREPLACEMENTPricesPerDate(int invoicePriceDeterminationMethod, boolean forCompanyLLG, boolean hasInvoiceSubscriptions, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> custInvGen, boolean hasBDE, boolean hasBM2Excess)throws ServerArchipelException {
		if(allActiveRENTPricesPerDate == null || allActiveREPLACEMENTPricesPerDate == null) {// either one missing
			//In these 2 HashMaps we will retrieve the Prices per date 
			allActiveRENTPricesPerDate = new HashMap<Date, Double>();
			allActiveREPLACEMENTPricesPerDate = new HashMap<Date, Double>();

			boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
			
			InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
			ilr_UtilityBean.constructPricesPerPLPC(custInvGen, plpc, invoiceHeader, directInvoiceAllServices, discountLists, allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate, invoicePriceDeterminationMethod, forCompanyLLG, 
					hasInvoiceSubscriptions, allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate, hasBDE, hasBM2Excess);
		}
		return allActiveREPLACEMENTPricesPerDate;
	}

	public void setAllActiveREPLACEMENTPricesPerDate(HashMap<Date, Double> allActiveREPLACEMENTPricesPerDate) {
		this.allActiveREPLACEMENTPricesPerDate = allActiveREPLACEMENTPricesPerDate;
	}

	/**
	 * Checks the price list pair but also replaces both price-per-date maps. For example, calling
	 * this after getAllActiveRENTPricesPerDate, while the lists are still null, discards the
	 * earlier price maps and fills new ones.
	 */
	public HashMap<Date,ArrayList<?>> getAllActiveRENTPriceListsPerDate(int invoicePriceDeterminationMethod, boolean forCompanyLLG, boolean hasInvoiceSubscriptions, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> custInvGen, boolean hasBDE, boolean hasBM2Excess) throws ServerArchipelException {
		if(allActiveRENTPriceListsPerDate == null || allActiveREPLACEPriceListsPerDate == null) {// either one missing
			allActiveRENTPriceListsPerDate = new HashMap<Date, ArrayList<?>>();
			allActiveREPLACEPriceListsPerDate = new HashMap<Date, ArrayList<?>>();
			//In these 2 HashMaps we will retrieve the Prices per date 
			allActiveRENTPricesPerDate = new HashMap<Date, Double>();
			allActiveREPLACEMENTPricesPerDate = new HashMap<Date, Double>();

			boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
			
			InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
			ilr_UtilityBean.constructPricesPerPLPC(custInvGen, plpc, invoiceHeader, directInvoiceAllServices, discountLists, allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate, invoicePriceDeterminationMethod, forCompanyLLG, 
					hasInvoiceSubscriptions, allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate, hasBDE, hasBM2Excess);
		}
		return allActiveRENTPriceListsPerDate;
	}

	public void setAllActiveRENTPriceListsPerDate(HashMap<Date, ArrayList<?>> allActiveRENTPriceListsPerDate) {
		this.allActiveRENTPriceListsPerDate = allActiveRENTPriceListsPerDate;
	}

	/**
	 * Mirror of getAllActiveRENTPriceListsPerDate; both reset the same four maps and return one
	 * side of the pair.
	 */
	public HashMap<Date,ArrayList<?>> getAllActiveREPLACEPriceListsPerDate(int invoicePriceDeterminationMethod, boolean forCompanyLLG, boolean hasInvoiceSubscriptions, InvoiceHeader invoiceHeader, ProductListPerCustomer plpc, AbstractCustomerInvoiceGenerator<?> custInvGen, boolean hasBDE, boolean hasBM2Excess) throws ServerArchipelException {
		if(allActiveRENTPriceListsPerDate == null || allActiveREPLACEPriceListsPerDate == null) {// either one missing
			allActiveRENTPriceListsPerDate = new HashMap<Date, ArrayList<?>>();
			allActiveREPLACEPriceListsPerDate = new HashMap<Date, ArrayList<?>>();
			//In these 2 HashMaps we will retrieve the Prices per date 
			allActiveRENTPricesPerDate = new HashMap<Date, Double>();
			allActiveREPLACEMENTPricesPerDate = new HashMap<Date, Double>();

			boolean directInvoiceAllServices = custInvGen.getInvoiceEntities().isDirectInvoiceAllServices();
			
			InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
			ilr_UtilityBean.constructPricesPerPLPC(custInvGen, plpc, invoiceHeader, directInvoiceAllServices, discountLists, allActiveRENTPriceListsPerDate, allActiveREPLACEPriceListsPerDate, invoicePriceDeterminationMethod, forCompanyLLG, 
					hasInvoiceSubscriptions, allActiveRENTPricesPerDate, allActiveREPLACEMENTPricesPerDate, hasBDE, hasBM2Excess);
		}
		return allActiveREPLACEPriceListsPerDate;
	}

	public void setAllActiveREPLACEPriceListsPerDate(HashMap<Date, ArrayList<?>> allActiveREPLACEPriceListsPerDate) {
		this.allActiveREPLACEPriceListsPerDate = allActiveREPLACEPriceListsPerDate;
	}


	public boolean getCorrection() {
		return correction;
	}

	public void setCorrection(boolean correction) {
		this.correction = correction;
	}

	/**
	 * The correction date, criteria and gap flag only affect the first call; later calls return
	 * the cached map whatever they pass.
	 */
	public HashMap<?, ?> getAllCCHIDperDipHT(InvoiceHeader invoiceHeader, Date correctionDate, SelectionCriteria sc, boolean isGAPCorrectionDate) throws ServerArchipelException {
		if(allCCHIDperDipHT != null)
			return allCCHIDperDipHT;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		allCCHIDperDipHT = ilr_UtilityBean.getAllCCHIDperDIPHT(invoiceHeader,correctionDate,sc,isGAPCorrectionDate);
		return allCCHIDperDipHT;
	}
	
	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin=origin;
	}
	
	/**
	 * The utility bean receives this instance, and the field is read afterwards. Because the
	 * return unboxes a Boolean, determineLastRunSQDates has to set useReferenceSQMats through its
	 * setter. The three boolean arguments are passed as true.
	 */
	public boolean isUseReferenceSQMats(AbstractCustomerInvoiceGenerator<?> custInvGen, BusinessUnit invoiceBU, Date startDate,
			Date endDate, boolean detMats, boolean usePrevSQ, InvoiceFrequency invoiceFrequency) throws ServerArchipelException {
		if (useReferenceSQMats != null)
			return useReferenceSQMats;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		ilr_UtilityBean.determineLastRunSQDates(custInvGen, this, invoiceBU,  startDate, endDate,  true, true,true, usePrevSQ,invoiceFrequency);
		return useReferenceSQMats;
	}

	public void setUseReferenceSQMats(Boolean useReferenceSQMats) {
		 this.useReferenceSQMats= useReferenceSQMats;
	}

	public void setUseReferenceSQItems(Boolean useReferenceSQItems) {
		this.useReferenceSQItems = useReferenceSQItems;
	}

	/**
	 * Makes the same determineLastRunSQDates call as isUseReferenceSQMats and then unboxes
	 * useReferenceSQItems, so that field must be set by the call.
	 */
	public boolean isUseReferenceSQItems(AbstractCustomerInvoiceGenerator<?> custInvGen, BusinessUnit invoiceBU, Date startDate,
			Date endDate, boolean usePrevSQ, InvoiceFrequency invoiceFrequency) throws ServerArchipelException {
		if (useReferenceSQItems != null)
			return useReferenceSQItems;
		InvoiceLineRentUtilityBean ilr_UtilityBean = Main.getBean(InvoiceLineRentUtilityBean.class);
		ilr_UtilityBean.determineLastRunSQDates(custInvGen, this, invoiceBU,  startDate, endDate,  true, true, true, usePrevSQ,invoiceFrequency);
		return useReferenceSQItems;
	}
	
	public void setSqSubTypesReferenceOrCombined(ArrayList sqSubTypesReferenceOrCombined) {
			this.sqSubTypesReferenceOrCombined=sqSubTypesReferenceOrCombined;		
	}

	/**
	 * Default sub-type codes are 0 and 2. Code 2 also appears in the reference default, so it
	 * belongs to both lists.
	 */
	public ArrayList getSqSubTypesRegularOrCombined() {
		if(sqSubTypesRegularOrCombined==null) {
			sqSubTypesRegularOrCombined=new ArrayList();
			sqSubTypesRegularOrCombined.add(0);
			sqSubTypesRegularOrCombined.add(2);
		}
		return sqSubTypesRegularOrCombined;
	}

	public void setSqSubTypesRegularOrCombined(ArrayList sqSubTypesRegularOrCombined) {
		this.sqSubTypesRegularOrCombined=sqSubTypesRegularOrCombined;
		
	}

	/**
	 * Default sub-type codes are 1 and 2 and are created only when no list has been set.
	 */
	public ArrayList getSqSubTypesReferenceOrCombined() {
		if(sqSubTypesReferenceOrCombined==null) {
			sqSubTypesReferenceOrCombined=new ArrayList();
			sqSubTypesReferenceOrCombined.add(1);
			sqSubTypesReferenceOrCombined.add(2);
		}
		return sqSubTypesReferenceOrCombined;
	}

	/**
	 * Presetting a non-null date makes getCutOffDate skip the utility lookup entirely.
	 */
	public void setCutOffDate(Date cutOffDate) {
		this.cutOffDate=cutOffDate;
	}

	public Date getEndDateCorrections() {
		return endDateCorrections;
	}

	public void setEndDateCorrections(Date endDateCorrections) {
		this.endDateCorrections = endDateCorrections;
	}

	/**
	 * Returns the live map, so changes made by callers show up here without a setter call.
	 */
	public HashMap<String, Integer> getDelAmountsPerScheme() {
		return delAmountsPerScheme;
	}

	public void setDelAmountsPerScheme(HashMap<String, Integer> delAmountsPerScheme) {
		this.delAmountsPerScheme = delAmountsPerScheme;
	}

	public boolean isRentLineAlreadyCreated() {
		return rentLineAlreadyCreated;
	}

	public void setRentLineAlreadyCreated(boolean rentLineAlreadyCreated) {
		this.rentLineAlreadyCreated = rentLineAlreadyCreated;
	}


}
