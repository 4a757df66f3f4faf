package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.product.PriceTypeBySSChargeSpecialSize;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDSizeBillGroupPerProdGroup;
import obvatia.dal.scan.IPDUniqueItemRoute;
import obvatia.dto.DTODeliveryDateWithRouteStop;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSUtil;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Service of Contract
 *
 */
@Service
public class ContractService extends GenericService {

    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDCustomer pdCustomer;
    private IPDWearer pdWearer;
    private IPDUniqueItemRoute pdUniqueItemRoute;
    private IPDCustomerActivities pdCustomerActivities;
    private IPDSizeBillGroupPerProdGroup pdSizeBillGroupPerProdGroup;
    private IPDProductGroup pdProductGroup;
    private IPDGeneralRentPrice pdGeneralRentPrice;
    private IPDGeneralSalesPrice pdGeneralSalesPrice;
    private IPDGeneralReplacementPrice pdGeneralReplacementPrice;
    private IPDProductConversion pdProductConversion;

    
    public DTODeliveryDateWithRouteStop    getNextDeliveryDateWithRouteStopFromWearer(long ldate, long customerID, long departmentID, int typeOfMerchandise, boolean checkNonBusinessDays, long wearerID, long plpcID, boolean useCustomerPlantWhenNoPlpc) throws ServerArchipelException {
        Date date = ABSUtil.fromLongToDate(ldate);
        long deliveryPointID = pdWearer.getDeliveryPointOfEmployment(wearerID, 1);
        
        ScanProcedures scanProcedures = (ScanProcedures) Main.getBean(ScanProcedures.class);
        scanProcedures.initialize(null);
        int deliveryDetermination = scanProcedures.getDeliveryDetermination();
        
        DTODeliveryDateWithRouteStop dtoDeliveryDateWithRouteStop = new DTODeliveryDateWithRouteStop();
        
        if (deliveryDetermination == 0) {
            dtoDeliveryDateWithRouteStop.setLplannedOutDate( ABSUtil.fromDateToLong(this.getNextDeliveryDateWithRouteStop(date, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID)) );
            
            DeliverySchemeProcedures deliverySchemesProcedures = (DeliverySchemeProcedures) Main.getBean(DeliverySchemeProcedures.class);
            RouteStop rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, departmentID, 2, true, deliveryPointID);
            if (rs == null) {
                rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, departmentID, 2, true, -2);
            }
            if (rs != null) {
                dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(rs.getStopNumber());
                
                if (rs.getRoute() != null && rs.getRoute().getID() > 0) {
                    dtoDeliveryDateWithRouteStop.setPlannedOutRouteID(rs.getRoute().getID());
                    
                    long plannedOutRouteNumber = HelperService.getIDByCode("ROUTE", "ROUTE_ID", "ROUTENUMBER", rs.getRoute().getID());
                    dtoDeliveryDateWithRouteStop.setPlannedOutRouteNumber(plannedOutRouteNumber);
                }

                if (rs.getStopID() > 0) {
                    dtoDeliveryDateWithRouteStop.setPlannedOutStopID(rs.getStopID());
                    
                    long plannedOutRouteStop = HelperService.getIDByCode("STOP", "STOP_ID", "STOPNUMBER", rs.getStopID());
                    dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(plannedOutRouteStop);
                }
            }
            dtoDeliveryDateWithRouteStop.setRouteStopID(rs != null ? rs.getID() : -1);

        } else {
            long plantID = -1;
            if (useCustomerPlantWhenNoPlpc && plpcID == -1) {
                plantID = pdCustomerActivities.getPlantIDForProcessingBUForCustomer(customerID);
            } else {
                plantID = pdCustomerActivities.getPlantIDForProcessingBUForPLPC(plpcID);
            }
            
        	UniqueItemRoute uniqueitemroute = pdUniqueItemRoute.determineDeliveryDateRouteClean(
        			plantID != -1 ? plantID : this.getSession().getCurrentBusinessUnit().getPlant().getID(), 
        					customerID, 
        					deliveryPointID, 
        					departmentID, 
        					typeOfMerchandise, 
        					date, 
        					-1L, -1L,	"N", false);
            if (uniqueitemroute.getPlannedOutDate() != null) {
            	dtoDeliveryDateWithRouteStop.setLplannedOutDate(ABSUtil.fromDateToLong(uniqueitemroute.getPlannedOutDate()));
            }
        	
        	if (uniqueitemroute.getPlannedOutRoute() != null && uniqueitemroute.getPlannedOutRoute().getID() > 0) {
        	    dtoDeliveryDateWithRouteStop.setPlannedOutRouteID( uniqueitemroute.getPlannedOutRoute().getID() );
        	     
        	    long plannedOutRouteNumber = HelperService.getIDByCode("ROUTE", "ROUTE_ID", "ROUTENUMBER", uniqueitemroute.getPlannedOutRoute().getID());
        	    dtoDeliveryDateWithRouteStop.setPlannedOutRouteNumber(plannedOutRouteNumber);
        	}
            
        	if (uniqueitemroute.getLastOutStop() != null) {
                dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(uniqueitemroute.getLastOutStop().getStopNumber());
            	if (uniqueitemroute.getLastOutStop().getID() > 0) {
        	    	dtoDeliveryDateWithRouteStop.setPlannedOutStopID(uniqueitemroute.getLastOutStop().getID());
        	    	 
        	    	long plannedOutRouteStop = HelperService.getIDByCode("STOP", "STOP_ID", "STOPNUMBER", uniqueitemroute.getLastOutStop().getID());
        	    	dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(plannedOutRouteStop);
        		}
        	}
        	
            dtoDeliveryDateWithRouteStop.setRouteStopID(uniqueitemroute.getPlannedOutRS() != null ? uniqueitemroute.getPlannedOutRS().getID() : -1);
        }
        
        return dtoDeliveryDateWithRouteStop;
    }
    
    /**
     * Creates a log file
     *
     * @param fileName
     *            - the name of the file
     * @param directoryName
     *            - the name of the directory where the file is created
     * @return - the file that is created
     */

    public synchronized static File createLogFile(String fileName, String directoryName) {
        String logMask = ABSUtil.getUniqueMaskForLogFile();
        fileName += "_" + logMask + ".log";
        String folder = null;
        if (ABSFolders.getInstance().getLogFolder().length() > 0) {
            folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + directoryName;
        } else {
            folder = directoryName;
        }

        HelperTools.makeFolder(folder);
        return new File(folder, fileName);
    }
    
    /**
     * Sort by product code
     *
     * @param products
     * @return
     */
    public ArrayList<ProductListPerCustomer> sortByProductCodes(ArrayList<ProductListPerCustomer> products) {
        products = products.stream()
                .sorted((p1, p2) -> p1.getProduct().getCode().compareTo(p2.getProduct().getCode()))
                .collect(Collectors.toCollection(ArrayList::new));
        return products;
    }
    
    /**
     * sort by plpdCountSequence
     * @param standardDeliveryLines
     */
    public void sortbyPlpdCountSequence(ArrayList<StandardDeliveryLine> standardDeliveryLines) {
        standardDeliveryLines.sort((p1,p2) -> Integer.valueOf(p1.getProductListPerDistrPoint().getCountSequence()).compareTo(p2.getProductListPerDistrPoint().getCountSequence()));
    }

    /**
     * Show message on the proxy dialog and allow it to be logged in a provided
     * FileWriter
     *
     * @param proxyPL
     *            - proxy dialog
     * @param fw
     *            - file writer where to log
     * @param message
     *            - the message
     */
    public void showMessage(ProxyCallbackProgressListener proxyPL, FileWriter fw, String message) {
        proxyPL.setMessage(message);
        if (fw != null) {
            try {
                fw.write(message + "\r\n");
            } catch (IOException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, this.getResourceBundle().getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Show message on the proxy dialog and allow it to be logged in a provided
     * log file
     *
     * @param proxyPL
     *            - proxy dialog
     * @param logFile
     *            - file where to log
     * @param message
     *            - the message
     */
    public void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logFile, String message) {
        proxyPL.setMessage(message);
        if (logFile != null) {
            try {
                logFile.addMessageLinePlusNewLine(message, 1);
            } catch (ServerArchipelException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, this.getResourceBundle().getString("Cannot_write_to"));
            }
        }
    }

    /**
     * Show error message on the proxy dialog and allow it to be logged in a
     * provided log file
     *
     * @param proxyPL
     *            - proxy dialog
     * @param logFile
     *            - file where to log
     * @param message
     *            - the error message
     */
    public void showErrorMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logFile, String message) {
    	if (proxyPL != null) {
    		proxyPL.setErrorMessage(message);
    	}
        if (logFile != null) {
            try {
                logFile.addMessageLinePlusNewLine(message, 3);
            } catch (ServerArchipelException ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, this.getResourceBundle().getString("Cannot_write_to"));
            }
        }
    }
    
    public void createSpecialGeneralRentPrices(GeneralRentPrice generalRentPrice) throws ServerArchipelException {
    	ProductGroup productGroup = this.pdProductGroup.getProductGroupForProduct(generalRentPrice.getProduct().getID());
    	ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = this.pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
    	for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
    		GeneralRentPrice generalRentPriceSpecial = (GeneralRentPrice) generalRentPrice.makeCopy();
    		// change the size billing group 
    		generalRentPriceSpecial.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
    		// change the price
    		double price = generalRentPriceSpecial.getPrice();
    		// price + percentage
    		generalRentPriceSpecial.setPrice(price * (100 + sizeBillGroupPerPG.getSurchargePercentage()) / 100);
    		this.pdGeneralRentPrice.create(generalRentPriceSpecial);        		
    	}
    }

    public void createSpecialGeneralSalesPrices(GeneralSalesPrice generalSalesPrice) throws ServerArchipelException {
    	ProductGroup productGroup = this.pdProductGroup.getProductGroupForProduct(generalSalesPrice.getProduct().getID());
    	ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = this.pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
    	for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
    		GeneralSalesPrice generalSalesPriceSpecial = (GeneralSalesPrice) generalSalesPrice.makeCopy();
    		// change the size billing group 
    		generalSalesPriceSpecial.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
    		// change the price
    		double price = generalSalesPriceSpecial.getPrice();
    		// price + percentage
    		generalSalesPriceSpecial.setPrice(price * (100 + sizeBillGroupPerPG.getSurchargePercentage()) / 100);
    		this.pdGeneralSalesPrice.create(generalSalesPriceSpecial);        		
    	}
    }

    public void createSpecialGeneralReplacementPrices(GeneralReplacementPrice generalReplacementPrice) throws ServerArchipelException {
    	ProductGroup productGroup = this.pdProductGroup.getProductGroupForProduct(generalReplacementPrice.getProduct().getID());
    	ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = this.pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
    	for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
    		GeneralReplacementPrice generalReplacementPriceSpecial = (GeneralReplacementPrice) generalReplacementPrice.makeCopy();
    		// change the size billing group 
    		generalReplacementPriceSpecial.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
    		// change the price
    		double price = generalReplacementPriceSpecial.getPrice();
    		// price + percentage
    		generalReplacementPriceSpecial.setPrice(price * (100 + sizeBillGroupPerPG.getSurchargePercentage()) / 100);
    		this.pdGeneralReplacementPrice.create(generalReplacementPriceSpecial);        		
    	}
    }
    
    public void createSpecialSizePrices(GeneralPriceList gpl) throws ServerArchipelException {
    	int ssSizeSpecialChargeOptions = 0;
    	try {
    		ssSizeSpecialChargeOptions = AppServer.getIntSettingValue("SIZESPECIALCHARGEOPTIONS");
    	} catch (Exception e) {
    		ExceptionHandlerServer.handleWithLogOnly(e, "");
    		ssSizeSpecialChargeOptions = 0;
    	}
    	boolean contractUsesProdSizeSurchargePricing = gpl.getContractPriceList() != null ?
    			gpl.getContractPriceList().getContract().isUseProdSizeSurchargePricing() : false;
    	if (hasModuleChargeSpecialSize() && contractUsesProdSizeSurchargePricing) {
        	switch (gpl.getPriceType()) { 
    			case 2 : 
    				this.createSpecialSizeRentPrice(gpl, ssSizeSpecialChargeOptions);
           			break;
    			case 3 : 
    				this.createSpecialSizeReplacementPrice(gpl, ssSizeSpecialChargeOptions); 
    				break;
    			case 4 : 
    				this.createSpecialSizeSalesPrice(gpl, ssSizeSpecialChargeOptions); 
    				break;
        	} 	
    	}
    }
    
    /*
     * Create special Size Rent Price
     */
    private void createSpecialSizeRentPrice(GeneralPriceList gpl, int ssSizeSpecialChargeOptions) throws ServerArchipelException {
		if (PriceTypeBySSChargeSpecialSize.isForRentPrice(ssSizeSpecialChargeOptions)) {
			ArrayList<GeneralRentPrice> priceStarRentList = this.getStarGeneralRentPrices(gpl, gpl.getPriceLines());
			if (priceStarRentList != null && !priceStarRentList.isEmpty()) {
				for (GeneralRentPrice priceStar : priceStarRentList) {
					this.createSpecialGeneralRentPrices(priceStar);
				}
			}
    	} 
    }
    
    /*
     * Create special Size Replacement Price
     */
    private void createSpecialSizeReplacementPrice(GeneralPriceList gpl, int ssSizeSpecialChargeOptions) throws ServerArchipelException {
		if (PriceTypeBySSChargeSpecialSize.isForReplacementPrice(ssSizeSpecialChargeOptions)) {
			ArrayList<GeneralReplacementPrice> priceStarReplList = this.getStarGeneralReplacementPrices(gpl, gpl.getPriceLines());
			if (priceStarReplList != null && !priceStarReplList.isEmpty()) {
				for (GeneralReplacementPrice priceStar : priceStarReplList) {
					this.createSpecialGeneralReplacementPrices(priceStar);
				}
			}
    	} 
    }
    
    /*
     * Create special Size Sales Price
     */
    private void createSpecialSizeSalesPrice(GeneralPriceList gpl, int ssSizeSpecialChargeOptions) throws ServerArchipelException {
		if (PriceTypeBySSChargeSpecialSize.isForSalesPrice(ssSizeSpecialChargeOptions)) {
			ArrayList<GeneralSalesPrice> priceStarSalesList = this.getStarGeneralSalesPrices(gpl, gpl.getPriceLines());
			if (priceStarSalesList != null && !priceStarSalesList.isEmpty()) {
				for (GeneralSalesPrice priceStar : priceStarSalesList) {
					this.createSpecialGeneralSalesPrices(priceStar);
				}
			}
    	} 
    }
    
    /**
     * To get prices with * size
     * @param generalPriceList
     * @param generalRentPrices
     * @return the general rent price with * size
     */
    private ArrayList<GeneralRentPrice> getStarGeneralRentPrices(GeneralPriceList generalPriceList, ArrayList<GeneralRentPrice> generalRentPrices) {
    	ArrayList<GeneralRentPrice> priceStarList = new ArrayList<>();
    	for (GeneralRentPrice price : generalRentPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			GeneralRentPrice grpStar = (GeneralRentPrice) price;
    			grpStar.setGeneralPriceList(generalPriceList);
    			priceStarList.add(grpStar);
    		}		
    	}
    	return priceStarList; 
    }
    
    /**
     * To get prices with * size
     * @param generalPriceList
     * @param generalSalesPrices
     * @return the general sales price with * size
     */
    private ArrayList<GeneralSalesPrice> getStarGeneralSalesPrices(GeneralPriceList generalPriceList, ArrayList<GeneralSalesPrice> generalSalesPrices) {
    	ArrayList<GeneralSalesPrice> priceStarList = new ArrayList<>();
    	for (GeneralSalesPrice price : generalSalesPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			GeneralSalesPrice gspStar = (GeneralSalesPrice) price;
    			gspStar.setGeneralPriceList(generalPriceList);
    			priceStarList.add(gspStar);
    		}		
    	}
    	return priceStarList; 
    }
  
    /**
     * To get prices with * size
     * @param generalPriceList
     * @param generalReplacementPrices
     * @return the general replacement price with * size
     */
    private ArrayList<GeneralReplacementPrice> getStarGeneralReplacementPrices(GeneralPriceList generalPriceList, ArrayList<GeneralReplacementPrice> generalReplacementPrices) {
    	ArrayList<GeneralReplacementPrice> priceStarList = new ArrayList<>();
    	for (GeneralReplacementPrice price : generalReplacementPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			GeneralReplacementPrice grpStar = (GeneralReplacementPrice) price;
    			grpStar.setGeneralPriceList(generalPriceList);
    			priceStarList.add(grpStar);
    		}		
    	}
    	return priceStarList; 
    }

    public void deleteProductListPerCustomer(long id) throws ServerArchipelException {
        ProductListPerCustomer productListPerCustomer = new ProductListPerCustomer(id);
        pdProductListPerCustomer.loadInfo(productListPerCustomer);
        
        int noOfDependentRec = this.pdProductConversion.getNumberOfDependentRecords(productListPerCustomer);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgCancelProdConv"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 1);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgwearer_inventories"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 2);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgdelivery_variations"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 3);
        if (noOfDependentRec > 1) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgstandard_delivery"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        processDeletingOrInactivatingResidentialPLPC(productListPerCustomer, true);
        
        pdProductListPerCustomer.remove(id);

        boolean bExists = pdProductListPerCustomer.extstsProductListPerCustomer(productListPerCustomer.getCustomer().getID(), productListPerCustomer.getProduct().getID());
        boolean sizeStar = false;
        pdCustomer.loadInfo(productListPerCustomer.getCustomer());
        processRemovingPLPCForGarmentDispenser(productListPerCustomer, bExists, sizeStar);
    }

}
