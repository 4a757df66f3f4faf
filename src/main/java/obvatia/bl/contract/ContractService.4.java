package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Service;

@Service
@SuppressWarnings({ "serial", "deprecation" })
public class ContractService extends GenericService {

	private IPDProductListPerCustomer pdProductListPerCustomer;

	private IPDCustomer pdCustomer;
	
	private IPDStandardDeliveryLine pdStandardDeliveryLine;
	
	private IPDUniqueItem pdUniqueItem;
	
	private IPDWearerInventory pdWearerInventory;
	
	private IPDPackingNoteLine pdPackingNoteLine;
	
	/*-----------------------------------------------------
	 * 
	 * 						P R O C E S S E S
	 * 
	 -----------------------------------------------------*/

	/*******************************************************
		calculate the average of the quantities in the PackingNoteLines
		for every combination of DistributionPoint, Product, SizeDefinition
		and FinishingMethod
		Depending who to base the average calculation on, set Quantity of
		StandardDeliveryLine (with its Extra fields) with average
	*******************************************************/
	public void averageCalculationStandardDeliveries(PlantProcess plantprocess) throws Exception {
		ScheduledProcessLogFile logOk = null;
		ScheduledProcessLogFile logFailed = null;
		long absLogProcessJobID = -1;
		int settingLogDestination = -1;

		try {
			settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plantprocess.getPlant());
			if(settingLogDestination>-1
					&& settingLogDestination!=1
					&& plantprocess.getAbsLogProcessJob()!=null ){
				absLogProcessJobID = plantprocess.getAbsLogProcessJob().getID();
			}
			logOk = new ScheduledProcessLogFile(
                    plantprocess.getProcess().getLogFileName(), ABSUtil.getTimestampToString(plantprocess
					.getLastRun()), null, 0,
					absLogProcessJobID, settingLogDestination);
			logOk.addMessageLinePlusNewLine("");

			logFailed = new ScheduledProcessLogFile(
					plantprocess.getProcess().getLogFileName(), ABSUtil.getTimestampToString(plantprocess.getLastRun()), "_Failed",
					0
					, -1, 1);	
			boolean hasModule = AppServer.getInstance().hasModule(plantprocess.getPlant().getCode(), "AVERAGEBASEDSTANDARDS");
			if (!hasModule) {			// Module not in license 
				logOk.addMessageLinePlusNewLine(getResourceBundle().getString("msgModule")+" AVERAGEBASEDSTANDARDS "+getResourceBundle().getString("msgNot_in_license"), 3);
				logFailed.addMessageLinePlusNewLine(getResourceBundle().getString("msgModule")+" AVERAGEBASEDSTANDARDS "+getResourceBundle().getString("msgNot_in_license"), 3);
			} else {
				int noWeeks = AppServer.getInstance().getIntSettingValue(plantprocess.getPlant(), "WEEKSAVGCALCDELSTD");
				int settingAvgBasedCalc = AppServer.getInstance().getIntSettingValue(plantprocess.getPlant(), "AVERAGEBASEDCALC");
				if (noWeeks > 1) {
					ArrayList customers = pdCustomer.getAllCustomersForAverageCalcDelStd(plantprocess.getPlant().getID());		// retrieve all Customers that must have the StandardDeliveryLines be calculated
					if (customers!=null && customers.size()!=0) {
						Customer customer = null;
						int noRec = 0;
						for (Iterator it=customers.iterator(); it.hasNext();) {
							customer = (Customer) it.next();
							noRec = 0;
							logOk.addMessageLinePlusNewLine(getResourceBundle().getString("Customer")+" "+customer.getNumber()+" "+customer.getName());
							Date toDate = new Date(System.currentTimeMillis());
							Date fromDate = ABSUtil.getDatePlusWeeks(toDate, -noWeeks);
							ArrayList products = pdPackingNoteLine.getAllLinesForAverageCalcDelStd(customer.getID(), fromDate, toDate, customer.getStandardsBasedOn(), settingAvgBasedCalc);
							if (products!=null && products.size()!=0) {
								long prevDipID = -1;
								long prevProdID = -1;
								long prevSizeID = -1;
								long prevFmID = -1;	
								int prevWeek = 0;
								int prevYear = 0;
								int prevDaynr = 0;
								int noDelDays = 0;
								int delAmnt = 0;
								int nrWeeks = 1;
								int avg = 0;
								int weekAvg = 0;
								int totAvg = 0;
								PackingNoteLine pnl = null;
								for (Iterator itprod=products.iterator(); itprod.hasNext();) {
									pnl = (PackingNoteLine) itprod.next();
									if (prevDipID!=pnl.getPackingNote().getDistributionPoint().getID()
					            			|| prevProdID!=pnl.getProduct().getID() 
					            			|| prevSizeID!=pnl.getSizeDefinition().getID()
					            			|| prevFmID!=pnl.getFinishingMethod().getID()  
											) {
										// new product, so store new average of previous product
										if (prevDipID!=-1) {	// if not first record ..
											// calculate average (totAvg is = 0 when basedOn is "daynumber")
											if (customer.getStandardsBasedOn() == 1) {
												weekAvg = delAmnt/noDelDays;
												totAvg += weekAvg;
												avg = (int) ABSUtil.roundUp(((double) totAvg)/nrWeeks);
												logOk.addMessageLinePlusNewLine("    TotAvg: "+totAvg+" nrWeeks: "+nrWeeks+" AVG: "+avg);
												nrWeeks = 0;
												weekAvg = 0;
												delAmnt = 0;
												totAvg = 0;
											} else {
												avg = (int) ABSUtil.roundUp(((double) delAmnt)/noDelDays);
												logOk.addMessageLinePlusNewLine("    delAmnt: "+delAmnt+" noDelDays: "+noDelDays+" AVG: "+avg);
											}
											noRec += pdStandardDeliveryLine.updateStdDelAmntForAvgCalculation(prevDipID, prevProdID, prevSizeID, prevFmID, 
													customer.getStandardsBasedOn() == 2 ? prevDaynr : -1, avg, toDate);
										}
										logOk.addMessageLinePlusNewLine("  "+getResourceBundle().getString("Product")+" "+pnl.getProduct().getCode()+" (dpID: "+pnl.getPackingNote().getDistributionPoint().getID()+")"); 
									}

									if (customer.getStandardsBasedOn() == 2 
											&& prevDipID!=-1 &&  prevDaynr!=pnl.getPackingNote().getDayNumber()) {
										// store founded quantity for a particular day
										avg = (int) ABSUtil.roundUp(((double) delAmnt)/noDelDays);
										logOk.addMessageLinePlusNewLine("    delAmnt: "+delAmnt+" noDelDays: "+noDelDays+" AVG: "+avg);
										noRec += pdStandardDeliveryLine.updateStdDelAmntForAvgCalculation(prevDipID, prevProdID, prevSizeID, prevFmID, prevDaynr, avg, toDate);
										delAmnt = 0;
										noDelDays = 0;
									} else if (customer.getStandardsBasedOn() == 1 
											&& prevDipID!=-1 && 
											(prevYear!=pnl.getPackingNote().getYear() 
												||  prevWeek!=pnl.getPackingNote().getWeek())
											) {
										// store founded week average of previous week and product
										weekAvg = delAmnt/noDelDays;
										logOk.addMessageLinePlusNewLine("    delAmnt: "+delAmnt+" noDelDays: "+noDelDays+" WeekAvg: "+weekAvg);
										totAvg += weekAvg;
										nrWeeks++;
										noDelDays = 0;
										delAmnt = 0;
									}
									
									delAmnt += settingAvgBasedCalc==1 ? pnl.getDeliveredAmount() : pnl.getToBeDeliveredAmount();
									noDelDays++;
									prevDipID = pnl.getPackingNote().getDistributionPoint().getID();
									prevProdID = pnl.getProduct().getID();
									prevSizeID = pnl.getSizeDefinition().getID();
									prevFmID = pnl.getFinishingMethod().getID();
									prevYear = pnl.getPackingNote().getYear();
									prevWeek = pnl.getPackingNote().getWeek();
									prevDaynr = pnl.getPackingNote().getDayNumber();
								}
								
								if (pnl!=null) {
									// calculate average for last read record
									if (customer.getStandardsBasedOn() == 1) {
										weekAvg = delAmnt/noDelDays;
										totAvg += weekAvg;
										avg = (int) ABSUtil.roundUp(((double) totAvg)/nrWeeks);
										logOk.addMessageLinePlusNewLine("    TotAvg: "+totAvg+" nrWeeks: "+nrWeeks+" AVG: "+avg);
									} else {
										avg = (int) ABSUtil.roundUp(((double) delAmnt)/noDelDays);
										logOk.addMessageLinePlusNewLine("    delAmnt: "+delAmnt+" noDelDays: "+noDelDays+" AVG: "+avg);
									}
									noRec += pdStandardDeliveryLine.updateStdDelAmntForAvgCalculation(pnl.getPackingNote().getDistributionPoint().getID(), 
											pnl.getProduct().getID(), pnl.getSizeDefinition().getID(), pnl.getFinishingMethod().getID(), 
											customer.getStandardsBasedOn() == 2 ? prevDaynr : -1, avg, toDate);
								}
							} else {	// no products transferred via packingnotelines found
								logOk.addMessageLinePlusNewLine("\t"+getResourceBundle().getString("msgNo_products_found"));
							}
							logOk.addMessageLinePlusNewLine("================== + ");
							logOk.addMessageLinePlusNewLine("\t"+noRec+" "+getResourceBundle().getString("msgStandard_delivery_lines"));
						}
					} else {	// no customers found
						logOk.addMessageLinePlusNewLine(getResourceBundle().getString("msgNo_customers_found"));
					}
				} else {	// weeks setting not correct, must be more than 1 !
					logOk.addMessageLinePlusNewLine(getResourceBundle().getString(" proxyPL_Message6")+" WEEKSAVGCALCDELSTD = "+noWeeks+" . "+getResourceBundle().getString("msgNo_Average_can"), 3);
					logFailed.addMessageLinePlusNewLine(getResourceBundle().getString(" proxyPL_Message6")+" WEEKSAVGCALCDELSTD = "+noWeeks+" . "+getResourceBundle().getString("msgNo_Average_can"), 3);
				}
			}
		} catch(Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				if(logOk != null){
					logOk.end();
				}
				if(logFailed != null){
					logFailed.end();
				}
	        } catch(Exception e) {
				ExceptionHandlerServer.handle(e);
	        }
		}
	}

	/**
	 * Calculate actual replacement price depending on settings at
	 * ResidualValue Scheme
	 * The UniqueItemFixedInfo contains purchase prices of items 
	 * 
	 * @param plpc
	 * @param uif
	 * @return			the ActualReplacementPrice
	 * @throws ServerArchipelException      
	 * 
	 */
	public double calculateActualReplacementPrice(ProductListPerCustomer plpc, UniqueItemFixedInfo uif) throws ServerArchipelException{
		return calculateActualReplacementPrice(plpc, (uif!=null) ? uif.getHistReplacementPriceFirstUse() : 0, (uif!=null) ? uif.getHistReplacementPriceLastUse() : 0 );
	}

	/**
	 * Calculate actual replacement price depending on settings at
	 * ResidualValue Scheme
	 * 
	 * @param plpc
	 * @param histReplacementPriceFirstUse
	 * @param histReplacementPriceLastUse
	 * @return			the calculated ActualReplacementPrice
	 * @throws ServerArchipelException      
	 * 
	 */
    public double calculateActualReplacementPrice(ProductListPerCustomer plpc, double histReplacementPriceFirstUse, double histReplacementPriceLastUse) throws ServerArchipelException{
		double replacementPrice = 0;
		if(plpc != null){
			ResidualValueScheme rvs = plpc.getResidualValueScheme();
			if(rvs != null){
				if(rvs.getReplacementPriceType() == 1){
					// determine actual replacement price with actual replacementprice
					GenericPrice price = null;
					price = getPricesPDHelper().findPrice(3,plpc,new Date(System.currentTimeMillis()));
					if(price != null){
						replacementPrice = price.getPrice();
					}
				}else if(rvs.getReplacementPriceType() == 2){
					// determine replacement price with 1st purchase price
					replacementPrice = histReplacementPriceFirstUse;
                }
				else if(rvs.getReplacementPriceType() == 3){
					// determine actual replacement price with last replacementprice
					replacementPrice = histReplacementPriceLastUse;
                }
            }
		}
		return replacementPrice;
	}

	/**
     * read system setting TEMPRENTSTOPGRACEPERIOD
     * reload the unique item; if the grace period is > 0, the item has no lease weeks and pool item designation is 2,
     * and the temporary rent stop of its wearer inventory has started, has no end date (max date) and
     * its grace period has passed, then set TempRentStopEndDate = currentDate,
     * set RentStopDeactivatedByItem_ID = uniqueItem.getID() and store
     * 
	 * @param uniqueItem
	 * @param currentDate
	 * @throws ServerArchipelException      
	 */
	public void setTemporaryRentStopEndDate(UniqueItem uniqueItem, Date currentDate) throws ServerArchipelException {
		int tempRentStopGracePeriod = 0;
		try{
		 tempRentStopGracePeriod = AppServer.getIntSettingValue("TEMPRENTSTOPGRACEPERIOD");
		}catch(Exception ex){
			ExceptionHandlerServer.addToLogOnly("System setting TEMPRENTSTOPGRACEPERIOD not found !");
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("UNIQUEITEM_ID", 1, Long.valueOf(uniqueItem.getID()), 9);
		ArrayList list = pdUniqueItem.getCollection(sc);
		if(list.size()>0){  
			UniqueItem uiTemp = (UniqueItem) list.get(0);
		
			if (tempRentStopGracePeriod > 0 && uniqueItem.getLeaseWeeks() == null && uiTemp.getPoolItem() == 2) {

				WearerInventory wi = uniqueItem instanceof UniqueItemNonPool ? ((UniqueItemNonPool) uniqueItem).getWearerInventory() : null;
				if(uniqueItem instanceof UniqueItemNonPool && wi != null){
					pdWearerInventory.loadInfo(wi);			
					if (ABSUtil.compareSQLDates(wi.getTemporaryRentStopStartDate(), currentDate) != 1 &&
							ABSUtil.compareSQLDates(wi.getTemporaryRentStopEndDate(), ABSUtil.getABSMaxDate()) == 0 &&
							ABSUtil.compareSQLDates(currentDate, ABSUtil.getDatePlusDays(wi.getTemporaryRentStopStartDate(), tempRentStopGracePeriod)) == 1) {						
						wi.setTemporaryRentStopEndDate(currentDate);
						wi.setRentStopDeactivatedByItem_ID(uniqueItem.getID());
						pdWearerInventory.storeInfo(wi);
					}
				}
			}
		}
	}
	
	/**
	 * Get a ProductListPerCustomer for Product, SizeDefinition, FinishingMethod
	 * for particular date including only by that time activated prices.
	 * Prices are always read starting with priceType 1
	 * Optionally creates a dummy ProductListPerCustomer 
	 * which should not be stored but is needed for version depending price calculation
	 * 
	 * @param customerID
	 * @param productID
	 * @param sizeDefinitionID
	 * @param finishingMethodID
	 * @param date
	 * @param getDummy
	 * @return					the ProductListPerCustomer
	 * @throws ServerArchipelException      
	 */
	public ProductListPerCustomer getProductListPerCustomerAndActivePrices(
			long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			Date date, boolean getDummy) throws ServerArchipelException{
		
		PricesPDHelper pdPrices = this.getPricesPDHelper();
		
		ProductListPerCustomer productListPerCustomer = pdProductListPerCustomer.getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID);
        if (productListPerCustomer == null && getDummy) {
            // To calculate version depending price read prices from dummy ProductListPerCustomer, don't save
            productListPerCustomer = new ProductListPerCustomer();
            productListPerCustomer.setCustomerID(customerID);
            productListPerCustomer.setProduct(new Product(productID));
            productListPerCustomer.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
            productListPerCustomer.setFinishingMethod(new FinishingMethod(finishingMethodID));
            productListPerCustomer.setBillingMethod(3);
        }
		if(productListPerCustomer != null){
			
			//	---------------- CheckPrice Wash
			if (productListPerCustomer.getCurrentPrice(1) == null) {
				pdPrices.setWashCOGPriceSeparate(true);
				productListPerCustomer.setCurrentPrice(1, pdPrices.findPrice(1, productListPerCustomer, date));
                productListPerCustomer.setCurrentDiscount(1, pdPrices.findDiscount(1, productListPerCustomer, date));
				pdPrices.setWashCOGPriceSeparate(false);
			}
			
			//	---------------- CheckPrice Rent

			boolean shouldChargeSpecialRentPrice = pdPrices.hasChargeSpecialSize()
					&& pdPrices.shouldChargeSpecialRentPrice(customerID);
			
			if (shouldChargeSpecialRentPrice){
				// make copy to make sure it does not influence ProductListPerCustomer
				ProductListPerCustomer plpcCopy = (ProductListPerCustomer) productListPerCustomer.makeCopy();
				plpcCopy.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
				productListPerCustomer.setCurrentPrice(2, pdPrices.findPrice(2, plpcCopy,date));
			} else if (productListPerCustomer.getCurrentPrice(2) == null) {
				productListPerCustomer.setCurrentPrice(2, pdPrices.findPrice(2, productListPerCustomer, date));
                productListPerCustomer.setCurrentDiscount(2, pdPrices.findDiscount(2, productListPerCustomer, date));
			}
			
			//	 ---------------- CheckPrice Replacement
			boolean shouldChargeSpecialReplacementPrice = pdPrices.hasChargeSpecialSize()
					&& pdPrices.shouldChargeSpecialReplacementPrice(customerID);
			
			if (shouldChargeSpecialReplacementPrice){
				// make copy to make sure it does not influence ProductListPerCustomer
				ProductListPerCustomer plpcCopy = (ProductListPerCustomer) productListPerCustomer.makeCopy();
				plpcCopy.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
				productListPerCustomer.setCurrentPrice(3, pdPrices.findPrice(3, plpcCopy,date));
			} else if (productListPerCustomer.getCurrentPrice(3) == null) {
				productListPerCustomer.setCurrentPrice(3, pdPrices.findPrice(3, productListPerCustomer, date));
                productListPerCustomer.setCurrentDiscount(3, pdPrices.findDiscount(3, productListPerCustomer, date));
			}
			
			//	---------------- CheckPrice Sales
			boolean shouldChargeSpecialSalesPrice = pdPrices.hasChargeSpecialSize()
					&& pdPrices.shouldChargeSpecialSalesPrice(customerID);
			
			if (shouldChargeSpecialSalesPrice){
				// make copy to make sure it does not influence ProductListPerCustomer
				ProductListPerCustomer plpcCopy = (ProductListPerCustomer) productListPerCustomer.makeCopy();
				plpcCopy.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
				productListPerCustomer.setCurrentPrice(4, pdPrices.findPrice(4, plpcCopy,date));
			} else if (productListPerCustomer.getCurrentPrice(4) == null) {
				productListPerCustomer.setCurrentPrice(4, pdPrices.findPrice(4, productListPerCustomer, date));
                productListPerCustomer.setCurrentDiscount(4, pdPrices.findDiscount(4, productListPerCustomer, date));
			}

			//	---------------- CheckPrice NetWeight

			if (productListPerCustomer.getCurrentPrice(9) == null) {
				productListPerCustomer.setCurrentPrice(9, pdPrices.findPrice(9, productListPerCustomer, date));
			}
		
		}
		
		return productListPerCustomer;
	}

	public GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate) throws ServerArchipelException {
		// wash and COG prices are looked up separately
		final PricesPDHelper pdPrices = this.getPricesPDHelper();
		pdPrices.setWashCOGPriceSeparate(true);
		return pdPrices.findPrice(priceType,po, activeDate);
	}
	
}
