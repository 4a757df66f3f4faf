package obvatia.bl.contract;

import obvatia.bl.AmountPerDay;
import obvatia.bl.DescriptionObject;
import obvatia.bl.GenericService;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.ProductService;
import obvatia.dal.billing.IPDRouteAssistantTransaction;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.contract.IPDCompliancyGroupAttributes;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractAmendment;
import obvatia.dal.contract.IPDContractAttribute;
import obvatia.dal.contract.IPDContractBillingComments;
import obvatia.dal.contract.IPDContractCompliancy;
import obvatia.dal.contract.IPDContractComponentBgProtection;
import obvatia.dal.contract.IPDContractComponentBilling;
import obvatia.dal.contract.IPDContractComponentGrmCharges;
import obvatia.dal.contract.IPDContractComponentGrmSettings;
import obvatia.dal.contract.IPDContractComponentMisc;
import obvatia.dal.contract.IPDContractComponentPayment;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractDiscountList;
import obvatia.dal.contract.IPDContractPOCustomer;
import obvatia.dal.contract.IPDContractPrice;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.contract.IPDContractPrimaryToSecLink;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductAddBilling;
import obvatia.dal.contract.IPDContractProductBgProtection;
import obvatia.dal.contract.IPDContractProductBilling;
import obvatia.dal.contract.IPDContractProductImageCare;
import obvatia.dal.contract.IPDContractProductMiscellaneous;
import obvatia.dal.contract.IPDContractProductOrderDelivery;
import obvatia.dal.contract.IPDContractProductPLPC;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerCostReportPrice;
import obvatia.dal.customer.IPDCustomerRentDiscount;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerWashDiscount;
import obvatia.dal.customer.IPDCustomerWashPrice;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPDGeneralWashPrice;
import obvatia.dal.customer.IPDMatOrderingInfo;
import obvatia.dal.customer.IPDPlantsPerRSContract;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.customer.IPDProductConversionFM;
import obvatia.dal.customer.IPDProductConversionLine;
import obvatia.dal.customer.IPDProductGroupPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.delivery.IPDOnSiteInventoryAdjustment;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeBillGroupPerProdGroup;
import obvatia.dal.product.IPDSizeBillingGroup;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.pwb.IPDClientProdFinishingMethod;
import obvatia.dal.pwb.IPDCustomerResidentialSettings;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemRoute;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import java.util.ArrayList;
import java.util.Iterator;
import org.springframework.stereotype.Service;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.MatOrderingInfo;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductSize;
import obvatia.bl.scan.RecalculateEndDateForRentProcedures;
import obvatia.bl.session.AppServer;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.MBYOProcessing;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.product.Activity;
import obvatia.callback.CallbackObject;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ProxyCallbackProgressListener;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.util.SelectionCriteria;
import obvatia.bl.HelperService;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.product.PriceTypeBySSChargeSpecialSize;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.dto.DTODeliveryDateWithRouteStop;
import obvatia.util.ABSFolders;
import obvatia.util.HelperTools;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.stream.Collectors;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.util.ABSResourceBundle;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductAttributeCompliancyStatus;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.exceptions.NoDataFoundException;
import java.util.Collections;
import java.util.Map;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.util.ExceptionHandler;
import java.util.Comparator;
import obvatia.bl.POUpdateInfo;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import java.util.HashMap;
import java.util.Hashtable;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomers;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.PLPCDistribPointNoBudget;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductConversionLine;
import java.util.Calendar;

/**
 * Service of Contract
 *
 */
@SuppressWarnings({ "serial", "deprecation" })
@Service
public class ContractService extends GenericService {

	// Persistence delegates used by the methods below; each pd field is dereferenced without a
	// null check, so every method assumes the field it uses is set before the call.
	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
	private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDInternetOrder pdInternetOrder;
	private IPDCustomer pdCustomer;
	private IPDProduct pdProduct;
	private IPDPlant pdPlant;
	private IPDSizeType pdSizeType;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDOnSiteInventoryAdjustment pdOnSiteInventoryAdjustment;
	private IPDStandardDeliveryLine pdStandardDeliveryLine;
	private IPDRouteAssistantTransaction pdRouteAssistantTransaction;
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	private IPDGarmentDispenser pdGarmentDispenser;
	private IPDGDTransaction pdGDTransaction;
	private IPDMatOrderingInfo pdMatOrderingInfo;
	private IPDSizeDefinition pdSizeDefinition;
	private IPDProductSize pdProductSize;
	private IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
	private IPDProductGroupPerCustomer pdProductGroupPerCustomer;
	private IPDContractsPerCustomer pdContractsPerCustomer;
	private IPDWearer pdWearer;
	private IPDUniqueItem pdUniqueItem;
	private IPDWearerInventory pdWearerInventory;
	private IPDStop pdStop;
	private IPDRouteStop pdRouteStop;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDRoute pdRoute;
	private IPDUniqueItemFlag pdUniqueItemFlag;
	private IPDUniqueItemRoute pdUniqueItemRoute;
	private IPDCustomerActivities pdCustomerActivities;
	private IPDSizeBillGroupPerProdGroup pdSizeBillGroupPerProdGroup;
	private IPDProductGroup pdProductGroup;
	private IPDGeneralRentPrice pdGeneralRentPrice;
	private IPDGeneralSalesPrice pdGeneralSalesPrice;
	private IPDGeneralReplacementPrice pdGeneralReplacementPrice;
	private IPDGeneralWashPrice pdGeneralWashPrice;
	private IPDProductConversion pdProductConversion;
	private IPDCustomerResidentialSettings pdCustomerResidentialSettings;
	private IPDClientProdFinishingMethod pdClientProdFinishingMethod;
	private IPDContractPriceList pdContractPriceList;
	private IPDGeneralPriceList pdGeneralPriceList;
	private IPDSizeBillingGroup pdSizeBillingGroup;
	// Product-level service; used here to find the default size billing group for a product size
	// and to list a product's sizes without the star size.
	private ProductService productService;
	private IPDContractAttribute pdContractAttribute;
	private IPDContractProduct pdContractProduct;
	private IPDContractDiscountList pdContractDiscountList;
	private IPDContractProductAddBilling pdContractProductAddBilling;
	private IPDContractProductBilling pdContractProductBilling;
	private IPDContractCompliancy pdContractCompliancy;
	private IPDContractCustomer pdContractCustomer;
	private IPDContractProductPLPC pdContractProductPLPC;
	private IPDCompliancyGroupAttributes pdCompliancyGroupAttributes;
	private IPDContractProductOrderDelivery pdContractProductOrderDelivery;
	private IPDContractProductMiscellaneous pdContractProductMiscellaneous;
	private IPDContractProductBgProtection pdContractProductBgProtection;
	private IPDContractProductImageCare pdContractProductImageCare;
	private IPDAddress pdAddress;
	private IPDStatus pdStatus;
	private IPDContract pdContract;
	private IPDContractAmendment pdContractAmendment;
	private IPDContractPurchaseOrder pdContractPurchaseOrder;
	private IPDPlantsPerRSContract pdPlantsPerRSContract;
	private IPDContractComponentGrmCharges pdContractComponentGrmCharges;
	private IPDContractComponentGrmSettings pdContractComponentGrmSettings;
	private IPDContractComponentPayment pdContractComponentPayment;
	private IPDContractComponentBilling pdContractComponentBilling;
	private IPDContractBillingComments pdContractBillingComments;
	private IPDContractComponentBgProtection pdContractComponentBgProtection;
	private IPDContractComponentMisc pdContractComponentMisc;
	private IPDContractPrimaryToSecLink pdContractPrimaryToSecLink;
	private IPDContractPrice pdContractPrice;
	private IPDContractPOCustomer pdContractPOCustomer;
	private IPDCustomerCostReportPrice pdCustomerReportPrice;
	private IPDProductConversionLine pdProductConversionLine;
	private IPDDeliveryVariations pdDeliveryVariations;
	private IPDProductConversionFM pdProductConversionFM;
	private IPDCustomerRentPrice pdCustomerRentPrice;
	private IPDCustomerWashPrice pdCustomerWashPrice;
	private IPDCustomerRentDiscount pdCustomerRentDiscount;
	private IPDCustomerWashDiscount pdCustomerWashDiscount;
	private IPDWorkOrderLine pdWorkOrderLine;
	private IPDSoilTicketLine pdSoilTicketLine;
	private IPDPriceListPerCustomer pdPriceListPerCustomer;
	// Field of this same service type; addContractAndBothPricelists calls group-attribute
	// creation, primary-attribute copying and secondary linking through it rather than directly on
	// this instance.
	private ContractService contractService;

	//////////////////////////////////////////////////////////////////// addStandardDeliveryLine
	public long addStandardDeliveryLine(StandardDeliveryLine obj) throws ServerArchipelException{
		// Convenience overload: duplicate-key errors on the standard delivery line are swallowed,
		// and no route assistant transaction is updated because -1 fails the "> 0" test.
		return addStandardDeliveryLine(obj, true, -1);
	}
	
	public long addStandardDeliveryLine(StandardDeliveryLine obj, boolean logUniqueConstrainedException) throws ServerArchipelException{
		// Same as the main overload with no route assistant transaction; pass false to let a
		// UniqueConstrainedException reach the caller.
		return addStandardDeliveryLine(obj, logUniqueConstrainedException, -1);
	}
	
	// Makes sure the product-list-per-distribution-point row for the line's distribution point,
	// product, size and finishing method exists, creates the line and its related lines, adds
	// matching lines to unprocessed internet orders, and updates the route assistant transaction
	// if one was given. Returns the ID that pdStandardDeliveryLine.create set on sdl.
	public long addStandardDeliveryLine(StandardDeliveryLine sdl, boolean logUniqueConstrainedException, long routeAssistantTransaction_ID) throws ServerArchipelException{
		//1. check if exist PLPDP
		long plpdpID = pdProductListPerDistributionPoint.getPLPDPID(sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), 
											sdl.getProductListPerDistrPoint().getProduct().getID(), 
											sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
											sdl.getProductListPerDistrPoint().getFinishingMethod().getID());
		// A positive ID means the row already exists, so the incoming row object takes that ID and
		// is stored over the existing record instead of being created again.
		if(plpdpID>0){
			
			sdl.getProductListPerDistrPoint().setID(plpdpID);
			ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(plpdpID);
			pdProductListPerDistributionPoint.loadInfo(plpdp);
			
			sdl.getProductListPerDistrPoint().setAdjustCircInventory(sdl.getProductListPerDistrPoint().getAdjustCircInventory());
			// The stored count sequence is copied from the loaded row so that the store does not
			// change the position this product already holds in the distribution point's count
			// order.
			sdl.getProductListPerDistrPoint().setCountSequence(plpdp.getCountSequence());
			pdProductListPerDistributionPoint.store(sdl.getProductListPerDistrPoint());

		}else{
			// A new row goes to the end of the count order: for example, if the highest sequence
			// at the distribution point is 7, the new row gets 8. The value is cast to short when
			// it is set.
			int seq = pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(sdl.getProductListPerDistrPoint().getDistributionPoint().getID())+1;
			sdl.getProductListPerDistrPoint().setCountSequence((short) seq);
			pdProductListPerDistributionPoint.create(sdl.getProductListPerDistrPoint());
			// Rental quantity adjustments and on-site inventories are written only for a newly
			// created row, keyed by the ID that create just assigned.
			pdRentalQuantityAdjustment.storeAllForProductListPerDistribPoint(sdl.getProductListPerDistrPoint().getAllRentalQuantitiesAdjustment(), sdl.getProductListPerDistrPoint().getID());
			pdOnSiteInventoryAdjustment.storeAllForProductListPerDistribPoint(sdl.getProductListPerDistrPoint().getAllOnSiteInventories(), sdl.getProductListPerDistrPoint().getID());
		}
		
		//2. create Standard delivery line
		if(logUniqueConstrainedException){
			// With the flag true, a UniqueConstrainedException is caught and ignored, so an
			// existing identical line does not stop the related lines and internet order steps;
			// with the flag false it propagates to the caller.
			try {
				pdStandardDeliveryLine.create(sdl, logUniqueConstrainedException);
			} catch (UniqueConstrainedException e) { }
		}
		else
			pdStandardDeliveryLine.create(sdl, logUniqueConstrainedException);
		
		
		//3.1 create related StandardDeliveryLines
		if(sdl.getAllRelatedLines()!=null)
		{
			Iterator<StandardDeliveryLine> it = sdl.getAllRelatedLines().iterator();
			while(it.hasNext())
			{
				StandardDeliveryLine sdl1 = it.next();
				// Each related line takes over the parent's distribution point row, customer list
				// ID, standard delivery and active window, so it is stored under the same owners
				// and lifespan as the parent.
				sdl1.setProductListPerDistrPoint(sdl.getProductListPerDistrPoint());
				sdl1.setProductListPerCustomerID(sdl.getProductListPerCustomerID());
				sdl1.setStandardDelivery(sdl.getStandardDelivery());
				sdl1.setDateActive(sdl.getDateActive());
				sdl1.setDateInactive(sdl.getDateInactive());
				
				if(logUniqueConstrainedException){
					try {
						pdStandardDeliveryLine.create(sdl1, logUniqueConstrainedException);
					} catch (UniqueConstrainedException e) {}
				}
				else
					pdStandardDeliveryLine.create(sdl1, logUniqueConstrainedException);
				
			}
		}
		
		//3.2 Add a new delivery line to not processed Internet Order 
		//if it is needed in that Internet order
		//this will be done only if the added	standard delivery is valid and active in the day holding the internet order
		sdl.setSeason(null);
		// Only internet orders for this distribution point that are not yet processed can receive
		// a new line; processed orders keep their contents.
		ArrayList<InternetOrder> internetOrders = pdInternetOrder.getNotProcessedForDistrPoint(sdl.getProductListPerDistrPoint().getDistributionPoint().getID());
		if( internetOrders != null && !internetOrders.isEmpty()) {
			Iterator<InternetOrder> it = internetOrders.iterator();
			// The customer language is loaded lazily (-1 means not yet known) on the first
			// matching order, while the plant language comes from the session's current business
			// unit once, before the loop.
			long customerLanguageID = -1;
			Plant plant = new Plant(getSession().getCurrentBusinessUnit().getPlant().getID());
			pdPlant.loadInfo(plant);
			long plantLanguageID = plant.getLanguage().getID();
			while (it.hasNext()) {
				InternetOrder io = it.next();
				// A line is added to an order only when the standard delivery line is active on
				// the order date and the distribution point row is counted on that date.
				if(sdl.isActive(io.getDate()) && 
						sdl.getProductListPerDistrPoint().isCounted(io.getDate())) {
					ProductListPerCustomer plpc = new ProductListPerCustomer(sdl.getProductListPerCustomerID());
					pdProductListPerCustomer.loadInfo(plpc);
					
					if(customerLanguageID == -1) {
						pdCustomer.loadInfo(plpc.getCustomer());
						customerLanguageID = plpc.getCustomer().getLanguage().getID();
					}
					InternetOrderLine iol = new InternetOrderLine();
					iol.setProduct(sdl.getProductListPerDistrPoint().getProduct());
					iol.setSizeDefinition(sdl.getProductListPerDistrPoint().getSizeDefinition());
					iol.setFinishingMethod(sdl.getProductListPerDistrPoint().getFinishingMethod());
					iol.setType(sdl.getProductListPerDistrPoint().getOrderingMethod());
					// The planned amount is the one whose day number equals the ABS day of week of
					// the order date; if several amounts match, the last one wins, and if none
					// matches the amount stays null.
					if(sdl.getAllAmounts()!=null){
						Iterator<AmountPerDay> itAmt = sdl.getAllAmounts().iterator();
						while(itAmt.hasNext()){
							AmountPerDay amount = itAmt.next();
							if(amount.getDayNumber()==ABSUtil.getABSDayOfWeek(io.getDate()))
								iol.setStandardDeliveryAmount(amount.getAmount());
						}
					}

					// A customer-specific code replaces the product code shown on the order line.
					if(plpc.getCustomCode() != null) iol.getProduct().setCode(plpc.getCustomCode());
					
					// A custom description is used as is; otherwise the stored product description
					// is taken, in the customer language or the plant language as a fallback.
					if(plpc.getCustomDescription() != null) 
						iol.getProduct().addDescription(new DescriptionObject('X', null, plpc.getCustomDescription()));
					else {
						// Try the customer's language first for the description,
						// then fall back to the plant's language if none is found.
						String description = pdProduct.getDescription(iol.getProduct().getID(), customerLanguageID);
						if(description==null) {
							description = pdProduct.getDescription(iol.getProduct().getID(), plantLanguageID);
						}
						
						iol.getProduct().addDescription(new DescriptionObject('X', null, description));
					}
						
					// The department is loaded only when missing, because its ID is needed for the
					// standard amount lookup below.
					if (sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment() == null) {
						pdDistributionPoint.loadDepartmentInfo(sdl.getProductListPerDistrPoint().getDistributionPoint());
					}
					// returnStdAmount receives the line, order date, customer, department and the
					// planned amount, with a missing planned amount passed as 0.
					int stdAmount = 0;
					if (iol.getStandardDeliveryAmount()!=null) {
						stdAmount = pdInternetOrder.returnStdAmount(sdl.getID(), io.getDate(), 
														  plpc.getCustomer().getID(), 
														  sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID(), 
														  iol.getStandardDeliveryAmount());
														  
					} else {
						stdAmount = pdInternetOrder.returnStdAmount(sdl.getID(), io.getDate(), plpc.getCustomer().getID(), 
												sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment().getID(), 
												0);
					}
					// A zero result from returnStdAmount sets the order line amount to zero; any
					// other result leaves the amount taken from the day match.
					if(stdAmount==0) {
						iol.setStandardDeliveryAmount(stdAmount);
					}
					// A failure on one internet order is logged only, so the remaining orders
					// still receive their lines and the standard delivery line stays created.
					try {
						pdInternetOrder.createLine(io.getID(), iol);					
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
					}

				}
			}
		}
		
		//4. update any route assistant transactions that may have been created for this standard delivery line
		if(routeAssistantTransaction_ID > 0) //means if there was a route assistants transaction generated for the added standard delivery line
			pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, sdl);
		
		// The ID was set on sdl by pdStandardDeliveryLine.create; when a
		// UniqueConstrainedException was swallowed this is whatever ID sdl held.
		return sdl.getID();
	}





    /**
     * Adds a product list line for the customer with the underlying standard delivery lines and, if the customer uses a
     * garment dispenser, the garment dispenser transactions.
     *
     * @return the ID of the added list item
     * @throws ServerArchipelException
     */
    public long addProductListPerCustomerAndSDL(ProductListPerCustomer plpc, ArrayList sdlLines, MatOrderingInfo matInfo,
            long routeAssistantTransaction_ID, boolean updateActualCostReportPrice, boolean loadContractCode)
            throws ServerArchipelException {

        // Checked before the new line is created, so it tells whether the customer already had
        // this product in any size; it decides below whether a type 30 dispenser transaction is
        // sent.
        boolean bExists = pdProductListPerCustomer.extstsProductListPerCustomer(plpc.getCustomer().getID(), plpc.getProduct()
                .getID());

        // The customer is loaded so that its garment dispenser and contract usage flags are
        // available further down.
        pdCustomer.loadInfo(plpc.getCustomer());
        // Product group per customer and customer activity rows are created for the product before
        // the list line itself.
        pdProduct.createPgpcAndCustomerActivities(plpc.getProduct(), plpc.getCustomer());

        // The cost report price is read with the incoming object's ID and today's date, before
        // create assigns a new ID.
        if (updateActualCostReportPrice)
            plpc.setActualCostReportPrice((CustomerCostReportPrice) pdCustomerReportPrice.getActualPrice(plpc.getID(), new java.sql.Date(System.currentTimeMillis())));

        if (loadContractCode)
            plpc.setContractCode(pdProductListPerCustomer.getContractCodeForPLPC(plpc.getID()));

        // The new list line ID is used as the owner of the delivery lines and of the contract
        // product link below.
        long id = pdProductListPerCustomer.create(plpc);

        if (routeAssistantTransaction_ID > 0)
            pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, plpc);

        // The incoming lines are flattened into independent copies without related lines, so each
        // one is created once by the loop below.
        ArrayList sdlLinesNew = reorganiseSDL(sdlLines);

        if (sdlLinesNew != null && sdlLinesNew.size() != 0) {

            Iterator it = sdlLinesNew.iterator();
            while (it.hasNext()) {
                StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();
                // Only lines with ID -1 are created; lines that already carry an ID are left as
                // they are.
                if (sdl.getID() == -1) {
                    sdl.setProductListPerCustomerID(id);

                    // A unique-location list line forces its location on every delivery line;
                    // otherwise the list location only fills delivery lines whose location is null
                    // or blank, for example a line with "  " gets the list location.
                    if (plpc.isUniqueLocation() && plpc.getLocation() != null)
                        sdl.setLocation(plpc.getLocation());
                    else {
                        if ((sdl.getLocation() == null || "".equalsIgnoreCase(sdl.getLocation().trim()))
                                && plpc.getLocation() != null)
                            sdl.setLocation(plpc.getLocation());
                    }

                    // Passing false lets a duplicate standard delivery line raise a
                    // UniqueConstrainedException to the caller instead of being ignored.
                    addStandardDeliveryLine(sdl, false);
                }
            }
        }

        /*
         * Garment Dispenser transaction if type of merchandise is GARMENT
         */
        if (plpc.getCustomer().isUsesGarmentDispenser()) {

            pdProduct.loadInfo(plpc.getProduct());

            // Dispenser transactions are written only for products with type of merchandise 2.
            if (plpc.getProduct().getTypeOfMerchandise() == 2) {

                pdSizeDefinition.loadInfo(plpc.getSizeDefinition());

                if (!bExists) {
                    // product not existing, new product line
                    CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(plpc.getCustomer().getID());
                    pdCustomerGarmentDispenser.loadInfo(cgd);

                    String sizeType = null;
                    // With dispenser interface 5 or 6 the size type code of the product is sent;
                    // with interface 2 and a concrete size the size code is sent; in all other
                    // cases the value stays null.
                    if (cgd.getInterfaceI() == 6
                            || cgd.getInterfaceI() == 5)
                        sizeType = pdSizeType.getSizeTypeCodeForProduct(plpc.getProduct().getID());

                    // Transaction type 30 is sent only when the customer had no list line for this
                    // product before this call.
                    createGDTransaction(30,
                            plpc.getCustomer(),
                            plpc.getProduct().getCode(),
                            (cgd.getInterfaceI() == 2 && plpc
                                    .getSizeDefinition() != null && !"*".equals(plpc.getSizeDefinition().getCode())) ? plpc
                                    .getSizeDefinition().getCode() : sizeType, "" + plpc.getProduct().getDescription(getSession()
                                    .getCurrentLanguage()), plpc.getDateActive(), plpc.getProduct().getID());
                }

                // sizes
                if (plpc.getSizeDefinition().getCode().equals("*")) { // add all sizes for this product
                    ArrayList sizes = pdProductSize.loadAll(plpc.getProduct().getID());

                    if (sizes != null) {
                        Iterator it = sizes.iterator();
                        while (it.hasNext()) {
                            ProductSize productSize = (ProductSize) it.next();

                            if (!productSize.getCode().equals("*")) {
                                CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(plpc.getCustomer().getID());
                                pdCustomerGarmentDispenser.loadInfo(cgd);

                                createGDTransaction(33, plpc.getCustomer(), plpc
                                        .getProduct().getCode(), (productSize.getLegacySizeCode() != null ? productSize
                                        .getLegacySizeCode() : productSize.getCode()), "" + plpc.getProduct().getDescription(
                                        getSession().getCurrentLanguage()), plpc.getDateActive(), plpc.getProduct().getID());
                            }
                        }
                    }
                } else {
                    // For a single concrete size, one type 33 transaction is sent with its legacy
                    // size code, or its normal code when no legacy code exists.
                    createGDTransaction(33, plpc.getCustomer(), plpc.getProduct().getCode(),
                            (plpc.getSizeDefinition().getLegacySizeCode() != null ? plpc.getSizeDefinition()
                                    .getLegacySizeCode() : plpc.getSizeDefinition().getCode()), ""
                                    + plpc.getProduct().getDescription(getSession().getCurrentLanguage()), plpc
                                    .getDateActive(), plpc.getProduct().getID());
                }
            }

        }

        // save MatOrderingInfo object
        if (matInfo != null)
            pdMatOrderingInfo.createInfo(matInfo);

        /*
         * Link the contract product, if any
         */
        if (hasModuleContractManagement() && plpc.getCustomer().getContractUsage() == 1) {

            ContractProductPLPC contractProductPLPC = new ContractProductPLPC();

            // The contract product is looked up by customer, product, size and finishing method; a
            // link row is created only when a positive ID is found.
            contractProductPLPC.setID(pdContractProduct.getContractProductForPLPC(plpc.getCustomer().getID(), plpc.getProduct()
                    .getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID()));

            if (contractProductPLPC.getID() > 0) {
                contractProductPLPC.setPlpc(new ProductListPerCustomer(id));
                pdContractProductPLPC.create(contractProductPLPC);
            }

        }

        // The returned value is the ID produced by pdProductListPerCustomer.create.
        return id;
    }

    // Returns null for a null or empty input. Otherwise it returns copies of the top-level lines
    // with related lines cleared, followed by copies of related lines that match no line already
    // collected on the unique index. For example, A with related lines B and A2, where A2 matches
    // A on the unique index, gives A and B.
    private ArrayList<StandardDeliveryLine> reorganiseSDL(ArrayList sdlLines) {

        if (sdlLines == null || sdlLines.size() == 0)
            return null;

        ArrayList<StandardDeliveryLine> sdlLinesNew = new ArrayList<>();

        Iterator it = sdlLines.iterator();
        while (it.hasNext()) {
            StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();

            // Copies are used so that clearing related lines does not change the caller's objects.
            StandardDeliveryLine sdlNew = (StandardDeliveryLine) sdl.makeCopy();
            sdlNew.setAllRelatedLines(null);

            sdlLinesNew.add(sdlNew);
        }

        // from all lists add the sdl's which are not included
        it = sdlLines.iterator();
        while (it.hasNext()) {
            StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();
            if (sdl.getAllRelatedLines() != null) {

                Iterator it1 = sdl.getAllRelatedLines().iterator();
                while (it1.hasNext()) {
                    StandardDeliveryLine sdl1 = (StandardDeliveryLine) it1.next();

                    boolean notFound = true;
                    Iterator itx = sdlLinesNew.iterator();
                    while (itx.hasNext()) {
                        StandardDeliveryLine sdlx = (StandardDeliveryLine) itx.next();
                        // A related line that matches any collected line on the unique index is
                        // skipped, which stops the same line from being created twice.
                        if (sdl1.equalsOnUniqueIndex(sdlx)) {
                            notFound = false;
                            break;
                        }
                    }

                    if (notFound) {
                        StandardDeliveryLine sdlNew = (StandardDeliveryLine) sdl1.makeCopy();
                        sdlNew.setAllRelatedLines(null);

                        sdlLinesNew.add(sdlNew);
                    }

                }
            }
        }

        return sdlLinesNew;
    }

    public GDTransaction createGDTransaction(int type, Customer customer, String productCode, String sizeCode,
            String productDescription, java.sql.Date productTransactionDate) throws ServerArchipelException {
        // Returns an unsaved transaction for the session's current business unit, because the -1
        // business unit fails the "> 0" test; the caller must persist it.
        return createGDTransaction(-1, type, customer, productCode, sizeCode, productDescription, productTransactionDate);
    }

    // Looks up the first dispenser code of the customer and the processing business unit for the
    // product, builds the transaction and persists it. Throws when the customer has no garment
    // dispenser.
    public void createGDTransaction(int type, Customer customer, String productCode, String sizeCode,
            String productDescription, java.sql.Date productTransactionDate, long productID) throws ServerArchipelException {
        String gdCode = pdGarmentDispenser.getFirstGarmentDispenserCode(customer.getID(), false);
        if (gdCode == null)
            throw new ServerArchipelException(getResourceBundle().getString("msgNoGarmDisenser"), getResourceBundle()
                    .getString("msgNoGarmDisenser"));

        // The processing business unit decides which unit the transaction belongs to; a
        // non-positive result falls back to the session unit in the builder.
        long buID = pdCustomerActivities.getProcessBUForProduct(customer.getID(), productID);

        GDTransaction gdTransaction = createGDTransaction(buID, type, customer, productCode, sizeCode, productDescription,
                productTransactionDate);
        gdTransaction.setGarmentDispenserCode(gdCode);

        pdGDTransaction.create(gdTransaction);
    }

    // Builds, but does not store, a dispenser transaction with status GD/10, the given product,
    // size, description and date, and all wearer fields zeroed or null. Throws when the customer
    // has no dispenser code.
    public GDTransaction createGDTransaction(long buID, int type, Customer customer, String productCode, String sizeCode,
            String productDescription, java.sql.Date productTransactionDate) throws ServerArchipelException {

        /*
         * Garment Dispenser transaction
         */
        GDTransaction gdTransaction = new GDTransaction();
        // A positive business unit ID wins; otherwise the session's current business unit is used.
        gdTransaction.setBusinessUnit(buID > 0 ? new BusinessUnit(buID) : getSession().getCurrentBusinessUnit());
        gdTransaction.setCustomer(customer);
        gdTransaction.setGdTransactionType(type);
        gdTransaction.setCreationDate(new Timestamp(System.currentTimeMillis()));
        gdTransaction.setExportDate(null);
        gdTransaction.setAcceptDate(null);
        // The status ID is looked up by group "GD" and code "10" in the session locale.
        gdTransaction.setStatus(new Status(AppServer.getInstance().getStatusID("GD", "10", getSession().getLocale())));
        gdTransaction.setWearerNumber(0);
        gdTransaction.setWearerName(null);
        gdTransaction.setWearerDateActive(null);
        gdTransaction.setWearerDateInactive(null);
        gdTransaction.setDepartmentNumber(0);
        gdTransaction.setCardNumber(null);
        gdTransaction.setSex(null);
        gdTransaction.setFunctionCode(null);
        gdTransaction.setPrimaryID(null);
        gdTransaction.setLastIssueDate(null);
        gdTransaction.setProductCode(productCode);
        gdTransaction.setSizeCode(sizeCode);
        gdTransaction.setGradeCode(null);
        gdTransaction.setNumberOfWashings(0);
        gdTransaction.setCredit(0);
        gdTransaction.setChangesPerWeek(0);
        gdTransaction.setPersonalizedItem(false);
        gdTransaction.setWearerFirstName(null);
        gdTransaction.setProductDescription(productDescription);
        gdTransaction.setProductTransactionDate(productTransactionDate);
        gdTransaction.setGarmentDispenserCode(pdGarmentDispenser.getFirstGarmentDispenserCode(customer.getID(), false));

        // A customer without a garment dispenser cannot receive transactions, so the build stops
        // with a localized error.
        if (gdTransaction.getGarmentDispenserCode() == null)
            throw new ServerArchipelException(getResourceBundle().getString("msgNoGarmDisenser"), getResourceBundle()
                    .getString("msgNoGarmDisenser"));
        return gdTransaction;
    }

    /**
     * Updates a product list per customer with all related objects
     * 
     * @throws ServerArchipelException
     */
    public void updateProductListPerCustomer(ProductListPerCustomer productListPerCustomer, boolean updateUnderlyingSDLEndDate,
            boolean quitMat, boolean updateActualCostReportPrice) throws ServerArchipelException {

        boolean hasBDE = false;
        // Any failure while checking the BDE module counts as the module being absent.
        try {
            hasBDE = AppServer.getInstance().hasModule("BDE");
        } catch (Exception ex) {
            hasBDE = false;
        }

        // The number of distribution points decides below whether delivery line dates follow the
        // list line dates automatically.
        int noCP = pdDistributionPoint.getNoDistrPointsPerCustomer(productListPerCustomer.getCustomerID());

        // old PLPC values
        ProductListPerCustomer oldPLPC = new ProductListPerCustomer(productListPerCustomer.getID());
        pdProductListPerCustomer.loadInfo(oldPLPC);

        // if changing product from non standard to standard remove the existing standard product on the same customer
        // and remove all finishing methods for the product
        if (oldPLPC.getClientFilterStandardProductFm() == 0 && productListPerCustomer.getClientFilterStandardProductFm() == 1) {
            long standardPLPCID = pdProductListPerCustomer.getExistingStandardProduct(oldPLPC.getCustomer().getID(), oldPLPC
                    .getProduct().getID());
            if (standardPLPCID > 0)
                pdProductListPerCustomer.removeStandardFromProduct(standardPLPCID);

            pdClientProdFinishingMethod.removeAllForPLPC(oldPLPC.getCustomer().getID(), oldPLPC.getProduct().getID(), oldPLPC
                    .getFinishingMethod().getID());
        }

        // Entered only when the lifespan shrinks: the new start is after the old start, or the new
        // end is before the old end.
        if (ABSUtil.compareSQLDates(oldPLPC.getDateActive(), productListPerCustomer.getDateActive()) < 0
                || ABSUtil.compareSQLDates(oldPLPC.getDateInactive(), productListPerCustomer.getDateInactive()) > 0) {

            java.sql.Date today = java.sql.Date.valueOf(LocalDate.now());

            /*
             * If the new lifespan no longer includes today, inactivate the residential product list line
             */
            if (ABSUtil.compareSQLDates(today, productListPerCustomer.getDateActive()) < 0
                    || ABSUtil.compareSQLDates(productListPerCustomer.getDateInactive(), today) < 0) {

                processDeletingOrInactivatingResidentialPLPC(oldPLPC, false);
            }

            // Counts rent prices, and wash prices unless type of merchandise is 3, that fall
            // outside the new lifespan.
            int noRent = getPricesPDHelper().getNoOfPricesOutsidePLPCLifespan(productListPerCustomer, true);

            int noWash = 0;
            if (productListPerCustomer.getProduct().getTypeOfMerchandise() != 3)
                noWash = getPricesPDHelper().getNoOfPricesOutsidePLPCLifespan(productListPerCustomer, false);

            // Prices outside the lifespan block the change unless billing method is 4; for example
            // two rent and one wash price give a message with 3.
            if (noRent + noWash > 0 && productListPerCustomer.getBillingMethod() != 4)
                throw new ServerArchipelException(getResourceBundle().getString("msgThere_are") + " " + (noRent + noWash) + " "
                        + getResourceBundle().getString("msgRWOutside"));
        }

        /*
         * Get actual price for newly added or edited records in contract.
         */
        if (updateActualCostReportPrice) {
            productListPerCustomer.setActualCostReportPrice((CustomerCostReportPrice) pdCustomerReportPrice.getActualPrice(
                    productListPerCustomer.getID(), new java.sql.Date(System.currentTimeMillis())));
        }

        // Stored before the dependent rows are updated, so those updates see the new values.
        pdProductListPerCustomer.store(productListPerCustomer);

        pdProductListPerCustomer.updatePLPCForChargeRentOnStock(productListPerCustomer);

        // With exactly one distribution point both delivery line dates are set to the list line
        // dates; with more points only the end date is copied, and only when the caller asks for
        // it.
        if (noCP == 1) {
            // automatically update the SD Lines if there is just one distribution point (StandardDeliveryLine/DateActive ==
            // StandardDeliveryLine/PLPC/DateActive, StandardDeliveryLine/DateInactive ==
            // StandardDeliveryLine/PLPC/DateInactive)
            pdStandardDeliveryLine.updateSDLLifespan(productListPerCustomer.getID(), productListPerCustomer.getDateActive(),
                    productListPerCustomer.getDateInactive());
        } else {
            if (updateUnderlyingSDLEndDate)
                // automatically update the SD Lines DateInactive if flag set
                pdStandardDeliveryLine.updateSDLLifespan(productListPerCustomer.getID(), null, productListPerCustomer
                        .getDateInactive());
        }

        // The customer is reloaded so the garment dispenser flag reflects the database.
        pdCustomer.loadInfo(productListPerCustomer.getCustomer());

        // garment dispenser
        if (productListPerCustomer.getCustomer().isUsesGarmentDispenser()) {

            pdProduct.loadInfo(productListPerCustomer.getProduct());

            if (productListPerCustomer.getProduct().getTypeOfMerchandise() == 2) {
                // custom description has been added/updated
                if ((oldPLPC.getCustomDescription() == null && productListPerCustomer.getCustomDescription() != null)
                        || (oldPLPC.getCustomDescription() != null && productListPerCustomer.getCustomDescription() == null)
                        || (oldPLPC.getCustomDescription() != null && !oldPLPC.getCustomDescription().equals(
                                productListPerCustomer.getCustomDescription()))) {
                    // add a garment dispenser transaction
                    createGDTransaction(31, productListPerCustomer.getCustomer(), productListPerCustomer
                            .getProduct().getCode(), null, "" + productListPerCustomer.getProduct().getDescription(
                            getSession().getCurrentLanguage()), productListPerCustomer.getDateActive(), productListPerCustomer
                            .getProduct().getID());
                }
            }
        }

        // quit mat
        if (quitMat)
            pdUniqueItem.putFlagForQuitMat(productListPerCustomer.getCustomer().getID(), productListPerCustomer
                    .getDateInactive(), productListPerCustomer.getProduct().getID(), productListPerCustomer
                    .getSizeDefinition().getID(), productListPerCustomer.getFinishingMethod().getID());

        // On reactivation, a star size is passed as -1 for the size filter while the real size ID
        // is passed separately.
        if (productListPerCustomer.isReactivate()) {
            long sizeStarID = pdProductListPerCustomer.getSpecialSizeID();
            pdWearerInventory.updateWearerInventoryReturnedQty(productListPerCustomer.getCustomer().getID(),
                    productListPerCustomer.getProduct().getID(),
                    productListPerCustomer.getSizeDefinition().getID() == sizeStarID ? -1 : productListPerCustomer
                            .getSizeDefinition().getID(), productListPerCustomer.getSizeDefinition().getID(),
                    productListPerCustomer.getFinishingMethod().getID());
        }

        // BDE location
        if (hasBDE) {
            if ((productListPerCustomer.getLocation() != null && !productListPerCustomer.getLocation().equals(oldPLPC.getLocation()))
                    || (oldPLPC.getLocation() != null && !oldPLPC.getLocation().equals(productListPerCustomer.getLocation()))) {
                pdStandardDeliveryLine.updateStandardDeliveryLineLocation(productListPerCustomer.getID(),
                        productListPerCustomer.getLocation(), oldPLPC.getLocation());
            }
        }

        // residual value scheme changed, recalculate end date
        if (CustomerCode.VEN.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())
                && ((productListPerCustomer.getResidualValueScheme() != null && !productListPerCustomer
                        .getResidualValueScheme().equals(oldPLPC.getResidualValueScheme())) || (oldPLPC
                        .getResidualValueScheme() != null && !oldPLPC.getResidualValueScheme().equals(
                        productListPerCustomer.getResidualValueScheme())))) {

            String sizeDef = "*".equals(productListPerCustomer.getSizeDefinition().getCode()) ? null : productListPerCustomer
                    .getSizeDefinition().getCode();

            long residualValueSchemeId = productListPerCustomer.getResidualValueScheme() == null ? -1 : productListPerCustomer
                    .getResidualValueScheme().getID();

            RecalculateEndDateForRentProcedures recalculateProcedures = Main
                    .getBean(RecalculateEndDateForRentProcedures.class);

            recalculateProcedures.doRecalculate(null, productListPerCustomer.getCustomer().getNumber(), productListPerCustomer.getCustomer()
                    .getNumber(), productListPerCustomer.getProduct().getCode(), productListPerCustomer.getProduct().getCode(),
                    sizeDef, sizeDef, null, null, false, residualValueSchemeId);

        }
    }

    // Delegates to the delivery scheme procedures bean; only the scheme is used, not route stops.
    public java.sql.Date getNextDeliveryDate(java.sql.Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays) throws ServerArchipelException {
        DeliverySchemeProcedures deliverySchemesProcedures = Main
                .getBean(DeliverySchemeProcedures.class);
        return deliverySchemesProcedures.getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise,
                checkNonBusinessDays);
    }

    //Get next delivery and Route starting from the route stop delivery dates
    //If no routestop using existing delivery schemes
    public ArrayList getNextDeliveryDateAndRouteWithRouteStop(Date startDate, long customerID, long departmentID,
                                                              int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        ArrayList list = new ArrayList(2);
        
        DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
        // The delivery scheme date is always computed first and is the result whenever no route
        // stop date is found.
        Date firstDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
        //verificare dc exista pt clientul respectiv vreo delivery route(vreo ruta care are.etc.)
        //daca nu exista imediat se va folosi proceura existenta
        //daca exista ruta atunci mergem pe day+1 si cautam in route stop-uri...
        //daca gasim break; altfel vom folosi procedurile uzuale.

        if(pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID,
                                                    getSession().getCurrentBusinessUnit().getPlant().getID()) <= 0){
            list.add(firstDeliveryDate);
            list.add(null);
            return list;
        }
        
        // When the scheme date itself has a route stop, that date and its route are returned.
        RouteStop rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID);
        if (rs != null) {
            list.add(firstDeliveryDate);
            list.add(rs.getRoute());
            return list;
        }
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        // Tries up to 199 more start days, each one day after the previous start day. Each start
        // day is mapped to its scheme delivery date, and the first date with a route stop wins;
        // neighbouring start days can map to the same delivery date.
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            Date deliveryDate = deliverySchemesProcedures.
                                            getNextDeliveryDate(date, customerID, departmentID,
                                                                typeOfMerchandise, checkNonBusinessDays);
            rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID);
            if(rs != null){
                list.add(deliveryDate);
                list.add(rs.getRoute());
                return list;
            }
        }
        
        // No route stop within the searched days: fall back to the scheme date with no route.
        list.add(firstDeliveryDate);
        list.add(null);
        return list;
    }
    
    //Get next delivery date starting from the route stop delivery dates
    //If no routestop using existing delivery schemes
    public Date getNextDeliveryDateWithRouteStop(Date startDate, long customerID, long departmentID,
                                                 int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        
        DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
        Date firstDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(startDate, customerID, departmentID,
                                                                               typeOfMerchandise, checkNonBusinessDays);
        //verificare dc exista pt clientul respectiv vreo delivery route(vreo ruta care are.etc.)
        //daca nu exista imediat se va folosi proceura existenta
        //daca exista ruta atunci mergem pe day+1 si cautam in route stop-uri...
        //daca gasim break; altfel vom folosi procedurile uzuale.
        if(pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID,
                                                    getSession().getCurrentBusinessUnit().getPlant().getID()) <= 0){
            // No route stops for the customer and delivery point at the session plant: the scheme
            // date is returned unchanged.
            return firstDeliveryDate;
        }
        
        RouteStop rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID);
        if (rs != null) {
            return firstDeliveryDate;
        }
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        // Up to 199 start days after the first date are tried, and the first scheme date that has
        // a route stop is returned.
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            Date deliveryDate = deliverySchemesProcedures.getNextDeliveryDate(date, customerID, departmentID,
                                                                              typeOfMerchandise, checkNonBusinessDays);
            rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID);
            if(rs != null){
                return deliveryDate;
            }
        }
        return firstDeliveryDate;
    }

    //Get next delivery and Route starting from the route stop delivery dates including moved stops
    public DTORouteDeliveryDateInfo getNextDeliveryDateAndRouteStop(Date startDate, long processingPlantID, long customerID,
                                                                  int typeOfMerchandise, boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
        Plant processingPlant = new Plant(processingPlantID);
        // The first date includes moved-in stops and a one-day look-ahead; department -1 means no
        // department filter.
        Date firstDeliveryDate = getNextDeliveryDateWithinTrans(startDate, customerID, -1L, typeOfMerchandise, true, true, 1L, deliveryPointID);
        // A moved stop (type 3) between the start and the first date replaces the date with its
        // driving date.
        Stop s = pdRoute.getNextDateFromMovedStops(startDate, firstDeliveryDate, customerID, 3, deliveryPointID);
        if(s != null)
            firstDeliveryDate = s.getRouteControl().getDrivingDate();
        DTORouteDeliveryDateInfo dto = null;
        
        //daca nu exista returnam delivery date
        int noOfRouteStops = pdRouteStop.getNoOfRouteStopsForCustomer(customerID, deliveryPointID, processingPlantID);
        // No route stops at the processing plant: the date is returned without a route.
        if(noOfRouteStops <= 0){
            dto = new DTORouteDeliveryDateInfo(null, firstDeliveryDate);
            return dto;
        }
        
        // A moved stop brings its own route stop; otherwise the route stop for the date at the
        // processing plant is looked up.
        RouteStop rs = null;
        if(s != null)
            rs = s.getRouteStop();
        else
            rs = deliverySchemesProcedures.getRouteStopForCustomer(firstDeliveryDate, customerID, deliveryPointID, processingPlant, 0L);
        //daca exista in route stop returnam delivery date
        if (rs != null) {
            // A scheduled stop counts only when it has a route and that route is visited on that
            // date; otherwise the date is returned without a route.
            if (s == null && (rs.getRoute() == null || 
                              !pdRoute.isRouteStopVisited(firstDeliveryDate, customerID, rs.getRoute().getID()))) {
                dto = new DTORouteDeliveryDateInfo(null, firstDeliveryDate);
                return dto;
            }
            
            // The route comes from the moved stop's route control when there is one, otherwise
            // from the route stop.
            dto = new DTORouteDeliveryDateInfo( s == null ? rs.getRoute() : s.getRouteControl().getRoute(), firstDeliveryDate);
            return dto;
        }

        Date deliveryDate = null;
        //facem loop 200 de zile incepem cu plus one..etc. ..
        Date date = firstDeliveryDate;
        // Searches up to 199 days after the first date, applying moved stops on each step, and
        // returns the first date that has a route stop.
        for(int contor = 1; contor < 200; contor++){
            date = ABSUtil.getDatePlusDays(date, 1);
            deliveryDate = deliverySchemesProcedures.
                                            getNextDeliveryDate(date, customerID, -1L, typeOfMerchandise,
                                            checkNonBusinessDays, -1L);

            s = pdRoute.getNextDateFromMovedStops(date, deliveryDate, customerID, 3, deliveryPointID);
            if (s!= null){
                deliveryDate = s.getRouteControl().getDrivingDate();
                rs = s.getRouteStop();
            }
            else { 
                rs = deliverySchemesProcedures.getRouteStopForCustomer(deliveryDate, customerID, deliveryPointID, processingPlant, 0L);
            }
            
            if(rs != null){
                dto = new DTORouteDeliveryDateInfo(s == null ? rs.getRoute() : s.getRouteControl().getRoute(), deliveryDate);
                return dto;
            }
        }
        
        // Still null here, because no route stop was found within the search.
        return dto;
    }
    
    // A positive wearer ID switches to the route-stop-aware search, using the wearer's delivery
    // point of employment; otherwise only the delivery scheme decides.
    public Date getNextDeliveryDate(DeliverySchemeProcedures deliverySchemesProcedures, long wearerID, Date startDate, long customerID,
                                    long departmentID, int typeOfMerchandise, boolean checkNonBusinessDays) throws ServerArchipelException {
        long deliveryPointID = -1;
        if (wearerID > 0)
            deliveryPointID = pdWearer.getDeliveryPointOfEmployment(wearerID, 1);
        Date nextDeliveryDate = null;
        if (wearerID > 0) nextDeliveryDate = getNextDeliveryDateWithRouteStop(
                                          startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID);
        else nextDeliveryDate = deliverySchemesProcedures.getNextDeliveryDate(
                                        startDate, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
        return nextDeliveryDate;
    }

    //Get next delivery date used in the calculation routness within transaction 
    //(from standard delivery line and route stops with moved in and visit) 
    public Date getNextDeliveryDateWithinTrans(Date date, long customerID, long departmentID,
                                               int typeOfMerchandise, boolean checkNonBusinessDays, boolean lookForStopMovedin, 
                                               long addNrDays, long deliveryPointID) throws ServerArchipelException {
        Date nextDeliveryDate = null;
        try {
            nextDeliveryDate = getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
            if(lookForStopMovedin) {
                Stop s = null;
                Stop sMovedOutForDate = null;
                boolean existsMovedOutStopForDate = false;
                //Doar in cazul in care vm sa verif. dc se suprapun sau nu luam in considerare moved stops
                if(addNrDays > 0) {
                    sMovedOutForDate = pdRoute.getNextDateFromMovedStops(date, null, customerID, 2, deliveryPointID);
                    existsMovedOutStopForDate = sMovedOutForDate != null;
                }

                //Am luat in calcul add days cu 1 in pdRoute.getNextDateFromMovedIn in query(dc avem addnr > 0 .. si exista LS la gi+1)
                if(addNrDays > 0 && existsMovedOutStopForDate && ABSUtil.getDaysBetween(date, nextDeliveryDate) == 0) {
                    Date nextDeliveryDatePlusNr = getNextDeliveryDate(ABSUtil.getDatePlusDays(date, (int)addNrDays),
                                                      customerID, departmentID, typeOfMerchandise, checkNonBusinessDays);
                    s = pdRoute.getNextDateFromMovedInStops(date, nextDeliveryDatePlusNr, customerID, deliveryPointID);
                }
                else {
                    s = pdRoute.getNextDateFromMovedInStops(date, nextDeliveryDate, customerID, deliveryPointID);
                }
                // A moved-in stop found in the window replaces the date with its driving date.
                if(s != null)
                    nextDeliveryDate = s.getRouteControl().getDrivingDate();
            }
        }
        catch (Exception ex) {
            //TODO message baza de date verifica schemele de livrare
            nextDeliveryDate = null;
            ExceptionHandlerServer.handle(ex);
        }
        return nextDeliveryDate;
    }
    
    // Creates a rental quantity adjustment. When it comes from a route assistant transaction and
    // its distribution point row is not yet saved, that row is resolved or created first.
    public long addRentalQuantityAdjustment(PersistentObject obj, long routeAssistantTransaction_ID)
                                    throws ServerArchipelException {
        RentalQuantityAdjustment rqa = (RentalQuantityAdjustment)obj;
        // Only an unsaved row (ID below 0) coming from a route assistant transaction is resolved
        // here; otherwise the row is used as given.
        if (routeAssistantTransaction_ID > 0 &&
            rqa.getProductListPerDistributionPoint() != null &&
            rqa.getProductListPerDistributionPoint().getID() < 0) {
            long plpdpID = pdProductListPerDistributionPoint.getPLPDPID(
                                rqa.getProductListPerDistributionPoint().getDistributionPoint().getID(),
                                rqa.getProductListPerDistributionPoint().getProduct().getID(),
                                rqa.getProductListPerDistributionPoint().getSizeDefinition().getID(),
                                rqa.getProductListPerDistributionPoint().getFinishingMethod().getID());
            // An existing row keeps its stored count sequence and is stored with the incoming
            // values.
            if (plpdpID > 0) {
                rqa.getProductListPerDistributionPoint().setID(plpdpID);
                ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(plpdpID);
                pdProductListPerDistributionPoint.loadInfo(plpdp);
                rqa.getProductListPerDistributionPoint().setCountSequence(plpdp.getCountSequence());
                pdProductListPerDistributionPoint.store(rqa.getProductListPerDistributionPoint());
            }
            else {
                // A new row goes to the end of the distribution point's count order, and any
                // missing standard delivery line for it is created.
                int seq = 1 + pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(
                                    rqa.getProductListPerDistributionPoint().getDistributionPoint().getID());
                rqa.getProductListPerDistributionPoint().setCountSequence((short)seq);
                plpdpID = pdProductListPerDistributionPoint.create(rqa.getProductListPerDistributionPoint());
                rqa.getProductListPerDistributionPoint().setID(plpdpID);
                pdStandardDeliveryLine.createNotExistingSDL(plpdpID,
                                            rqa.getProductListPerDistributionPoint().getProduct().getID(),
                                            rqa.getProductListPerDistributionPoint().getSizeDefinition().getID(),
                                            rqa.getProductListPerDistributionPoint().getFinishingMethod().getID());
            }
        }
        // The adjustment is created only after its row has a valid ID.
        pdRentalQuantityAdjustment.create(rqa);
        if (routeAssistantTransaction_ID > 0)
            pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, rqa);
        return rqa.getID();
    }

    
    // Ends business with a customer, for one activity or completely, from the given date. Dates
    // arrive as longs and are converted; exceptions are handled here and not passed to the caller.
    public void recordLostBusiness(CallbackObject pl, Customer customer, boolean lostCompleteCustomer,
                                   Activity activity, long linactiveDate, GainLostReason lostReason, Competitor competitor,
                                   boolean markAllWearersAsInactive, long lflagStartDate) throws ServerArchipelException {
        Date inactiveDate = ABSUtil.fromLongToDate(linactiveDate);
        //lflagStartDate - este data startdate transmisa de pe client la terminarea contractului trimisa ca ABSMaxDate
        Date flagStartDate = (lflagStartDate == ABSUtil.fromDateToLong(ABSUtil.getABSMaxDate())) ? null : ABSUtil.fromLongToDate(lflagStartDate);
        try{
            ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
            proxyPL.startProcess();

            setProductListPerCustomerInactive(proxyPL, customer.getID(), activity != null ? activity.getID() : -1,
                                              inactiveDate, lostReason, competitor);
            // Product groups per customer are ended only when a real end date is given, not the
            // max date.
            if (ABSUtil.compareSQLDates(inactiveDate, ABSUtil.getABSMaxDate()) != 0) {
                pdProductGroupPerCustomer.setProductGroupPerCustomerInactive(proxyPL, customer, activity);
            }
            
            // Optional: wearers are marked for inactivation and their issued inventory records get
            // an end date.
            if(markAllWearersAsInactive){
                //en - Mark all wearers from the customer for future inactivation
                pdWearer.setWearerInactive(customer, inactiveDate);
                //en - get all inventory records which are issued but not to future quit or inactive 
                //en - wearers belonging to that customer; give end date for these records
                pdWearerInventory.updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(customer.getID());
            }
            // Delivery lines are ended at the date, and those starting after it are deleted.
            pdStandardDeliveryLine.updateStandardDeliveryLineEndDate(customer.getID(), inactiveDate, activity);
            pdStandardDeliveryLine.deleteFutureSDLofCustomer(customer.getID(), inactiveDate, activity);

            // The remaining steps apply only when the whole customer is lost, not a single
            // activity.
            if (lostCompleteCustomer) {
                pdCustomer.setCustomerInactive(customer, inactiveDate);
                if (flagStartDate != null) {
                    pdUniqueItemFlag.createOrUpdateUniqueItemFlag(customer.getID(), flagStartDate);
                }
                
                pdWeighingCategoryPerCustomer.setWeighingCategoryPerCustomerInactive(proxyPL, customer, inactiveDate);
                // Contract usage 0 ends the contracts per customer; any other usage ends the
                // contract customer rows of the master account and lists the affected contracts in
                // a log.
                if(customer.getContractUsage() == 0) {
                    pdContractsPerCustomer.setContractsPerCustomerInactive(proxyPL, customer, inactiveDate, lostReason, competitor);
                }
                else {
                    //set contracts quit on the master account
                    ArrayList arrayCust = pdContractCustomer.setContractsCustomerMasterAcc(proxyPL, customer, inactiveDate);
                    
                    //mesaje pt contractle vizate
                    if(arrayCust != null && arrayCust.size() > 0) {
                        Iterator it = arrayCust.iterator();
                        Contract contract;
                        // The log lists code and description, sign date and start date in fixed
                        // columns 30, 15 and 15 characters wide, with dates formatted dd-MMM-yyyy.
                        ScheduledProcessLogFile logOk = new ScheduledProcessLogFile("RecordLostBusiness", 
                            ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())),
                            "_Ok", 3);
                        logOk.addMessageLine(ABSUtil.rightPad(getResourceBundle().getString("msgContract"),30,' ') +
                            ABSUtil.rightPad(getResourceBundle().getString("msgSignDate"),15,' ') +
                            ABSUtil.rightPad(getResourceBundle().getString("msgStartDate"),15,' '));
                        logOk.addMessageLine(ABSUtil.rightPad("-",70,'-'));
                        //data pattern
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        while(it.hasNext()){
                            contract = (Contract)it.next();
                            logOk.addMessageLine(ABSUtil.rightPad(contract.getCode()+" "+contract.getDescription(),30,' ') +
                                ABSUtil.rightPad(dateFormat.format(contract.getSignDate()),15,' ') +
                                ABSUtil.rightPad(dateFormat.format(contract.getStartDate()),15,' '));
                            ABSUtil.rightPad(getResourceBundle().getString("msgStartDate"),12,' ');
                        }
                        
                        if (logOk != null)
                            logOk.end();
                    }
                }

                // Quit-mat flags are set only when the plant has the MATSTORAGE module and auto
                // flag 13 is configured for the plant.
                if(AppServer.getInstance().hasModule(getSession().getCurrentBusinessUnit().getPlant().getCode(), "MATSTORAGE") && 
                   AppServer.getInstance().getAutoFlag(13, 
                                                       getSession() != null && getSession().getCurrentBusinessUnit() != null &&
                                                       getSession().getCurrentBusinessUnit().getPlant() != null ? 
                                                       getSession().getCurrentBusinessUnit().getPlant().getID() : -1) != null)
                    pdUniqueItem.putFlagForQuitMat(customer.getID(), inactiveDate);

                // Stops of the customer are made inactive last.
                pdStop.setStopsInactive(proxyPL, customer, inactiveDate);
            }
            proxyPL.endProcess(getSession());
        }
        catch(ServerArchipelException | SQLException ex) {
            ExceptionHandlerServer.handle(ex);
        }
    }
    
    // Sets the customer's list lines inactive. Lines with merchandise buyout are processed first,
    // one by one, because that processing needs the old end date next to the new one.
    private void setProductListPerCustomerInactive(ProxyCallbackProgressListener proxyPL,
                                                   long customerID, long activityID, Date inactiveDate,
                                                   GainLostReason lostReason, Competitor competitor)
                                                throws SQLException, ServerArchipelException {
        // Without the merchandise buyout module this goes straight to the bulk inactivation.
        if (hasModuleMerchandiseBuyoutCharge()) {
            List<ProductListPerCustomer> plpcsWithMBYO = 
                                pdProductListPerCustomer.getPLPCsForInactivateCustomerWithMBYO(customerID, activityID, inactiveDate);
            if (!ABSUtil.isEmpty(plpcsWithMBYO)) {
                MBYOProcessing mbyoProcessing = Main.getBean(MBYOProcessing.class);
                for (ProductListPerCustomer plpc : plpcsWithMBYO) {
                    Date oldDateInactive = plpc.getDateInactive();
                    // The new end date is set before processing, and the old date is passed
                    // alongside it so both are known.
                    plpc.setDateInactive(inactiveDate);
                    mbyoProcessing.processingForPLPC(plpc, oldDateInactive);
                }
            }
        }
        pdProductListPerCustomer.setProductListPerCustomerInactive(proxyPL, customerID, activityID,
                                                                   inactiveDate, lostReason, competitor);
    }


	
	
	
	
	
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
			// The job ID is attached to the OK log only when the log destination is configured, is
			// not file, and the process has a job.
			if(settingLogDestination>-1
					&& settingLogDestination!=ScheduledProcessLogFile.DESTINATION_FILE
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
					, -1, ScheduledProcessLogFile.DESTINATION_FILE);	
			boolean hasModule = AppServer.getInstance().hasModule(plantprocess.getPlant().getCode(), "AVERAGEBASEDSTANDARDS");
			if (!hasModule) {			// Module not in license 
				logOk.addMessageLinePlusNewLine(getResourceBundle().getString("msgModule")+" AVERAGEBASEDSTANDARDS "+getResourceBundle().getString("msgNot_in_license"), 3);
				logFailed.addMessageLinePlusNewLine(getResourceBundle().getString("msgModule")+" AVERAGEBASEDSTANDARDS "+getResourceBundle().getString("msgNot_in_license"), 3);
			} else {
				int noWeeks = AppServer.getInstance().getIntSettingValue(plantprocess.getPlant(), "WEEKSAVGCALCDELSTD");
				int settingAvgBasedCalc = AppServer.getInstance().getIntSettingValue(plantprocess.getPlant(), "AVERAGEBASEDCALC");
				// The week setting must be above 1; otherwise the failure is logged in both logs
				// and nothing is changed.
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
							// The window runs from today minus the given number of weeks up to
							// today.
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
								// Control-break loop: it relies on the lines arriving grouped by
								// distribution point, product, size and finishing method, and
								// within that by week or day. A change of key closes the previous
								// group and writes its average.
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
												nrWeeks = 1;
												weekAvg = 0;
												delAmnt = 0;
												totAvg = 0;
											} else {
												// Any other setting averages the whole group and
												// rounds up; for example 9 over 4 days gives 3.
												avg = (int) ABSUtil.roundUp(((double) delAmnt)/noDelDays);
												logOk.addMessageLinePlusNewLine("    delAmnt: "+delAmnt+" noDelDays: "+noDelDays+" AVG: "+avg);
												delAmnt = 0;
											}
											noDelDays = 0;
											// Day-number based (2) writes the average for the last
											// day number; other settings pass -1 so one value is
											// written for all days. The counts of updated lines
											// are added up for the log.
											noRec += pdStandardDeliveryLine.updateStdDelAmntForAvgCalculation(prevDipID, prevProdID, prevSizeID, prevFmID, 
													customer.getStandardsBasedOn() == 2 ? prevDaynr : -1, avg, toDate);
										}
										logOk.addMessageLinePlusNewLine("  "+getResourceBundle().getString("Product")+" "+pnl.getProduct().getCode()+" (dpID: "+pnl.getPackingNote().getDistributionPoint().getID()+")"); 
									} else if (customer.getStandardsBasedOn() == 2 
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
									
									// Setting 1 averages delivered amounts; other values average
									// the amounts that were to be delivered.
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
								
								// The last group has no key change after it, so it is closed here
								// the same way.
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
			// Both logs are ended even after an error, and an error while ending them is only
			// handled.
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
		// A missing UniqueItemFixedInfo counts as historical prices of 0.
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
		// The result depends on the scheme's replacement price type: 1 is today's replacement
		// price (price type 3), 2 is the first purchase price, 3 is the last. No list line, no
		// scheme or another type gives 0.
		double replacementPrice = 0;
		if(plpc != null){
			ResidualValueScheme rvs = plpc.getResidualValueScheme();
			if(rvs != null){
				if(rvs.getReplacementPriceType() == 1){
					// determine actual replacement price with actual replacementprice
					GenericPrice price = getPricesPDHelper().findPrice(3,plpc,new Date(System.currentTimeMillis()));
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
		// Reads the grace period; a missing setting is logged and leaves 0, which disables the end
		// date logic.
		int tempRentStopGracePeriod = 0;
		try{
		 tempRentStopGracePeriod = AppServer.getIntSettingValue("TEMPRENTSTOPGRACEPERIOD");
		}catch(Exception ex){
			ExceptionHandlerServer.addToLogOnly("System setting TEMPRENTSTOPGRACEPERIOD not found !");
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("UNIQUEITEM_ID", SelectionCriteria.EQUAL, uniqueItem.getID(), SelectionCriteria.AND);
		// The item is re-read by ID because the pool designation is taken from the stored record,
		// while lease weeks come from the passed object.
		ArrayList list = pdUniqueItem.getCollection(sc);
		if(list.size()>0){  
			UniqueItem uiTemp = (UniqueItem) list.get(0);
		
			if (tempRentStopGracePeriod > 0 && uniqueItem.getLeaseWeeks() == null && uiTemp.getPoolItem() == 2) {

				// Only non-pool items carry a wearer inventory; for any other item nothing is
				// changed.
				WearerInventory wi = uniqueItem instanceof UniqueItemNonPool ? ((UniqueItemNonPool) uniqueItem).getWearerInventory() : null;
				if(uniqueItem instanceof UniqueItemNonPool && wi != null){
					pdWearerInventory.loadInfo(wi);			
					// The rent stop must have started (start not after today), must have no end
					// (max date), and the grace period must have passed. For example, start 1st
					// with 14 days grace: the 16th ends it, the 15th does not.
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
		
		// Fills missing current prices of a list line for the given date. Special-size rent,
		// replacement and sales prices are recomputed even when already set.
		PricesPDHelper pdPrices = this.getPricesPDHelper();
		
		ProductListPerCustomer productListPerCustomer = pdProductListPerCustomer.getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID);
        // With no active list line and getDummy set, an unsaved line with billing method 3 is
        // built only so that prices can be looked up.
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
			
			// For special size charging the lookup runs on a copy carrying the requested size
			// definition, so the real list line is not changed; no discount is set in this case.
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

	// Turns on the wash/COG separate flag on the helper before the lookup and does not reset it.
	public GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate) throws ServerArchipelException {
		// wash and COG prices are looked up separately
		final PricesPDHelper pdPrices = this.getPricesPDHelper();
		pdPrices.setWashCOGPriceSeparate(true);
		return pdPrices.findPrice(priceType,po, activeDate);
	}
	


    
    // Planned out date, route and stop for a wearer's next delivery, in a DTO. The delivery
    // determination setting chooses between the route stop search and the unique item route rules.
    public DTODeliveryDateWithRouteStop    getNextDeliveryDateWithRouteStopFromWearer(long ldate, long customerID, long departmentID, int typeOfMerchandise, boolean checkNonBusinessDays, long wearerID, long plpcID, boolean useCustomerPlantWhenNoPlpc) throws ServerArchipelException {
        Date date = ABSUtil.fromLongToDate(ldate);
        long deliveryPointID = pdWearer.getDeliveryPointOfEmployment(wearerID, 1);
        
        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
        scanProcedures.initialize(null);
        int deliveryDetermination = scanProcedures.getDeliveryDetermination();
        
        DTODeliveryDateWithRouteStop dtoDeliveryDateWithRouteStop = new DTODeliveryDateWithRouteStop();
        
        // Determination 0 uses delivery schemes and route stops; any other value asks the unique
        // item route logic for the plant that processes the list line.
        if (deliveryDetermination == 0) {
            dtoDeliveryDateWithRouteStop.setLplannedOutDate( ABSUtil.fromDateToLong(this.getNextDeliveryDateWithRouteStop(date, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID)) );
            
            DeliverySchemeProcedures deliverySchemesProcedures = Main.getBean(DeliverySchemeProcedures.class);
            RouteStop rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, departmentID, 2, true, deliveryPointID);
            if (rs == null) {
                // When no route stop is found for the wearer's delivery point, -2 is tried as the
                // delivery point.
                rs = deliverySchemesProcedures.getNextRouteStopForCustomer(date, customerID, departmentID, 2, true, -2);
            }
            if (rs != null) {
                dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(rs.getStopNumber());
                
                if (rs.getRoute() != null && rs.getRoute().getID() > 0) {
                    dtoDeliveryDateWithRouteStop.setPlannedOutRouteID(rs.getRoute().getID());
                    
                    // The route number is read from the ROUTE table by its ID and replaces nothing
                    // else in the DTO.
                    long plannedOutRouteNumber = HelperService.getIDByCode("ROUTE", "ROUTE_ID", "ROUTENUMBER", rs.getRoute().getID());
                    dtoDeliveryDateWithRouteStop.setPlannedOutRouteNumber(plannedOutRouteNumber);
                }

                if (rs.getStopID() > 0) {
                    dtoDeliveryDateWithRouteStop.setPlannedOutStopID(rs.getStopID());
                    
                    // When a stop ID is known, the stop number from the STOP table overwrites the
                    // one taken from the route stop.
                    long plannedOutRouteStop = HelperService.getIDByCode("STOP", "STOP_ID", "STOPNUMBER", rs.getStopID());
                    dtoDeliveryDateWithRouteStop.setPlannedOutStopNumber(plannedOutRouteStop);
                }
            }
            dtoDeliveryDateWithRouteStop.setRouteStopID(rs != null ? rs.getID() : -1);

        } else {
            long plantID = -1;
            // Without a list line (-1) and with the flag set, the customer's processing plant is
            // used; otherwise the list line's plant. If neither yields a plant, the session plant
            // is used.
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
        	
            // -1 in the DTO means no planned out route stop.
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
        // Returns a new list sorted by product code; the caller's list keeps its order.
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
        // Sorts in place, ascending by the count sequence of each line's distribution point row.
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
        // proxyPL is dereferenced without a check and must not be null; a failed write to the file
        // is only logged.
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
        // The message goes to the log at level 1; a failed write is only logged.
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
    	// Unlike the two showMessage methods, a null listener is allowed here; the log gets the
    	// message at level 3.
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
    
    // Creates and stores one rent price per size billing group of the product's group, raised by
    // that group's surcharge: price × (100 + percentage) / 100, so 20.00 with 15 becomes 23.00.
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

    // Same as the rent version, for sales prices: one stored copy per size billing group, raised
    // by its surcharge.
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

    // Same as the rent version, for replacement prices.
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
    
    // Creates the special size prices of a general price list, but only with the CHARGESPECIALSIZE
    // module and a contract price list whose contract uses product size surcharge pricing. Price
    // types 2, 3 and 4 are handled; any other type does nothing.
    public void createSpecialSizePrices(GeneralPriceList gpl) throws ServerArchipelException {
    	int ssSizeSpecialChargeOptions = 0;
    	try {
    		// A missing global setting is logged and treated as 0.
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
		// The option value decides whether rent prices get special size variants at all.
		if (PriceTypeBySSChargeSpecialSize.isForRentPrice(ssSizeSpecialChargeOptions)) {
			// Only the star size lines of the list are used as the base for the variants.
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
		// Same as the rent step, for replacement prices.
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
		// Same as the rent step, for sales prices.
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
    	// Returns the star size prices and sets the given price list on each of them, which
    	// changes the caller's objects.
    	ArrayList<GeneralRentPrice> priceStarList = new ArrayList<>();
    	for (GeneralRentPrice price : generalRentPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			price.setGeneralPriceList(generalPriceList);
    			priceStarList.add(price);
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
    	// Same filter for sales prices; matching prices also get the price list set.
    	ArrayList<GeneralSalesPrice> priceStarList = new ArrayList<>();
    	for (GeneralSalesPrice price : generalSalesPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			price.setGeneralPriceList(generalPriceList);
    			priceStarList.add(price);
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
    	// Same filter for replacement prices; matching prices also get the price list set.
    	ArrayList<GeneralReplacementPrice> priceStarList = new ArrayList<>();
    	for (GeneralReplacementPrice price : generalReplacementPrices) {
    		if ("*".equals(price.getSizeDefinition().getCode())) {
    			price.setGeneralPriceList(generalPriceList);
    			priceStarList.add(price);
    		}		
    	}
    	return priceStarList; 
    }

    // Deletes a list line after checking for dependent records, then tidies residential filters
    // and sends dispenser removal transactions. Throws a localized error naming the count of
    // blocking records.
    public void deleteProductListPerCustomer(long id) throws ServerArchipelException {
        ProductListPerCustomer productListPerCustomer = new ProductListPerCustomer(id);
        pdProductListPerCustomer.loadInfo(productListPerCustomer);
        
        // Product conversions that use the line block the delete.
        int noOfDependentRec = this.pdProductConversion.getNumberOfDependentRecords(productListPerCustomer);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgCancelProdConv"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        // Category 1 counts wearer inventories; any one blocks the delete.
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 1);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgwearer_inventories"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        // Category 2 counts delivery variations; any one blocks the delete.
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 2);
        if (noOfDependentRec > 0) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgdelivery_variations"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        // Category 3 counts standard delivery lines; one is allowed, two or more block the delete.
        noOfDependentRec = pdProductListPerCustomer.getNumberOfDependentRecords(productListPerCustomer, 3);
        if (noOfDependentRec > 1) {
            throw new ServerArchipelException(
                    getResourceBundle().getString("msgThere_are") + " " + 
                    noOfDependentRec + " " + getResourceBundle().getString("msgstandard_delivery"),
                    getResourceBundle().getString("msgCannot_delete_"));
        }
        
        // Residential filters are handled before removal, while the line still exists to be read.
        processDeletingOrInactivatingResidentialPLPC(productListPerCustomer, true);
        
        pdProductListPerCustomer.remove(id);

        // Checked after removal, so it tells whether any other line for this customer and product
        // remains.
        boolean bExists = pdProductListPerCustomer.extstsProductListPerCustomer(productListPerCustomer.getCustomer().getID(), productListPerCustomer.getProduct().getID());
        boolean sizeStar = false;
        pdCustomer.loadInfo(productListPerCustomer.getCustomer());
        processRemovingPLPCForGarmentDispenser(productListPerCustomer, bExists, sizeStar);
    }


    // Sends dispenser transactions for a removed list line of a type 2 product: type 34 for each
    // size no longer listed, and type 32 when the product is no longer listed at all.
    protected void processRemovingPLPCForGarmentDispenser(
            final ProductListPerCustomer productListPerCustomer,
            final boolean bExists,
            final boolean sizeStar) throws ServerArchipelException {
        if (productListPerCustomer.getCustomer().isUsesGarmentDispenser()) {
            pdProduct.loadInfo(productListPerCustomer.getProduct());
            if (productListPerCustomer.getProduct().getTypeOfMerchandise() == 2) {
                boolean bExistsSize = false;
                pdSizeDefinition.loadInfo(productListPerCustomer.getSizeDefinition());
                boolean allSizesExists = sizeStar;
                // A star size means all sizes: each real size without its own list line gets a
                // type 34 transaction, and the single-size check below is skipped.
                if (productListPerCustomer.getSizeDefinition().getCode().equals("*")) {
                    allSizesExists = true;
                    final ArrayList<ProductSize> sizes = pdProductSize.loadAll(productListPerCustomer.getProduct().getID());
                    if (sizes != null) {
                        final Iterator<ProductSize> it = sizes.iterator();
                        while (it.hasNext()) {
                            final ProductSize productSize = it.next();
                            if (!productSize.getCode().equals("*")) {
                                bExistsSize = pdProductListPerCustomer.extstsProductListPerCustomer(
                                        productListPerCustomer.getCustomer().getID(),
                                        productListPerCustomer.getProduct().getID(),
                                        productSize.getID());
                                if (!bExistsSize) {
                                    this.createGDTransaction(34,
                                                             productListPerCustomer.getCustomer(),
                                                             productListPerCustomer.getProduct().getCode(),
                                                             productSize.getLegacySizeCode() != null ? productSize.getLegacySizeCode() : productSize.getCode(),
                                                             null,
                                                             null,
                                                             productListPerCustomer.getProduct().getID());
                                }
                            }
                        }
                    }
                }
                // For a concrete size, a type 34 transaction is sent only if no other list line
                // still has that size.
                if (allSizesExists == false) {
                    bExistsSize = pdProductListPerCustomer.extstsProductListPerCustomer(
                            productListPerCustomer.getCustomer().getID(),
                            productListPerCustomer.getProduct().getID(),
                            productListPerCustomer.getSizeDefinition().getID());
                    if (bExistsSize == false) {
                        this.createGDTransaction(34,
                                                 productListPerCustomer.getCustomer(),
                                                 productListPerCustomer.getProduct().getCode(),
                                                 productListPerCustomer.getSizeDefinition().getLegacySizeCode() != null
                                                         ? productListPerCustomer.getSizeDefinition().getLegacySizeCode()
                                                         : productListPerCustomer.getSizeDefinition().getCode(),
                                                 null,
                                                 null,
                                                 productListPerCustomer.getProduct().getID());
                    }
                }
                // Type 32 is sent only when the customer has no list line left for the product.
                if (bExists == false) {
                    this.createGDTransaction(32,
                                             productListPerCustomer.getCustomer(),
                                             productListPerCustomer.getProduct().getCode(),
                                             null,
                                             null,
                                             null,
                                             productListPerCustomer.getProduct().getID());
                }
            }
        }
    }

    // Customers whose client filter is 2 keep one standard finishing method per product. Removing
    // or inactivating the standard line moves the standard to the single remaining non-standard
    // line; removing a non-standard line only drops its filters.
    protected void processDeletingOrInactivatingResidentialPLPC(final ProductListPerCustomer productListPerCustomer,
                                                                final boolean delete) throws ServerArchipelException {
        Customer customer = productListPerCustomer.getCustomer();
        int clientFilter = pdCustomerResidentialSettings.getClientFilterAssignProductForCustomer(customer.getID());
        if (clientFilter == 2) {
            long customerID = customer.getID();
            Product product = productListPerCustomer.getProduct();
            long productID = product.getID();
            if (productListPerCustomer.getClientFilterStandardProductFm() == 1) {
                ABSResourceBundle resPLPC = getResourceBundle("ProductListPerCustomer_Res");
                long nonStandardFMID = pdProductListPerCustomer.getSingleNotStandardProductFinishingMethod(customerID, productID);
                // A result of 0 means several non-standard lines exist, so the standard cannot be
                // moved and the action is refused with a delete or inactivate message.
                if (nonStandardFMID == 0) {
                    throw new ServerArchipelException(resPLPC.getString("msgThere_areMultipleNotStandardPLPC") + "\r\n" +
                                                      (delete ? resPLPC.getString("msgStandardFMDelete_NotAllowed") :
                                                               resPLPC.getString("msgStandardFMInactive_NotAllowed")));
                }
                // A positive ID becomes the new standard and its filters are removed; a negative
                // result leaves everything unchanged.
                if (nonStandardFMID > 0) {
                    pdProductListPerCustomer.updateStandardForProduct(customerID, productID, nonStandardFMID);
                    removeAllClientProductFMFilter(customerID, productID, nonStandardFMID);
                }
            } else {
                removeAllClientProductFMFilter(customerID, productID, productListPerCustomer.getFinishingMethod().getID());
            }
        }
    }

    // Before the filter rows for a finishing method are removed, each client's reference is
    // pointed at the customer's standard finishing method for the product.
    protected void removeAllClientProductFMFilter(long customerID, long productID, long nonStandardFMID) throws ServerArchipelException {
        long finishingMethodID = pdProductListPerCustomer.getStandardFinishingMethodForCustomer(customerID, productID);
        ArrayList<Long> clientIDs = pdClientProdFinishingMethod.getALLClientProductFinishingMethodFilter(customerID, productID, nonStandardFMID);
        for (long clientID : clientIDs) {
            pdClientProdFinishingMethod.updateURIBeforeRemove(clientID, productID, nonStandardFMID, finishingMethodID);
        }
        pdClientProdFinishingMethod.removeAllForPLPC(customerID, productID, nonStandardFMID);
    }

    // Maps a rent type code 1 to 8 to its label from the given bundle; any other code gives an
    // empty string.
    public String getTypeOfRentDesc(ABSResourceBundle res, int type) {
        String retVal = "";
        switch (type) {
            case 1 :
                retVal = res.getString("Circulating_Inventory");
                break;
            case 2 :
                retVal = res.getString("Changes_per_week");
                break;
            case 3 :
                retVal = res.getString("Overuse");
                break;
            case 4 :
                retVal = res.getString("Frequency");
                break;
            case 5 :
                retVal = res.getString("Underuse");
                break;
            case 6 :
                retVal = res.getString("lblLease");
                break;
            case 7 :
                retVal = res.getString("lblCirculating_InventorySplit");
                break;
            case 8 :
                retVal = res.getString("Invoice_Frequency");
                break;
            default :
                retVal = "";
        }
        return retVal;
    }

    // Maps invoice frequency codes 10, 40 and 110 to weekly, 4-weekly and monthly labels; other
    // codes give an empty string.
    public String getInvoiceFrequencyDesc(ABSResourceBundle res, int frequencyNumber) {
        String retVal = "";
        switch (frequencyNumber) {
            case 10 :
                retVal = res.getString("Weekly");
                break;
            case 40 :
                retVal = res.getString("4Weekly");
                break;
            case 110 :
                retVal = res.getString("Monthly");
                break;
            default :
                retVal = "";
        }
        return retVal;
    }

    // Maps wash price type codes 1, 2, 4 and 5 to labels; 3 and unknown codes give an empty
    // string.
    public String getPriceTypeWashDesc(ABSResourceBundle res, int type) {
        String retVal = "";
        switch (type) {
            case 1 :
                retVal = res.getString("lblAll");
                break;
            case 2 :
                retVal = res.getString("lblCOGonly");
                break;
            case 4 :
                retVal = res.getString("lblSplitPrice");
                break;
            case 5 :
                retVal = res.getString("lblHeavySoil");
                break;
            default :
                retVal = "";
        }
        return retVal;
    }

    // Saves a contract's general prices of one type. With special size charging on the contract,
    // missing size billing groups are filled and the special size variants are appended to the
    // same list before everything is saved.
    public ContractPriceList saveAllGeneralContractPrices(int priceType,
                                                          Contract contract,
                                                          ArrayList prices) throws ServerArchipelException {
        if (hasModuleChargeSpecialSize() && contract.isUseProdSizeSurchargePricing()) {
            // Groups are set first so the star prices saved alongside the variants carry the
            // standard group.
            setSizeBillingGroup(prices);
            List<GenericPrice> specialPrices = buildSpecialGeneralPrices(prices);
            prices.addAll(specialPrices);
        }
        IPricesPDHelper pricesPDHelper = Main.getBean(PricesPDHelper.class);
        return pricesPDHelper.saveAllGeneralContractPrices(priceType, contract, prices);
    }

    private void setSizeBillingGroup(ArrayList prices) throws ServerArchipelException {
        // Fills the size billing group on rent, sales and replacement prices that have none. Star
        // sizes get the standard group; other sizes get the product size's default group from
        // productService. The loop stops at the first price that is of none of these three
        // classes.
        for (GenericPrice price : (ArrayList<GenericPrice>) prices) {
            if (!(price instanceof GeneralRentPrice) &&
                !(price instanceof GeneralSalesPrice) &&
                !(price instanceof GeneralReplacementPrice)) {
                break;
            }
            // Both values are read again for every price in the list.
            long sizeStarID = pdSizeDefinition.getSizeStarID();
            SizeBillingGroup standardSizeBillingGroup = pdSizeBillingGroup.getStandardSizeBillingGroup();
            if (price instanceof GeneralRentPrice) {
                GeneralRentPrice rentPrice = (GeneralRentPrice) price;
                if (rentPrice.getSizeBillingGroup() != null) {
                    continue;
                }
                if (rentPrice.getSizeDefinition().getID() == sizeStarID) {
                    rentPrice.setSizeBillingGroup(standardSizeBillingGroup);
                } else {
                    rentPrice.setSizeBillingGroup(productService.getDefaultSizeBillingGroupForProductSize(
                            rentPrice.getProduct().getID(), rentPrice.getSizeDefinition().getID()));
                }
            }
            if (price instanceof GeneralSalesPrice) {
                GeneralSalesPrice salesPrice = (GeneralSalesPrice) price;
                if (salesPrice.getSizeBillingGroup() != null) {
                    continue;
                }
                if (salesPrice.getSizeDefinition().getID() == sizeStarID) {
                    salesPrice.setSizeBillingGroup(standardSizeBillingGroup);
                } else {
                    salesPrice.setSizeBillingGroup(productService.getDefaultSizeBillingGroupForProductSize(
                            salesPrice.getProduct().getID(), salesPrice.getSizeDefinition().getID()));
                }
            }
            if (price instanceof GeneralReplacementPrice) {
                GeneralReplacementPrice replacementPrice = (GeneralReplacementPrice) price;
                if (replacementPrice.getSizeBillingGroup() != null) {
                    continue;
                }
                if (replacementPrice.getSizeDefinition().getID() == sizeStarID) {
                    replacementPrice.setSizeBillingGroup(standardSizeBillingGroup);
                } else {
                    replacementPrice.setSizeBillingGroup(productService.getDefaultSizeBillingGroupForProductSize(
                            replacementPrice.getProduct().getID(), replacementPrice.getSizeDefinition().getID()));
                }
            }
        }
    }

    // Collects the unsaved special size variants of every rent, sales and replacement price in the
    // list; other price classes add nothing.
    private List<GenericPrice> buildSpecialGeneralPrices(ArrayList prices) throws ServerArchipelException {
        List<GenericPrice> specialPrices = new ArrayList<>();
        for (GenericPrice price : (ArrayList<GenericPrice>) prices) {
            if (price instanceof GeneralRentPrice) {
                GeneralRentPrice rentPrice = (GeneralRentPrice) price;
                specialPrices.addAll(buildSpecialGeneralRentPrices(
                        rentPrice.getProduct().getID(),
                        rentPrice.getSizeDefinition().getCode(),
                        rentPrice));
            } else if (price instanceof GeneralSalesPrice) {
                GeneralSalesPrice salesPrice = (GeneralSalesPrice) price;
                specialPrices.addAll(buildSpecialGeneralSalesPrices(
                        salesPrice.getProduct().getID(),
                        salesPrice.getSizeDefinition().getCode(),
                        salesPrice));
            } else if (price instanceof GeneralReplacementPrice) {
                GeneralReplacementPrice replacementPrice = (GeneralReplacementPrice) price;
                specialPrices.addAll(buildSpecialGeneralReplacementPrices(
                        replacementPrice.getProduct().getID(),
                        replacementPrice.getSizeDefinition().getCode(),
                        replacementPrice));
            }
        }
        return specialPrices;
    }

    // Builds unsaved copies of a star size rent price, one per size billing group with its
    // surcharge applied; a non-star size or a disabled rent option gives an empty list. Unlike
    // createSpecialGeneralRentPrices, nothing is stored here.
    public List<GenericPrice> buildSpecialGeneralRentPrices(
            long productID, String sizeCode, GeneralRentPrice generalRentPrice) throws ServerArchipelException {
        List<GenericPrice> specialRentPrices = new ArrayList<>();
        if (("*".equals(sizeCode)) &&
            PriceTypeBySSChargeSpecialSize.isForRentPrice(getSSSizeSpecialChargeOptions())) {
            ProductGroup productGroup = pdProductGroup.getProductGroupForProduct(productID);
            ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
            for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
                GeneralRentPrice generalRentPriceCopy = (GeneralRentPrice) generalRentPrice.makeCopy();
                generalRentPriceCopy.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
                double price = generalRentPriceCopy.getPrice();
                // For example 40.00 with a 10 percent surcharge becomes 44.00.
                generalRentPriceCopy.setPrice((price * (100 + sizeBillGroupPerPG.getSurchargePercentage())) / 100);
                specialRentPrices.add(generalRentPriceCopy);
            }
        }
        return specialRentPrices;
    }

    // Sales variant of the builder above: unsaved copies only for star sizes and when the sales
    // option is enabled.
    public List<GenericPrice> buildSpecialGeneralSalesPrices(
            long productID, String sizeCode, GeneralSalesPrice generalSalesPrice) throws ServerArchipelException {
        List<GenericPrice> specialSalesPrices = new ArrayList<>();
        if (("*".equals(sizeCode)) &&
            PriceTypeBySSChargeSpecialSize.isForSalesPrice(getSSSizeSpecialChargeOptions())) {
            ProductGroup productGroup = pdProductGroup.getProductGroupForProduct(productID);
            ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
            for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
                GeneralSalesPrice generalSalesPriceCopy = (GeneralSalesPrice) generalSalesPrice.makeCopy();
                generalSalesPriceCopy.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
                double price = generalSalesPriceCopy.getPrice();
                generalSalesPriceCopy.setPrice((price * (100 + sizeBillGroupPerPG.getSurchargePercentage())) / 100);
                specialSalesPrices.add(generalSalesPriceCopy);
            }
        }
        return specialSalesPrices;
    }

    // Replacement variant of the builder above: unsaved copies only for star sizes and when the
    // replacement option is enabled.
    public List<GenericPrice> buildSpecialGeneralReplacementPrices(
            long productID, String sizeCode, GeneralReplacementPrice generalReplacementPrice) throws ServerArchipelException {
        List<GenericPrice> specialReplacementPrices = new ArrayList<>();
        if (("*".equals(sizeCode)) &&
            PriceTypeBySSChargeSpecialSize.isForReplacementPrice(getSSSizeSpecialChargeOptions())) {
            ProductGroup productGroup = pdProductGroup.getProductGroupForProduct(productID);
            ArrayList<SizeBillGroupPerProdGroup> sizeBillGroupPerPGList = pdSizeBillGroupPerProdGroup.loadAll(productGroup.getID());
            for (SizeBillGroupPerProdGroup sizeBillGroupPerPG : sizeBillGroupPerPGList) {
                GeneralReplacementPrice generalReplacementPriceCopy = (GeneralReplacementPrice) generalReplacementPrice.makeCopy();
                generalReplacementPriceCopy.setSizeBillingGroup(sizeBillGroupPerPG.getSizeBillingGroup());
                double price = generalReplacementPriceCopy.getPrice();
                generalReplacementPriceCopy.setPrice((price * (100 + sizeBillGroupPerPG.getSurchargePercentage())) / 100);
                specialReplacementPrices.add(generalReplacementPriceCopy);
            }
        }
        return specialReplacementPrices;
    }

    // Reads the plant setting of the session's business unit; a failure is logged and gives 0,
    // which enables no special size price type.
    private int getSSSizeSpecialChargeOptions() {
        Plant plant = getSession().getCurrentBusinessUnit().getPlant();
        try {
            return AppServer.getInstance().getIntSettingValue(plant, "SIZESPECIALCHARGEOPTIONS");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return 0;
        }
    }

    // Loads the contract's price lists; any exception is handled here and the result is then null.
    public ArrayList getContractPriceLists(SelectionCriteria sc, long contractID) throws ServerArchipelException {
        ArrayList priceLists = null;
        try {
            priceLists = pdGeneralPriceList.loadBothPricelists(sc, contractID);
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        return priceLists;
    }

    // Collects every price from all price-type-9 lists of the contract that applies to the list
    // line, from today up to the ABS max date.
    public ArrayList<GenericPrice> getAllGeneralImageCarePricesForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException {
        List<GenericPrice> contractAllPrice = new ArrayList<>();
        List<GeneralPriceList> contractPriceLists = getContractPriceLists(new SelectionCriteria(), contractID);
        List<GeneralPriceList> contractInsurancePriceLists = contractPriceLists.stream()
                                                                                           .filter(generalPriceList -> generalPriceList.getPriceType() == 9)
                                                                                           .collect(Collectors.toList());
        Date date = new Date(System.currentTimeMillis());
        for (GeneralPriceList gpl : contractInsurancePriceLists) {
            contractAllPrice.addAll(getPricesPDHelper().findGeneralPrice(9, gpl, plpc, date, ABSUtil.getABSMaxDate(), true, true));
        }
        // The cast holds because the list was created as an ArrayList.
        return (ArrayList<GenericPrice>) contractAllPrice;
    }

    // Returns the first price found today in the contract's price-type-9 lists, in list order, or
    // null when none applies.
    public GenericPrice findGenericInsurancePriceForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException {
        GenericPrice genericPrice = null;

        List<GeneralPriceList> contractPriceLists = getContractPriceLists(new SelectionCriteria(), contractID);
        List<GeneralPriceList> contractInsurancePriceLists = contractPriceLists.stream()
                                                                                           .filter(generalPriceList -> generalPriceList.getPriceType() == 9)
                                                                                           .collect(Collectors.toList());
        Date date = new Date(System.currentTimeMillis());
        for (GeneralPriceList gpl : contractInsurancePriceLists) {
            genericPrice = getPricesPDHelper().findGeneralPrice(9, gpl, plpc, date, true, false);
            if (genericPrice != null) {
                break;
            }
        }
        return genericPrice;
    }
    
	

	// For every customer with products from this contract, decides whether its price and discount
	// lists meet the contract's pricing attributes, and returns the customers with that flag set.
	public List<DTOCustomerContractCompliancy> getCommonProductsPricingCompliancy(long contractID)
			throws ServerArchipelException {
		List<String> priceAttributesForContract = pdContractAttribute.getContractAttributesForPricing(contractID);
		List<Integer> priceTypeContractAttributes = new ArrayList<>();
		List<Integer> discountTypeContractAttributes = new ArrayList<>();
		getPriceTypesFromAttributes(priceAttributesForContract, priceTypeContractAttributes,
				discountTypeContractAttributes);
		List<DTOCustomerContractCompliancy> commonPricingCompliancy = pdContractProduct
				.getAllCustomersWithContractProducts(contractID);
		for (DTOCustomerContractCompliancy customer : commonPricingCompliancy) {
			// First requires every price and discount list of the contract to be attached to the
			// customer.
			checkIfCustomerHasContractPriceListsAttached(contractID, customer, priceTypeContractAttributes,
					discountTypeContractAttributes);
			if (customer.isPricingGroupCompliant()) {
				List<Integer> priceTypeForCPL = new ArrayList<>();
				List<Integer> priceTypeForDPL = new ArrayList<>();
				if (!priceTypeContractAttributes.isEmpty()) {
					priceTypeForCPL = pdContractPriceList.getPriceTypeForCustomerPriceListAttached(
							priceTypeContractAttributes, customer.getID());
				}
				if (!discountTypeContractAttributes.isEmpty()) {
					priceTypeForDPL = pdContractPriceList.getPriceTypeForCustomerDiscountListAttached(
							discountTypeContractAttributes, customer.getID());
				}
				// A customer with no customer-level list for any checked type keeps its current
				// flag and gets no further checks.
				if (priceTypeForCPL.isEmpty() && priceTypeForDPL.isEmpty()) {
					continue;
				}
				checkCustomerPriceLists(customer, priceTypeForCPL, contractID);
				checkDiscountPriceLists(customer, priceTypeForDPL, contractID);
			}
		}
		return commonPricingCompliancy;
	}


	// ANDs the flag with a discount check per type, 2 rent and 1 wash, so a single missing
	// discount makes the customer non-compliant.
	private void checkDiscountPriceLists(DTOCustomerContractCompliancy customer, List<Integer> priceTypeForDPL,
			long contractID) throws ServerArchipelException {
		for (Integer discountType : priceTypeForDPL) {
			if (discountType.equals(2)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractDiscountList.hasCustomerDiscountForRent(contractID, customer.getID()));
			}else if (discountType.equals(1)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractDiscountList.hasCustomerDiscountForWash(contractID, customer.getID()));
			}
		}
	}

	// ANDs the flag with a price check per type: 2 rent, 1 wash, 4 sales, 3 replacement; other
	// types are ignored.
	private void checkCustomerPriceLists(DTOCustomerContractCompliancy customer,
			List<Integer> priceTypeForCPL, long contractID) throws ServerArchipelException {
		for (Integer priceType : priceTypeForCPL) {
			if (priceType.equals(2)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractPriceList.hasCustomerPriceForRent(contractID, customer.getID()));
			} else if (priceType.equals(1)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractPriceList.hasCustomerPriceForWash(contractID, customer.getID()));
			} else if (priceType.equals(4)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractPriceList.hasCustomerPriceForSales(contractID, customer.getID()));
			} else if (priceType.equals(3)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() &&
						pdContractPriceList.hasCustomerPriceForReplacement(contractID, customer.getID()));
			}
		}
	}

	// With no price attributes the flag is left as it came in; the discount check runs only when
	// the price check did not already fail.
	private void checkIfCustomerHasContractPriceListsAttached(long contractID,DTOCustomerContractCompliancy customer,List<Integer> priceTypeContractAttributes, List<Integer> discountTypeContractAttributes)throws ServerArchipelException {
		if (!priceTypeContractAttributes.isEmpty()) {
			customer.setPricingGroup(
					pdContractPriceList.hasCustomerAllPriceListsFromContract(priceTypeContractAttributes,
							contractID, customer.getID()));
		}
		if (!discountTypeContractAttributes.isEmpty() && customer.isPricingGroupCompliant()) {
			customer.setPricingGroup(
					pdContractPriceList.hasCustomerAllDiscountListsFromContract(discountTypeContractAttributes,
							contractID, customer.getID()));
		}
	}

	// Price type codes: 1 = wash, 2 = rent, 3 = replacement, 4 = sales
	private void getPriceTypesFromAttributes(List<String> priceAttributesForContract,
			List<Integer> priceTypeContractAttributes, List<Integer> discountTypeContractAttributes) {
		// Attribute names other than the six listed are ignored.
		for (String priceAttribute : priceAttributesForContract) {
			if ("RentPrice".equals(priceAttribute)) {
				priceTypeContractAttributes.add(2);
			} else if ("WashPrice".equals(priceAttribute)) {
				priceTypeContractAttributes.add(1);
			} else if ("SalesPrice".equals(priceAttribute)) {
				priceTypeContractAttributes.add(4);
			} else if ("ReplacementPrice".equals(priceAttribute)) {
				priceTypeContractAttributes.add(3);
			} else if ("RentDiscount".equals(priceAttribute)) {
				discountTypeContractAttributes.add(2);
			} else if ("WashDiscount".equals(priceAttribute)) {
				discountTypeContractAttributes.add(1);
			}
		}
	}
	
	/**
	 * Loads contract product add billing data for given contractProductID
	 * @param contractProductID
	 * @param logNoDataFound
	 * @return the loaded add billing data with its compliancy rule
	 * @throws ServerArchipelException
	 */
	public ContractProductAddBilling loadContractProductAddBilling(long contractProductID, boolean logNoDataFound) throws ServerArchipelException {
		// Loads the add billing data of a contract product and fills in its compliancy rule. A
		// load failure leaves the object with its defaults.
		long contractID = pdContractProduct.getContractIDForContractProduct(contractProductID);
		ContractProductAddBilling product = new ContractProductAddBilling(contractProductID);
		try {
			pdContractProductAddBilling.load(product, logNoDataFound);
		}
		catch (Exception e) {
			// a failed load leaves the product with its defaults
		}
		// A negative rule on the contract product means none is set there, so the contract-level
		// rule for the billing group attribute is used.
		int compliancyRule = pdContractProductBilling.getBillingCompliancyRuleForContractProduct(contractProductID);
		if (compliancyRule < 0) {
			compliancyRule = pdContractCompliancy.getContractCompliancyForContractAttributeName(contractID, IContractFields.FIELDS.billingGroup.getName());
		}
		product.setCompliancyRule(compliancyRule);
		
		return product;
	}
	
	/**
	 * Store contract product add billing data
	 * @param contractProductAddBilling
	 * @throws ServerArchipelException
	 */
	public void storeContractProductAddBilling(ContractProductAddBilling contractProductAddBilling) throws ServerArchipelException {
		// A store that finds no row creates one instead.
		try {
			pdContractProductAddBilling.storeInfo(contractProductAddBilling);
		}
		catch (NoDataFoundException e) {
			pdContractProductAddBilling.create(contractProductAddBilling);
		}
		
		// Store contract product billing compliancy rule
		pdContractProductBilling.updateCompliancyRuleFromAddBilling(contractProductAddBilling.getID(), contractProductAddBilling.getCompliancyRule());
	}

	// Label for price types 1 to 4; any other type gives an empty string.
	private String getPriceDescriptionFromAttributes(int priceType) {
		switch (priceType) {
		case 2:
			return IContractPricingGroupFields.getFieldLabel("RentPrice");
		case 3:
			return IContractPricingGroupFields.getFieldLabel("ReplacementPrice");
		case 4:
			return IContractPricingGroupFields.getFieldLabel("SalesPrice");
		case 1:
			return IContractPricingGroupFields.getFieldLabel("WashPrice");
		}
		return "";
	}

	// Per contract product of this contract and customer, marks the pricing attributes that are
	// not met and adds a status entry for each checked price type.
	public List<DTOProductCompliancyStatus> getProductPricingCompliancyStatus(long contractID,
			long customerID) throws ServerArchipelException {
		List<String> priceAttributesForContract = pdContractAttribute.getContractAttributesForPricing(contractID);
		List<Integer> priceTypeContractAttributes = new ArrayList<>();
		List<Integer> discountTypeContractAttributes = new ArrayList<>();
		getPriceTypesFromAttributes(priceAttributesForContract, priceTypeContractAttributes,discountTypeContractAttributes);
		List<DTOProductCompliancyStatus> contractProductsStatusList = pdContractProduct.getAllContractProductsForCompliancyStatus(contractID, customerID);
		// Price types come from the contract's pricing attributes; discount types are collected
		// but not checked here.
		for (Integer priceType : priceTypeContractAttributes) {
			switch (priceType) {
			case 1:
				Map<Long, Boolean> washStatuses = pdContractPriceList.getContractProductWashPriceCompliancyStatus(contractID, customerID);
				processProductPricingCompliancyStatus(contractProductsStatusList,washStatuses,contractID, customerID, 1);
				break;
			case 2:
				Map<Long, Boolean> rentStatuses = pdContractPriceList.getContractProductRentPriceCompliancyStatus(contractID, customerID);
				processProductPricingCompliancyStatus(contractProductsStatusList,rentStatuses,contractID, customerID, 2);
				break;
			case 3:
				Map<Long, Boolean> replacementStatuses = pdContractPriceList.getContractProductReplacementPriceCompliancyStatus(contractID, customerID);
				processProductPricingCompliancyStatus(contractProductsStatusList,replacementStatuses,contractID, customerID, 3);
				break;
			case 4:
				Map<Long, Boolean> salesStatuses = pdContractPriceList.getContractProductSalesPriceCompliancyStatus(contractID, customerID);
				processProductPricingCompliancyStatus(contractProductsStatusList,salesStatuses,contractID, customerID, 4);
				break;
			}
		}
		return contractProductsStatusList;
	}


	// Appends the attribute label to the non-compliant list of every product whose status is
	// false. Products not in the map keep their state but still get an attribute entry.
	private void processProductPricingCompliancyStatus(
			List<DTOProductCompliancyStatus> contractProductsStatusList, Map<Long, Boolean> statuses,
			long contractID, long customerID, int priceType) throws ServerArchipelException {
		String attributeDescription = getPriceDescriptionFromAttributes(priceType);
		for (DTOProductCompliancyStatus dtoContractProduct : contractProductsStatusList) {
			StringBuilder nonCompliantAttributes = new StringBuilder(dtoContractProduct.getNonCompliantAttributes());
			if (statuses.containsKey(dtoContractProduct.getContractProductID())) {
				if (!statuses.get(dtoContractProduct.getContractProductID())) {
					nonCompliantAttributes.append("," + attributeDescription);
					if (dtoContractProduct.isCompliant()) {
						dtoContractProduct.setCompliant(false);
					}
				}
			}
			// Drops the leading comma: "" plus ",Rent" becomes "Rent", while "Wash" plus ",Rent"
			// becomes "Wash,Rent".
			dtoContractProduct.setNonCompliantAttributes(nonCompliantAttributes.indexOf(",") == 0 ? nonCompliantAttributes.substring(1)
			: nonCompliantAttributes.toString());
			DTOProductAttributeCompliancyStatus attributeCompliancyStatus = calculateProductAttributeCompliancyStatus(contractID,customerID, priceType,attributeDescription, dtoContractProduct);
			dtoContractProduct.getAttributes().add(attributeCompliancyStatus); 
			
		}
	}

	private DTOProductAttributeCompliancyStatus calculateProductAttributeCompliancyStatus(long contractID,long customerID, int priceType, String attributeDescription,DTOProductCompliancyStatus dtoContractProduct)throws ServerArchipelException {
        DTOProductAttributeCompliancyStatus attributeCompliancyStatus = new DTOProductAttributeCompliancyStatus();
		attributeCompliancyStatus.setAttributeDescription(attributeDescription);
		// The lookup returns the contract's list code first and the customer's list code second;
		// an empty result leaves both values unset.
		List<String> priceListsCodes = Collections.emptyList();
		switch (priceType) {
		case 1:
			priceListsCodes = pdContractPriceList.getContractProductWashPriceLists(contractID,customerID,dtoContractProduct.getContractProductID());
			break;
		case 2:
			priceListsCodes = pdContractPriceList.getContractProductRentPriceLists(contractID,customerID,dtoContractProduct.getContractProductID());
			break;
		case 3:
			priceListsCodes = pdContractPriceList.getContractProductReplacementPriceLists(contractID,customerID,dtoContractProduct.getContractProductID());
			break;
		case 4:
			priceListsCodes = pdContractPriceList.getContractProductSalesPriceLists(contractID,customerID,dtoContractProduct.getContractProductID());
			break;
		}
		if (!priceListsCodes.isEmpty()) {
			attributeCompliancyStatus.setContractValue(priceListsCodes.get(0));
			attributeCompliancyStatus.setPlpcValue(priceListsCodes.get(1));
		}
		return attributeCompliancyStatus;
	}


	// For every customer using the contract product, decides whether its price lists for that
	// product and size meet the contract's price attributes. Discount lists are not checked here.
	public List<DTOCustomerContractCompliancy> getContractProductPricingCompliancy(long contractID, long contractProductID) throws ServerArchipelException {
		List<String> priceAttributesForContract = pdContractAttribute.getContractAttributesForPricing(contractID);
		List<Integer> priceTypeContractAttributes = new ArrayList<>();
		List<Integer> discountTypeContractAttributes = new ArrayList<>();
		ContractProduct contractProduct = new ContractProduct(contractProductID);
		pdContractProduct.loadInfo(contractProduct);
		getPriceTypesFromAttributes(priceAttributesForContract, priceTypeContractAttributes,discountTypeContractAttributes);
		List<DTOCustomerContractCompliancy> commonPricingCompliancy = pdContractProduct.getCustomersUsingContractProduct(contractProductID);
		for (DTOCustomerContractCompliancy customer : commonPricingCompliancy) {
			checkIfCustomerHasContractPriceListsForProduct(contractID, customer,contractProduct.getProduct().getID(),contractProduct.getSizeDefinition().getID(), priceTypeContractAttributes);
			if (customer.isPricingGroupCompliant()) {
				List<Integer> priceTypeForCPL = new ArrayList<>();
				List<Integer> priceTypeForDPL = new ArrayList<>();
				if (!priceTypeContractAttributes.isEmpty()) {
					priceTypeForCPL = pdContractPriceList.getPriceTypeForCustomerPriceListAttached(priceTypeContractAttributes, customer.getID());
				}
				if (priceTypeForCPL.isEmpty() && priceTypeForDPL.isEmpty()) {
					continue;
				}
				checkCustomerPriceListsForContractProduct(customer, priceTypeForCPL, contractID, contractProductID);
			}
		}
		return commonPricingCompliancy;	
	}

	private void checkCustomerPriceListsForContractProduct(DTOCustomerContractCompliancy customer,List<Integer> priceTypeForCPL, long contractID, long contractProductID) throws ServerArchipelException {
		for (Integer priceType : priceTypeForCPL) {
			if (priceType.equals(2)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() && pdContractPriceList.hasCustomerPriceForRentForContractProduct(contractID, customer.getID(), contractProductID));
			} else if (priceType.equals(1)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() && pdContractPriceList.hasCustomerPriceForWashForContractProduct(contractID, customer.getID(), contractProductID));
			} else if (priceType.equals(4)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() && pdContractPriceList.hasCustomerPriceForSalesForContractProduct(contractID, customer.getID(), contractProductID));
			} else if (priceType.equals(3)) {
				customer.setPricingGroup(customer.isPricingGroupCompliant() && pdContractPriceList.hasCustomerPriceForReplacementForContractProduct(contractID, customer.getID(), contractProductID));
			}
		}
	}

	// Billing compliancy of the customers using a contract product, with each customer's pricing
	// flag copied from the pricing check. Customers are matched with indexOf, so DTO equality
	// decides the match.
	public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long contractID, long contractProductID)throws ServerArchipelException {

		List<DTOCustomerContractCompliancy> productBillingCompliancy = pdContractCustomer.getCustomerBillingCompliancyForContractProduct(contractProductID);
		List<DTOCustomerContractCompliancy> productPricingCompliancy = getContractProductPricingCompliancy(contractID, contractProductID);

		for (DTOCustomerContractCompliancy customer : productBillingCompliancy) {

			int index = productPricingCompliancy.indexOf(customer);
			if (index >= 0) {
				customer.setPricingGroup(productPricingCompliancy.get(index).isPricingGroupCompliant());
			}
		}

		return productBillingCompliancy;
	}

	// With no price attributes the customer's flag is left as it came in.
	private void checkIfCustomerHasContractPriceListsForProduct(long contractID,DTOCustomerContractCompliancy customer, long productID, long sizeDefinitionID,List<Integer> priceTypeContractAttributes)throws ServerArchipelException {
		if (!priceTypeContractAttributes.isEmpty()) {
			customer.setPricingGroup(
					pdContractPriceList.hasCustomerAllPriceListsFromContractForProduct(priceTypeContractAttributes,
							contractID, customer.getID(), productID, sizeDefinitionID));
		}
	}

	// For compliant products only, checks each budget protection price component whose contract
	// value is "Y", and marks the product non-compliant with the component's label when that
	// component's pricing is missing.
	public List<DTOProductCompliancyStatus> getProductBgProtectionCompliancyStatus(long contractID, long customerID)throws ServerArchipelException {

		List<DTOProductCompliancyStatus> bgProtectionComponentCompliancy = pdContractProduct
				.getProductBgProtectionComponentCompliancyStatus(contractID, customerID);
		for (DTOProductCompliancyStatus dto : bgProtectionComponentCompliancy) {
			if (!dto.isCompliant()) {
				continue;
			}
			// Attribute names map to component codes, GMP 1 to GRP 4; an unknown name becomes -1.
			List<Integer> priceComponents = dto.getAttributes().stream()
					.filter(attribute -> "Y".equals(attribute.getContractValue()))
					.map(attribute -> getPriceComponentForBgProtection(attribute.getAttribute())).collect(Collectors.toList());
			if (priceComponents.isEmpty()) {
				continue;
			}
			Map<Long, Map<Integer, Boolean>> bgProtectionPricingCompliancy = pdContractPriceList
					.getProductBgProtectionPricingCompliancyStatus(contractID, customerID, priceComponents);
			// Products absent from the pricing result keep their status.
			if (!bgProtectionPricingCompliancy.containsKey(dto.getContractProductID())) {
				continue;
			}
			Map<Integer, Boolean> priceComponentCompliancy = bgProtectionPricingCompliancy.get(dto.getContractProductID());
			StringBuilder nonCompliantAttributes = new StringBuilder(dto.getNonCompliantAttributes());

			for (Integer priceComponent : priceComponentCompliancy.keySet()) {
				String priceComponentDescription = getPriceComponentDescriptionForBgProtection(priceComponent);
				if (!priceComponentCompliancy.get(priceComponent)) {
					dto.setCompliant(false);
					nonCompliantAttributes.append("," + priceComponentDescription);
				}
			}
			dto.setNonCompliantAttributes(
					nonCompliantAttributes.indexOf(",") == 0 ? nonCompliantAttributes.substring(1) : nonCompliantAttributes.toString());
		}
		return bgProtectionComponentCompliancy;
	}

	// Price component codes: 1 = GMP, 2 = GSP, 3 = GLP, 4 = GRP
	private String getPriceComponentDescriptionForBgProtection(int priceComponent) {
		switch (priceComponent) {
		case 1:
			return IContractBgProtectionGroupFields.getFieldLabel("GMP");
		case 2:
			return IContractBgProtectionGroupFields.getFieldLabel("GSP");
		case 3:
			return IContractBgProtectionGroupFields.getFieldLabel("GLP");
		case 4:
			return IContractBgProtectionGroupFields.getFieldLabel("GRP");
		}
		return "";

	}

	// Reverse of the mapping above; an unknown description gives -1.
	private int getPriceComponentForBgProtection(String priceComponentDescription) {
		switch (priceComponentDescription) {
		case "GMP":
			return 1;
		case "GSP":
			return 2;
		case "GLP":
			return 3;
		case "GRP":
			return 4;
		}
		return -1;
	}

    // True as soon as any size definition in the list has the star code.
    private boolean ifSizeStarExists(ArrayList pcSizeDefs) {
        Iterator it = pcSizeDefs.iterator();
        while (it.hasNext()) {
            SizeDefinition sd = (SizeDefinition) it.next();
            if (sd.getCode().equals("*")) {
                return true;
            }
        }
        return false;
	}







    /**
     * Returns the size definitions of a product in the customer's contract. When a size star is
     * found, the sizes are taken from the product instead; the result is optionally filtered by
     * distribution point.
     */
    public ArrayList getAllProductContractSizes(long customerID, long productID, boolean takeSizesFromProductWhenSizeStar,
                                                long distributionPointID, boolean excludeConvertedPlpc, long fmID, long deliveryDate, Map<Long, ProductSize> productSizesMap) throws ServerArchipelException {
        // Returns a customer's contract sizes for a product. A star size can be expanded to all
        // product sizes, converted sizes can be removed, the list can be limited to a distribution
        // point, and size details are then loaded.
        ArrayList productContractSizeDefList = pdProductListPerCustomer.getProdContractSizeCollection(customerID,
                productID, excludeConvertedPlpc, fmID, ABSUtil.fromLongToDate(deliveryDate), productSizesMap);

        boolean foundStar = false;
        if (takeSizesFromProductWhenSizeStar) {
            foundStar = ifSizeStarExists(productContractSizeDefList);
        }
        // A star entry is replaced by all real sizes of the product.
        if (takeSizesFromProductWhenSizeStar && foundStar) {
            productContractSizeDefList = productService
                    .getAllSizeDefinitionsForProductWithoutStar(productID);
            // Sizes converted to another list line are dropped from the expanded list.
            if (excludeConvertedPlpc) {
                List<SizeDefinition> sizesToBeRemoved = pdProductListPerCustomer.getConvertedPlpcSizeList(customerID,
                        productID, productContractSizeDefList);
                if (sizesToBeRemoved.size() > 0) {
                    Iterator it = productContractSizeDefList.iterator();
                    while (it.hasNext()) {
                        if (sizesToBeRemoved.indexOf(it.next()) >= 0) {
                            it.remove();
                        }
                    }
                }
            }
        }
        // The distribution point filter applies only when that point lists any size; sizes missing
        // from its map or with a count of 0 or less are removed.
        if(distributionPointID>0) {
            Map<Long, Long> sizeDefDistributionPointMap = pdProductListPerDistributionPoint.getProductAllSizesListPerDistributionPoint(productID, distributionPointID);
            if(sizeDefDistributionPointMap.size()>0) {
                Iterator it = productContractSizeDefList.iterator();
                while (it.hasNext()) {
                    SizeDefinition sizeDefinition = (SizeDefinition)it.next();
                    if(sizeDefDistributionPointMap.get(sizeDefinition.getID())==null || sizeDefDistributionPointMap.get(sizeDefinition.getID())<=0)
                        it.remove();
                }
            }
        }

        // Load the size information defined for the product and customer
        pdSizeDefinition.loadProductAllSizeDefined(productContractSizeDefList, customerID, productID);

        return productContractSizeDefList;
    }


    // Checks that the contract product has usable rent, wash, sales and, for buyout products,
    // replacement prices. Returns the first error message in that order, or null.
    public String pricesValidationForReleaseProduct(
            ContractProductBilling contractProductBilling,
            ABSResourceBundle res,
            boolean isMBYO
    ) throws ServerArchipelException {

        ContractProduct cp = new ContractProduct(contractProductBilling.getID());

        // loading the stored information for validation purposes
        pdContractProduct.loadInfo(cp);
        pdContractProductBilling.loadInfo(contractProductBilling);

        contractProductBilling.setProduct(cp.getProduct());
        contractProductBilling.setStartDate(cp.getStartDate());

        // An unsaved list line built from the contract product is used to match the price lines of
        // each list.
        ProductListPerCustomer plpc = createDummyPLPC(cp, contractProductBilling);
        ArrayList<GeneralPriceList> priceLists = getContractPriceLists(new SelectionCriteria(),
                cp.getContract().getID());

        List<GeneralPriceList> rentList= priceLists.stream().filter(el -> el.getPriceType() == 2).collect(Collectors.toList());
        List<GeneralPriceList> washList= priceLists.stream().filter(el -> el.getPriceType() == 1).collect(Collectors.toList());
        List<GeneralPriceList> salesList= priceLists.stream().filter(el -> el.getPriceType() == 4).collect(Collectors.toList());
        List<GeneralPriceList> replaceList= priceLists.stream().filter(el -> el.getPriceType() == 3).collect(Collectors.toList());

        //for each rent price list find at least one rent price and if it's found and it is not in the future, exit the loop
        String errorMessage = null;
        // With no rent list, the check runs on an empty list, which yields the missing-price
        // message only when the billing method needs rent prices.
        if(rentList.isEmpty()) {
            errorMessage = validateRentPriceForReleaseContractProduct(contractProductBilling, res, new ArrayList<>());
        }
        // Lists are tried in order; the first list with prices that passes ends the search,
        // otherwise the message from the last list checked stays.
        for(GeneralPriceList priceList : rentList){
            List<GeneralRentPrice> rentPricesList = pdGeneralRentPrice.getGeneralRentPriceList(priceList,plpc);
            errorMessage = validateRentPriceForReleaseContractProduct(contractProductBilling, res, rentPricesList);
            if(!rentPricesList.isEmpty() && errorMessage==null)
                break;
        }

        if (errorMessage!=null)
        {
            return errorMessage;
        }

        // Then we validate the wash prices as well
        if(washList.isEmpty()) {
            errorMessage = validateWashPriceForReleaseContractProduct(contractProductBilling, res, new ArrayList<>());
        }
        for(GeneralPriceList priceList : washList){
            List<GeneralWashPrice> washPricesList = pdGeneralWashPrice.getGeneralWashPriceList(priceList,plpc, getWashPriceType(plpc));
            errorMessage = validateWashPriceForReleaseContractProduct(contractProductBilling, res, washPricesList);
            if(!washPricesList.isEmpty() && errorMessage==null)
                break;
        }

        if (errorMessage!=null)
        {
            return errorMessage;
        }
        // Then we validate the sales prices
        if(salesList.isEmpty()) {
            errorMessage = validateSalesPriceForReleaseContractProduct(contractProductBilling, res, new ArrayList<>());
        }
        for(GeneralPriceList priceList : salesList){
            List<GeneralSalesPrice> salePricesList = pdGeneralSalesPrice.getGeneralSalesPrices(priceList,plpc);
            errorMessage = validateSalesPriceForReleaseContractProduct(contractProductBilling, res, salePricesList);
            if(!salePricesList.isEmpty() && errorMessage==null)
                break;
        }
        if (errorMessage!=null)
        {
            return errorMessage;
        }

        // Replacement prices are checked only for merchandise buyout products.
        if (isMBYO) {
            // If it's an MBYO product, we need to validate the replacement prices as well
            if(replaceList.isEmpty()) {
                errorMessage = validateReplacePriceForReleaseContractProduct(contractProductBilling, res, new ArrayList<>());
            }
            for(GeneralPriceList priceList : replaceList){
                List<GeneralReplacementPrice> replacePrice = pdGeneralReplacementPrice.getGeneralReplacementPricesList(priceList,plpc);
                errorMessage = validateReplacePriceForReleaseContractProduct(contractProductBilling, res, replacePrice);
                if(replacePrice!=null && errorMessage==null)
                    break;
            }
            if (errorMessage!=null)
            {
                return errorMessage;
            }
        }

        return errorMessage;
    }

    /**
     * Determines which wash price type to get, based on priceUsage and wash business model.
     */
    private int getWashPriceType(ProductListPerCustomer plpc) {
        // Price usage 1 selects type 4; otherwise COG charging 1 or 3 selects type 2; anything
        // else selects 1.
        int washPriceType = 1;
        if (plpc.getPriceUsage() == 1) {
            washPriceType = 4;
        } else if (plpc.getChargeWashesOnlyForCOG() == 1 || plpc.getChargeWashesOnlyForCOG() == 3) {
            washPriceType = 2;
        }
        return washPriceType;
    }


    // Returns the PricesPDHelper bean from Main.getBean on every call.
    public PricesPDHelper getPricesPDHelper(){
       return Main.getBean(PricesPDHelper.class);
    }
    /**
     * Validates whether there is a sales price for the product that starts
     * before the contract product start date evaluates: - the sales price list
     * exists - there is at least one sales price line in the general sales
     * price table - the sales price list start date is not in the future
     **/
    public String validateSalesPriceForReleaseContractProduct(
            ContractProductBilling contractProductBilling,
            ABSResourceBundle res,
            List<GeneralSalesPrice> salesPricesList
    ) throws ServerArchipelException {

        // Sales prices are required only for billing method 4 with type of merchandise 3.
        if (contractProductBilling.getBillingMethod() == 4
                && contractProductBilling.getProduct().getTypeOfMerchandise() == 3) {

            if (salesPricesList.isEmpty()) {
                return res.getString("msgMissingSalePrice");
            } else {
                // The earliest price fails only when it starts both after the contract product
                // start and after today. For example, a price starting next month on a product
                // starting today fails; one starting last week does not.
                salesPricesList.sort(Comparator.comparing(GenericPrice::getStartDate));
                if (!salesPricesList.isEmpty() && ABSUtil.compareSQLDates(salesPricesList.get(0).getStartDate(), contractProductBilling.getStartDate()) > 0
                        && ABSUtil.compareSQLDates(salesPricesList.get(0).getStartDate(), new Date(System.currentTimeMillis())) > 0)
                    return res.getString("msgFutureSalePrice");
            }
        }
        return null;
    }


    /**
     * Validates whether there is a wash price for the product that starts
     * before the contract product start date
     *
     * evaluates: - the wash price list exists - there is at least one wash
     * price line in the general wash price table - the wash price list start
     * date is not in the future
     **/
    public String validateWashPriceForReleaseContractProduct(
            ContractProductBilling contractProductBilling,
            ABSResourceBundle res,
            List<GeneralWashPrice> washPricesList) throws ServerArchipelException {

        // Wash prices are needed for billing method 4 when merchandise is below 3 and COG charging
        // is not 4, and for billing method 3 when price usage is 1 or 3.
        if (needsWashPriceForBm4(contractProductBilling)
                || needsWashPriceForBM3(contractProductBilling)) {

            if (washPricesList.isEmpty()) {
                return res.getString("msgMissingWashPrice");
            } else {
                // The list is sorted in place by start date, and the earliest price is tested as
                // in the sales check.
                washPricesList.sort(Comparator.comparing(GenericPrice::getStartDate));
                if (!washPricesList.isEmpty() && ABSUtil.compareSQLDates(washPricesList.get(0).getStartDate(), contractProductBilling.getStartDate()) > 0
                        && ABSUtil.compareSQLDates(washPricesList.get(0).getStartDate(), new Date(System.currentTimeMillis())) > 0)
                    return res.getString("msgFutureWashPrice");
            }
        }
        return null;
    }

    private boolean needsWashPriceForBM3(ContractProductBilling contractProductBilling) {
        return contractProductBilling.getBillingMethod() == 3
                && (contractProductBilling.getPriceUsage() == 1
                        || contractProductBilling.getPriceUsage() == 3);
    }

    private boolean needsWashPriceForBm4(ContractProductBilling contractProductBilling) {
        return contractProductBilling.getBillingMethod() == 4
                && contractProductBilling.getProduct().getTypeOfMerchandise() < 3
                && contractProductBilling.getChargeWashesOnlyForCOG()!= 4;
    }


    /**
     * Validates whether there is a rent price for the product that starts
     * before the contract product start date evaluates: - the rent price list
     * exists - there is at least one rent price line in the general rent price
     * table - the rent price list start date is not in the future
     **/
    public String validateRentPriceForReleaseContractProduct(
            ContractProductBilling contractProductBilling,
            ABSResourceBundle res,
            List<GeneralRentPrice> rentPricesList) throws ServerArchipelException {

        // Rent prices are needed for billing method 1, and for billing method 3 with price usage 1
        // or 2.
        if (contractProductBilling.getBillingMethod() == 1
                || needsRentPriceForBM3(contractProductBilling)) {

            if (rentPricesList.isEmpty()) {
                return res.getString("msgMissingRentPrice");
            } else {
                // The list is sorted in place; the earliest price fails only when it starts after
                // both the contract product start and today.
                rentPricesList.sort(Comparator.comparing(GenericPrice::getStartDate));
                if (!rentPricesList.isEmpty() && ABSUtil.compareSQLDates(rentPricesList.get(0).getStartDate(), contractProductBilling.getStartDate()) > 0
                        && ABSUtil.compareSQLDates(rentPricesList.get(0).getStartDate(), new Date(System.currentTimeMillis())) > 0)
                    return res.getString("msgFutureRentPrice");
            }
        }
        return null;
    }

    private boolean needsRentPriceForBM3(ContractProductBilling contractProductBilling) {
        return contractProductBilling.getBillingMethod() == 3
                && (contractProductBilling.getPriceUsage() == 1
                || contractProductBilling.getPriceUsage() == 2);
    }


    public String validateReplacePriceForReleaseContractProduct(ContractProductBilling contractProductBilling,
                                                                ABSResourceBundle res, List<GeneralReplacementPrice> replacePriceList) throws ServerArchipelException {
        // Billing method 4 needs no replacement price; otherwise a null or empty list is an error,
        // and the earliest price is tested for a future start.
        if (contractProductBilling.getBillingMethod() == 4) {
            return null;
        } else if (replacePriceList == null || replacePriceList.isEmpty()) {
            return res.getString("msgMissingReplacementPrice");

        } else {
            replacePriceList.sort(Comparator.comparing(GenericPrice::getStartDate));
            if (ABSUtil.compareSQLDates(replacePriceList.get(0).getStartDate(), contractProductBilling.getStartDate()) > 0
                    && ABSUtil.compareSQLDates(replacePriceList.get(0).getStartDate(), new Date(System.currentTimeMillis())) > 0)

                return res.getString("msgFutureReplacementPrice");
        }
        return null;
    }



    // Returns an unsaved list line holding the contract product's product, size, finishing method
    // and dates and the billing settings; without a product it returns an empty line.
    public ProductListPerCustomer createDummyPLPC(ContractProduct cp, ContractProductBilling cpb) {
        ProductListPerCustomer plpc = new ProductListPerCustomer();
        if (cp.getProduct() != null) {
            plpc.setProduct(cp.getProduct());
            plpc.setSizeDefinition(cp.getSizeDefinition());
            plpc.setFinishingMethod(cp.getFinishingMethod());

            plpc.setBillingMethod(cpb.getBillingMethod());
            plpc.setDateActive(cp.getStartDate());
            plpc.setDateInactive(cp.getEndDate());

            plpc.setChangesPerWeek(cpb.isChangesPerWeek());
            plpc.setPriceUsage(cpb.getPriceUsage());
            plpc.setInventoryBillingType(cpb.getInventoryBillingType());
            plpc.setRentPriceFrequency(cpb.isRentPricePerFrequency());
            plpc.setInvoiceFreqRelatedRentPrice(cpb.isInvoiceFreqRelatedRentPrice());
            plpc.setChargeWashesOnlyForCOG(cpb.getChargeWashesOnlyForCOG());
        }
        return plpc;
    }


    // Adds every contract attribute of groups 10 to 13 with a sequence above 0 to the contract as
    // a compliancy group attribute to insert. A load error is handled and then nothing is added.
    public void addAllGroupAttributesToContract(long contractID) throws ServerArchipelException {
        List<Integer> groupNumbers = new ArrayList<>();
        groupNumbers.add(10);
        groupNumbers.add(11);
        groupNumbers.add(12);
        groupNumbers.add(13);
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("groupNumber", SelectionCriteria.IN, groupNumbers, SelectionCriteria.AND);
        sc.addCondition("sequenceNumber", SelectionCriteria.GREATER, 0, SelectionCriteria.AND);
        ArrayList<ContractAttribute> contractAttributes = new ArrayList<>();
        try {
            contractAttributes = genericGetAll(sc, ContractAttribute.class);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }
        if (contractAttributes != null && !contractAttributes.isEmpty()) {
            ArrayList<CompliancyGroupAttributes> groupAttributes = new ArrayList<>();
            for (ContractAttribute contractAttribute : contractAttributes) {
                // The compliancy attribute takes the contract attribute's ID and is marked with
                // 'I' for insert.
                CompliancyGroupAttributes compliancyAttribute = new CompliancyGroupAttributes(contractAttribute.getID());
                compliancyAttribute.setContract(new Contract(contractID));
                compliancyAttribute.setDbFlag('I');
                groupAttributes.add(compliancyAttribute);
            }
            pdCompliancyGroupAttributes.storeAll(contractID, groupAttributes);
        }
    }



    // Returns the first reason the contract product cannot be released, or null. Billing, billing
    // method, residual value scheme, automatic sales, sales person and prices are checked in that
    // order.
    public String validateContractProductForRelease(long contractProductID) throws ServerArchipelException {
        ABSResourceBundle res = getResourceBundle("ContractComponents_Res");
        if (contractProductID <= 0) {
            return res.getString("msgInvalidContractProduct");
        }
        ContractProductBilling contractProductBilling = pdContractProductBilling.getMinimalInfo(contractProductID);
        ContractProductOrderDelivery cpod = new ContractProductOrderDelivery(contractProductID);
        ContractProductMiscellaneous cpm = pdContractProductMiscellaneous.getMinimalInfo(contractProductID);
        pdContractProductOrderDelivery.loadInfo(cpod);
        if (contractProductBilling == null) {
            return res.getString("msgMissingContractProductBilling");
        } else if (contractProductBilling.getBillingMethod() == -1) {
            // Billing methods below 5 need a residual value scheme.
            return res.getString("msgMissingBillingMethod");
        } else if (contractProductBilling.getBillingMethod() < 5
                && !pdContractProductAddBilling.existsResidualValueScheme(contractProductID)) {
            return res.getString("msgMissingResValueScheme");
        } else if (contractProductBilling.getChargeWashesOnlyForCOG() == 4
                && !pdContractProductOrderDelivery.isContractProductAutomaticSales(contractProductID)) {
            // A sales person is required when extended commission is in use, or when the sales
            // person must be kept without the zip sales employee module.
            return res.getString("msgInvalidSalesProduct");
        } else if (((this.hasModuleCommission() && this.isCommissionExtended()) || (!this.hasModuleZipSalesEmployee() && this.isKeepSalesPersonEnabled())) && cpm.getSalesEmployee()==null){
            return res.getString("msgMissingSalesPerson");
        }
        // Return-to-stock value 4 marks a buyout product, which adds the replacement price check.
        return this.pricesValidationForReleaseProduct(contractProductBilling, res, cpod.getAllowReturnToStock()==4);
    }


    // Releases the contract product only when validation returns no message; otherwise the message
    // is thrown.
    public void releaseContractProduct(long contractproductID) throws ServerArchipelException, ContractProductValidationException {
        String msg = validateContractProductForRelease(contractproductID);
        if (msg != null) {
            throw new ContractProductValidationException (msg);
        } else {
            pdContractProduct.updateRelease(contractproductID);
        }
    }


    /**
     * @param list              data to be stored
     * @param contractProductID contract product to be validated when it is released
     * @param <T>               GenericClass
     * @return List<T>          data that have been stored
     * @throws ServerArchipelException if exception occurs during data manipulation
     * @throws ContractProductValidationException  if the released contract product fails validation
     */
    public <T extends PersistentObject> ArrayList<T> genericStoreValidateContractProduct(ArrayList<T> list, long contractProductID) throws ServerArchipelException, ContractProductValidationException {

        // Each object is stored and then reloaded through the persistence delegate of its own
        // class, so the returned objects hold the stored state.
        for (T d : list) {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(d.getClass());
            pdTable.store(d);
            pdTable.load(d);
        }
        // A contract product that is already released is validated again after the change, and a
        // failure is thrown after the objects were stored.
        if (contractProductID > 0 && pdContractProduct.isReleased(contractProductID)) {
            String msg = this.validateContractProductForRelease(contractProductID);
            if (msg != null) {
                throw new ContractProductValidationException (msg);
            }
        }
        return list;
    }


	
 
	// Returns compliancy rules keyed by group: 10 billing, 11 pricing, 12 logistics and 13
	// miscellaneous take their rule from the contract product when the contract has that group.
	// Entries 14 (budget protection) and 15 (image care) are always added.
	public HashMap<Integer,DTOCompliancyProductAttributes> getComplianceRulesForContractAttribute(long contractID,
			long contractProductID) throws ServerArchipelException {
		HashMap<Integer,DTOCompliancyProductAttributes> map = pdCompliancyGroupAttributes.loadCompliancyAttributesForContract(
				contractID);

		DTOCompliancyProductAttributes dtoCompliancyProductAttributes = map.get(10);
		if (dtoCompliancyProductAttributes != null) {
			dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductBilling.getBillingCompliancyRuleForContractProduct(contractProductID));
		}

		dtoCompliancyProductAttributes = map.get(11);
		if (dtoCompliancyProductAttributes != null) {
			dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductBilling.getPricingCompliancyRuleForContractProduct(contractProductID));
		}

		dtoCompliancyProductAttributes = map.get(12);
		if (dtoCompliancyProductAttributes != null) {
			dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductOrderDelivery.getLogisticCompliancyRuleForContractProduct(contractProductID));
		}

		dtoCompliancyProductAttributes = map.get(13);
		if (dtoCompliancyProductAttributes != null) {
			dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductMiscellaneous
					.getMiscellaneousCompliancyRuleForContractProduct(contractProductID));
		}
		
		// for budget handling, we do not analyse the contract attribute
		dtoCompliancyProductAttributes = new DTOCompliancyProductAttributes();
		dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductBgProtection.getBgProtectionCompliancyRuleForContractProduct(contractProductID));
		dtoCompliancyProductAttributes.setCompliancyAttributes(
				new String[]{IContractFields.FIELDS.plpcBudgetProtectionField.getName()});
		map.put(14, dtoCompliancyProductAttributes);
		
		// for imagecare handling, we do not analyse the contract attribute
		dtoCompliancyProductAttributes = new DTOCompliancyProductAttributes();
		dtoCompliancyProductAttributes.setCompliancyRule(
				pdContractProductImageCare.getImageCareCompliancyRuleForContractProduct(contractProductID));
		dtoCompliancyProductAttributes.setCompliancyAttributes(
				new String[]{IContractFields.FIELDS.plpcImageCareField.getName()});
		map.put(15, dtoCompliancyProductAttributes);

		return map;
	}

	/**
	 * For a certain customer/product combination, get all prices valid at the current date.
	 */
	public Hashtable<Integer, GenericPrice> getAllProductListPerCustomerPrices(
		ProductListPerCustomer plpc) throws ServerArchipelException {

		// Prices valid today for a list line, keyed by price type; types without a price are left
		// out.
		Hashtable<Integer, GenericPrice> allPrices = new Hashtable<Integer, GenericPrice>(4);
		Date currDate = new Date(System.currentTimeMillis());
		
		IPricesPDHelper pricesPDHelper = Main.getBean(PricesPDHelper.class);
		GenericPrice gp = pricesPDHelper.findPrice(2,
                plpc, currDate, true);

		if (gp != null) {
			allPrices.put(2, gp);
		}

		//now set the flag for the washes
		pricesPDHelper.setWashCOGPriceSeparate(true);

		// COG charging 3 looks up price type 100, but the result is still stored under key 1 with
		// the other wash prices.
		if (plpc.getChargeWashesOnlyForCOG() == 3) {
			gp = pricesPDHelper.findPrice(
                    100,
                    plpc, currDate, true);
		} else {
			gp = pricesPDHelper.findPrice(1,
                    plpc, currDate, true);
		}

		// the wash price is always stored under key 1
		if (gp != null) {
			allPrices.put(1, gp);
		}

		gp = pricesPDHelper.findPrice(
            3, plpc, currDate);
		if (gp != null) {
			allPrices.put(3, gp);
		}

		gp = pricesPDHelper.findPrice(
            4, plpc, currDate);
		if (gp != null) {
			allPrices.put(4, gp);
		}
		
		gp = pricesPDHelper.findPrice(
            9, plpc, currDate);
		if (gp != null) {
			allPrices.put(9, gp);
		}
		
		gp = pricesPDHelper.findPrice(
            104, plpc, currDate);
		if (gp != null) {
			allPrices.put(104, gp);
		}
		
		gp = pricesPDHelper.findPrice(
            105, plpc, currDate);
		if (gp != null) {
			allPrices.put(105, gp);
		}
		
		return allPrices;
	}
	
	// Copies the primary contract's components, current general prep charge price and billing
	// comments onto a secondary contract. A component that cannot be loaded from the primary is
	// skipped.
	protected void copyPrimaryContractAttributes(long secondaryContractID,
			long primaryContractID) throws ServerArchipelException {
		
		ContractComponentGrmCharges grmCharges = buildSecondaryGrmCharges(
				secondaryContractID, primaryContractID);
		
		ContractComponentGrmSettings grmSettings = buildSecondaryGrmSettings(
				secondaryContractID, primaryContractID);
		
		ContractComponentBilling billing = buildSecondaryBilling(
				secondaryContractID, primaryContractID);
		
		ContractComponentPayment payment = buildSecondaryPayment(
				secondaryContractID, primaryContractID);
		
		ContractComponentMisc misc = buildSecondaryMisc(
				secondaryContractID, primaryContractID);
		
		ContractComponentBgProtection bgProtection =
				buildSecondaryBgProtection(secondaryContractID, primaryContractID);
		
		ArrayList<ContractBillingComments> billingComments = buildSecondaryBillingComments(
				secondaryContractID, primaryContractID);
		
		// The prep charge price is copied only together with the charges component.
		if(grmCharges != null) {
			pdContractComponentGrmCharges.create(grmCharges);
			ContractPrice grmChargePrice = (ContractPrice) pdContractPrice.getActualPrice(primaryContractID,
							new Date(System.currentTimeMillis()), ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
							ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);
			if (grmChargePrice != null) {
				grmChargePrice.setContract(new Contract(secondaryContractID));
				pdContractPrice.create(grmChargePrice);
			}
		}
		if(grmSettings != null)
			pdContractComponentGrmSettings.create(grmSettings);
		if(billing != null)
			pdContractComponentBilling.create(billing);
		if(payment != null)
			pdContractComponentPayment.create(payment);
		if(misc != null)
			pdContractComponentMisc.create(misc);
		if(bgProtection != null)
			pdContractComponentBgProtection.create(bgProtection);
		if(billingComments != null) {
			for(ContractBillingComments b : billingComments) {
				// A billing comment that fails to be created is handled and the remaining comments
				// are still copied.
				try {
					pdContractBillingComments.create(b);
				} catch(Exception e) {
					ExceptionHandlerServer.handle(e);
				}
			}
		}
		
		
	}
	
	// Loads the primary's component and gives it the secondary contract's ID; any load failure
	// gives null.
	protected ContractComponentBgProtection buildSecondaryBgProtection(
			long secondaryContractID, long primaryContractID) throws ServerArchipelException {
		ContractComponentBgProtection bgProtection =
				new ContractComponentBgProtection(primaryContractID);
		try {
			pdContractComponentBgProtection.loadInfo(bgProtection);
			bgProtection.setID(secondaryContractID);
		} catch(Exception ex) {
			bgProtection = null;
		}

		return bgProtection;
	}
	
	// Same pattern: the primary's component is loaded and renamed to the secondary ID, or null on
	// failure.
	protected ContractComponentMisc buildSecondaryMisc(long secondaryContractID,
			long primaryContractID) throws ServerArchipelException {
		ContractComponentMisc misc = new ContractComponentMisc(primaryContractID);
		
		try {
			pdContractComponentMisc.loadInfo(misc);
			misc.setID(secondaryContractID);
		} catch(Exception ex) {
			misc = null;
		}
		
		return misc;
	}
	
	
	// Same pattern for the payment component.
	protected ContractComponentPayment buildSecondaryPayment(long secondaryContractID,
			long primaryContractID) throws ServerArchipelException {
		ContractComponentPayment payment = new ContractComponentPayment(primaryContractID);
		
		try {
			pdContractComponentPayment.loadInfo(payment);
			payment.setID(secondaryContractID);
		} catch(Exception ex) {
			payment = null;
		}
		
		return payment;
	}
	
	// Same pattern for the billing component.
	protected ContractComponentBilling buildSecondaryBilling(long secondaryContractID, 
			long primaryContractID) throws ServerArchipelException {
		ContractComponentBilling billing = new ContractComponentBilling(primaryContractID);
		
		try {
			pdContractComponentBilling.loadInfo(billing);
			billing.setID(secondaryContractID);
		} catch(Exception ex) {
			billing = null;
		}
		
		return billing;
	}
	
	// Same pattern for the settings component.
	protected ContractComponentGrmSettings buildSecondaryGrmSettings(long secondaryContractID, 
			long primaryContractID) throws ServerArchipelException {
		ContractComponentGrmSettings grmSettings = new ContractComponentGrmSettings(primaryContractID);
		
		try {
			pdContractComponentGrmSettings.loadInfo(grmSettings);
			grmSettings.setID(secondaryContractID);
		} catch(Exception ex) {
			grmSettings = null;
		}
		
		return grmSettings;
	}
	
	// Same pattern; the budget protection part is cleared so it is not created with the charges.
	protected ContractComponentGrmCharges buildSecondaryGrmCharges(
			long secondaryContractID, long primaryContractID) throws ServerArchipelException {
		ContractComponentGrmCharges grmCharges = new ContractComponentGrmCharges(primaryContractID);
		
		try {
			pdContractComponentGrmCharges.loadInfo(grmCharges, false);
			grmCharges.setBudgetProtectionComponent(null);
			grmCharges.setID(secondaryContractID);
		} catch(Exception ex) {
			grmCharges = null;
		}
		
		return grmCharges;
	}
	
	// Loads the primary's billing comments and points each one at the secondary contract; any
	// failure gives null.
	protected ArrayList<ContractBillingComments> buildSecondaryBillingComments(long secondaryContractID,
			long primaryContractID) throws ServerArchipelException {
		ArrayList<ContractBillingComments> billingCommentsList = new ArrayList<ContractBillingComments>();
		
		try {
			billingCommentsList = pdContractBillingComments.getContractBillingCommentsForContractID(primaryContractID);
			billingCommentsList.stream().forEach(b -> b.setContract(new Contract(secondaryContractID)));
		} catch(Exception ex) {
			billingCommentsList = null;
		}
		
		return billingCommentsList;
	}
	
	/**
	 * Get the customers that can be added to the contract, depending on whether
	 * the contract is a primary or a secondary contract.
	 * @see IPDContractCustomer#getAvailableCustomersForAddingToPrimaryContract(long, long, long, long, String, long)
	 * @see IPDContractCustomer#getAvailableCustomersForAddingToSecondaryContract(long, long, long, long, String, long)
	 */
	public ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(
			long contractID, long currencyID,
			long nationalAccountID, long chainID, String customerName,
			long customerNumber) throws ServerArchipelException {
		// Category 3 lists the customers that can be added to a primary contract, category 1 those
		// for a secondary contract; other categories return null.
		int contractCategory = pdContract.getContractCategory(contractID);
		
		if(contractCategory == 3) {
			return pdContractCustomer.getAvailableCustomersForAddingToPrimaryContract(
					contractID, currencyID, nationalAccountID,
					chainID, customerName, customerNumber);
		} else if(contractCategory == 1) {
			return pdContractCustomer.getAvailableCustomersForAddingToSecondaryContract(
					contractID, currencyID, nationalAccountID,
					chainID, customerName, customerNumber);
		}
		
		return null;
	}
	
	// The link row is keyed by the secondary contract ID and records its primary.
	protected void linkSecondaryToPrimary(long secondaryContractID, long primaryContractID)
			throws ServerArchipelException {
		ContractPrimaryToSecLink link = new ContractPrimaryToSecLink(secondaryContractID);
		link.setPrimaryContractID(primaryContractID);

		pdContractPrimaryToSecLink.create(link);
	}
	
	
	/**
	 * Terminates all references to a contract. 
	 * If the contract is a primary contract, then this
	 * method takes care of all connected secondary contracts. 
	 */
	public void terminateContractReferences(Contract contract) throws ServerArchipelException {
		// Category 3 contracts also end the references of every linked secondary contract.
		terminateOneContractReferences(contract);
		if (contract.getCategory() == 3) {
			List<Long> secondaryContractIdList 
				= pdContractPrimaryToSecLink.getAllSecondaryContracts(contract.getID());
			for (long secondaryContractId : secondaryContractIdList) {
				Contract secondaryContract = genericLoadInfo(
						secondaryContractId, Contract.class);
				terminateOneContractReferences(secondaryContract);
			}
		}
	}
	

	// Ends the contract's price lists, updates general price lists whose contract list ended, and
	// ends contract customers, amendments and price lists per customer.
	public void terminateOneContractReferences(Contract contract) throws ServerArchipelException {
		pdContract.endContractPriceList(contract);
		pdContract.updateGeneralPriceListWhenContractPriceListEnded(contract);
		pdContract.endContractCustomers(contract);
		pdContract.endContractAmendments(contract);
		
		//end all the pricelistsper customer
		pdContract.endPriceListPerCustomers(contract);
	}

	// Stores a contract with its address and status, ends references when a termination date is
	// set, stores plants for category 4, and re-copies primary attributes when a secondary
	// contract gets a new primary.
	public void updateContractAndBothPricelists(Contract contract) throws ServerArchipelException {

		if (contract.getAddress() != null) {
			// ID -1 marks a new address
			if (contract.getAddress().getID() == -1L) {
				pdAddress.create(contract.getAddress());
			} else {
				pdAddress.store(contract.getAddress());
			}
		}

		// A status without a valid ID is resolved by its unique index before the contract is
		// stored.
		if ((contract.getStatus() != null) && (contract.getStatus().getID() <= 0L)) {
			pdStatus.loadByUniqueIndex(contract.getStatus());
		}
		
		pdContract.store(contract);
		
		// Any termination date other than the ABS max date ends the references right after the
		// store.
		if(ABSUtil.compareSQLDates(contract.getTerminationDate(), ABSUtil.getABSMaxDate()) != 0) {
			terminateContractReferences(contract);
		}
		
		if(contract.getCategory() == 4) {
			pdPlantsPerRSContract.storeAll(contract.getID(), contract.getPlantsPerRSContractList());
		}
		
		if(contract.getCategory() == 1) {
			//check whether contract is already assigned to a specific primary contract
			Contract primaryContract = pdContractPrimaryToSecLink.getPrimaryContract(contract.getID());
			// Only an existing link to a different primary triggers the copy; a secondary contract
			// with no link is left unchanged.
			if ((primaryContract != null) && (primaryContract.getID() != contract.getPrimaryContractID())) {
				// so the primary contract has changed => copy all the attributes from the primary contract to the secondary contract
				try{
					// The secondary's own components and current prep charge price are removed
					// first, ignoring ones that are missing, so the copy from the new primary does
					// not collide with them.
					pdContractComponentGrmCharges.remove(contract.getID(), false); 
				}catch(NoDataFoundException ne){}
				
				ContractPrice grmChargePrice = (ContractPrice) pdContractPrice.getActualPrice(contract.getID(),
						new Date(System.currentTimeMillis()), ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE, ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);
				if (grmChargePrice != null) {
					try{
						pdContractPrice.remove(grmChargePrice.getID());
					}catch(NoDataFoundException ne){}
				}
				try{
					pdContractComponentGrmSettings.remove(contract.getID(), false);
				}catch(NoDataFoundException ne){}
				try{
					pdContractComponentBilling.remove(contract.getID(), false);
				}catch(NoDataFoundException ne){}
				try{
					pdContractComponentPayment.remove(contract.getID(), false);
				}catch(NoDataFoundException ne){}
				try{
					pdContractComponentMisc.remove(contract.getID(), false);
				}catch(NoDataFoundException ne){}
				try{
					pdContractComponentBgProtection.remove(contract.getID(), false);
				}catch(NoDataFoundException ne){}
				// Copy first, then replace the link, so the stored link always names the primary
				// the attributes came from.
				copyPrimaryContractAttributes(contract.getID(), contract.getPrimaryContractID());	
				pdContractPrimaryToSecLink.remove(contract.getID());	
				linkSecondaryToPrimary(contract.getID(), contract.getPrimaryContractID());
			}
		}
		
	}
	
	/**
	 * This method stores a contract component and, if the contract has secondary contracts,
	 * stores the component for each of them as well.
	 */
	public void storeContractComponents(PersistentObject component) throws ServerArchipelException {
		// Stores the component on its own contract, then stores a matching copy on every secondary
		// contract linked to it. Components are keyed by contract ID, so the same object is
		// re-keyed per secondary and ends up with the last secondary's ID and timestamp.
		genericStore(component);
		long primaryContractID = component.getID();

		List<Long> secondaryIDList = pdContractPrimaryToSecLink.getAllSecondaryContracts(component.getID());

		for(long secondaryContractID : secondaryIDList) {
			if(component instanceof ContractComponentGrmCharges) {
				// the general prep charge price of the primary contract is passed on to the secondary contract
				ContractPrice grmChargePricePrimary =
					(ContractPrice)
						pdContractPrice.getActualPrice(
                            primaryContractID,
                            Date.valueOf(LocalDate.now()),
                            ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
                            ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);

				if (grmChargePricePrimary != null) {
					ContractPrice grmChargePriceSecondary =
						(ContractPrice)pdContractPrice.getActualPrice(
                                secondaryContractID, grmChargePricePrimary.getStartDate(),
								ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
                                ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);

					// When the secondary already has a prep charge price starting on the same day,
					// its amount is updated; otherwise the primary price is created as a new row
					// for the secondary.
					if (
                        (grmChargePriceSecondary != null)
                        && (ABSUtil.compareSQLDates(
                            grmChargePricePrimary.getStartDate(),
                            grmChargePriceSecondary.getStartDate()) == 0)) {
						grmChargePriceSecondary.setPrice(grmChargePricePrimary.getPrice());
						// set start date to max(primary startdate, secondary startdate)
						Date priceStartDate = grmChargePricePrimary.getStartDate();
						try {
							priceStartDate = ABSUtil.getMaxDate(priceStartDate,
									grmChargePriceSecondary.getStartDate());
						} catch (Exception ae) {
						}

						grmChargePriceSecondary.setStartDate(priceStartDate);
						pdContractPrice.store(grmChargePriceSecondary);
					} else {
						grmChargePricePrimary.setContract(new Contract(secondaryContractID));
						pdContractPrice.create(grmChargePricePrimary);
					}
				}
				component.setID(secondaryContractID);
				// handle contract component for budget protection
				ContractComponentBgProtection cbg =
						((ContractComponentGrmCharges) component).getBudgetProtectionComponent();
				// The budget protection part takes the secondary ID and the current timestamp when
				// it exists; a missing row is flagged 'I' so the store inserts it.
				if (cbg != null) {
					// set secondary ID in the contract component budget protection
					cbg.setID(secondaryContractID);
					// load update info for the component in the secondary contract
					try{
						POUpdateInfo poui= pdContractComponentBgProtection.lockAndGetUpdateInfo(cbg);
						if (poui != null) {
							cbg.setTimestamp(poui.getTimestamp());
							cbg.setSystemUserID(poui.getSystemUserID());
						}
					} catch(NoDataFoundException nnie) {
						cbg.setDbFlag('I');
					}
				}
			} else {
				component.setID(secondaryContractID);
			}
			
			// The secondary's current timestamp is loaded so the store passes the update check.
			PersistentObject tempComponent =
				genericLoadInfo(component.getID(), component.getClass());
			component.setTimestamp(tempComponent.getTimestamp());

			genericStore(component);
		}
	}


  
  // Creates the component on its contract and a copy on each linked secondary contract, copying
  // today's prep charge price for the charges component.
  public void createContractComponents(PersistentObject component)throws ServerArchipelException
  {
    genericCreate(component);
    long primaryContractID = component.getID();
    List<Long> secondaryIDList = pdContractPrimaryToSecLink.getAllSecondaryContracts(
        component.getID());
    
    for (long secondaryContractID : secondaryIDList)
    {
      if (component instanceof ContractComponentGrmCharges)
      {
        // Copy the current charge price to the secondary contract
        ContractPrice grmChargePrice = (ContractPrice) pdContractPrice.getActualPrice(
            primaryContractID, 
            new Date(System.currentTimeMillis()),
            ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
            ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);
        if (grmChargePrice != null)
        {
          // The same price object is re-pointed and created once per secondary contract.
          grmChargePrice.setContract(new Contract(secondaryContractID));
          pdContractPrice.create(grmChargePrice);
        }
        component.setID(secondaryContractID);

        ContractComponentBgProtection cbg = 
            ((ContractComponentGrmCharges)component).getBudgetProtectionComponent();
        if (cbg != null)
          cbg.setID(secondaryContractID);
      }
      else
        component.setID(secondaryContractID);
      
      genericCreate(component);
    }
  }
    
  // Reads the "contract" condition as the primary contract ID and removes it from the criteria.
  // Returns minimal info of each linked secondary contract, or null when there are no conditions
  // or no contract condition; other conditions are ignored.
  public ArrayList<ContractDTO> getSecondaryContracts(SelectionCriteria sc)throws ServerArchipelException
  {
    if (sc != null && !sc.getConditions().isEmpty())
    {    
      SelectionCriteria.ConditionObject co = sc.getConditionForField("contract");
      long id = -1;
      if (co != null)
      {
        id = (Long)co.value;
        sc.removeCondition(co);
      }
      
      if (id == -1)
        return null;
      
      
      ArrayList<ContractDTO> secondaryContracts = new ArrayList<>();

      ArrayList<Long> ids = pdContractPrimaryToSecLink.getAllSecondaryContracts(id);
      for (Long secondaryID : ids)
      {
        secondaryContracts.add(pdContract.getContractMinimalInfo(secondaryID));
      }
      
      return secondaryContracts;
    }
    
    return null;
  }
    
  // Terminates the contract and, for category 3, every linked secondary contract with the same
  // reason, competitor and date.
  public void terminateContract(CallbackObject pl, Contract contract, long lostReasonCodeID, long lostCompetitorID, long newTerminationDateLong, boolean shouldTerminateComponents) throws ServerArchipelException
  {
    terminateOneContract(pl, contract, lostReasonCodeID, lostCompetitorID, newTerminationDateLong, shouldTerminateComponents);
    
    if (contract.getCategory() == 3)
    {
      List<Long> secondaryContractIdList = pdContractPrimaryToSecLink.getAllSecondaryContracts(contract.getID());
      for (long secondaryContractId : secondaryContractIdList)
      {
        Contract secondaryContract = genericLoadInfo(secondaryContractId, Contract.class);
        
        terminateOneContract(pl, secondaryContract, lostReasonCodeID, lostCompetitorID, newTerminationDateLong, shouldTerminateComponents);
      }
    }
  }
  
  // Terminates one contract in steps reported to the listener: contract customers, price lists,
  // products and their miscellaneous data, discount lists, then the contract itself. Errors are
  // reported to the listener and handled; the listener is ended in every case.
  public void terminateOneContract(CallbackObject pl, Contract contract, long lostReasonCodeID, long lostCompetitorID, long newTerminationDateLong, boolean shouldTerminateComponents) throws ServerArchipelException
  {
    ProxyCallbackProgressListener proxyPL = null;
    
    ABSResourceBundle res = ABSResourceBundle.getBundle("TerminateContract_Res");
    
    proxyPL = new ProxyCallbackProgressListener(pl);
    
    try
    {
      if (proxyPL != null)
        proxyPL.startProcess();
      
      // Start working with progress listener - messages and bar
      proxyPL.setNoOfUnitsBar(3);
      
      proxyPL.setMessage(res.getString("msgStartUpdateCC"));
      pdContractCustomer.updateContractCustomersForTerminatedContract(
        contract.getID(), 
        newTerminationDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCC"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCPLC"));
      pdContractPriceList.updateContractPriceListsForTerminatedContract(
        contract,
        ABSUtil.fromDateToLong(contract.getEndDate()),
        newTerminationDateLong,
        shouldTerminateComponents);
      proxyPL.setMessage(res.getString("msgEndUpdateCPLC"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCP"));
      pdContractProduct.updateContractProductsForTerminatedContract(
          contract,
          newTerminationDateLong);
      pdContractProductMiscellaneous.updateContractProductsMiscForTerminatedContract(
          contract,
          newTerminationDateLong,
          lostReasonCodeID,
          lostCompetitorID);
      proxyPL.setMessage(res.getString("msgEndUpdateCP"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCDL"));
      pdContractDiscountList.updateContractDiscountListsForTerminatedContract(
          contract,
          newTerminationDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCDL"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateContract"));
      /*-- to call one UPDATE */
      pdContract.updateTerminatedContract(
              contract.getID(), 
              ABSUtil.fromDateToLong(contract.getStartDate()),
              lostReasonCodeID,
              lostCompetitorID,
              newTerminationDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateContract"));
      proxyPL.incrementBar(); 
    }
    catch(final Exception e)
    {
      if (proxyPL != null)
        proxyPL.setErrorMessage(e.getMessage());
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      if (proxyPL != null)
        proxyPL.endProcess(getSession());
    }
  }
  
  // Extends one contract in the same step order as termination, moving end dates from the current
  // end to the new end. Errors are reported and handled, and the listener is always ended.
  public void extendContract(CallbackObject pl, Contract contract, long contractEndDate, int newDuration, long newEndDateLong, long renegotiatedDateLong) throws ServerArchipelException
  {
    ProxyCallbackProgressListener proxyPL = null;
    ABSResourceBundle res = ABSResourceBundle.getBundle("ExtendContract_Res");
    
    proxyPL = new ProxyCallbackProgressListener(pl);
    
    try
    {
      if (proxyPL != null)
        proxyPL.startProcess();
      
      // Start working with progress listener - messages and bar
      proxyPL.setNoOfUnitsBar(3);
      
      proxyPL.setMessage(res.getString("msgStartUpdateCC"));
      pdContractCustomer.updateContractCustomersForExtendedContract(contract.getID(), contractEndDate, newEndDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCC"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCPLC"));
      pdContractPriceList.updateContractPriceListsForExtendedContract(contract, contractEndDate, newEndDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCPLC"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCP"));
      pdContractProduct.updateContractProductsForExtendedContract(contract, contractEndDate, newEndDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCP"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateCDL"));
      pdContractDiscountList.updateContractDiscountListsForExtendedContract(contract, contractEndDate, newEndDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateCDL"));
      proxyPL.incrementBar();
      
      proxyPL.setMessage(res.getString("msgStartUpdateContract"));
      /*-- to call one UPDATE */
      pdContract.updateExtendedContract(
              contract.getID(), 
              ABSUtil.fromDateToLong(contract.getStartDate()),
              newDuration,
              newEndDateLong,
              renegotiatedDateLong);
      proxyPL.setMessage(res.getString("msgEndUpdateContract"));
      proxyPL.incrementBar();
    }
    catch(final Exception e)
    {
      if (proxyPL != null)
        proxyPL.setErrorMessage(e.getMessage());
      ExceptionHandlerServer.handle(e);
    }
    finally
    {
      if (proxyPL != null)
        proxyPL.endProcess(getSession());
    }
  }
  
  // Stores a billing comment and copies its content onto the comment of the same type of each
  // linked secondary contract. Secondary contracts without such a comment are skipped, and the
  // passed object ends up re-keyed to the last one updated.
  public void storeContractBillingComments(ContractBillingComments comp) throws ServerArchipelException
  {
    genericStore(comp);
    
    long id = comp.getContract() != null ? comp.getContract().getID() : -1;
    
    List<Long> secondaryIDList = pdContractPrimaryToSecLink.getAllSecondaryContracts(id);
    for (long secondaryContractID : secondaryIDList)
    {
      // Find billing comments
      ContractBillingComments billingComments;
      try
      {
        billingComments = pdContractBillingComments.getContractBillingCommentsForIDAndType(
                secondaryContractID,
                comp.getType());
      }
      catch(Exception ex)
      {
        // move on
        billingComments = null;
      }
      
      if (billingComments != null)
      {
        comp.setContract(new Contract(secondaryContractID));
        comp.setID(billingComments.getID());
        comp.setTimestamp(billingComments.getTimestamp());
        genericStore(comp);
      }
    }  
  }
  
  // Creates a contract with its price lists, special size prices, amendments, purchase orders and
  // group attributes. Returns text listing price list codes that had to be changed because they
  // were already taken.
  public String addContractAndBothPricelists(Contract contract) throws ServerArchipelException
    {
      ABSResourceBundle resContract = ABSResourceBundle.getBundle("Contract_Res");
      long id = 0;
      boolean hasSpecialSizeChargePriceList = false;
      
      if(contract.getAddress() != null && contract.getAddress().getID()== -1)
        pdAddress.create(contract.getAddress());
      if(contract.getStatus() != null && contract.getStatus().getID()<=0)
        pdStatus.loadByUniqueIndex(contract.getStatus());
      
      // id holds the contract ID only for the check below; it is reused for the price list IDs
      // inside the loop.
      id = pdContract.create(contract);
      
      String oldCode;
      String message = "";
      StringBuilder sb = new StringBuilder("");
      if(id > 0)
      {
        for(GeneralPriceList gpl: contract.getContractGeneralPricelist())
        { 
          boolean saved = false;
          ContractPriceList cpl = gpl.getContractPriceList();
          // Flag 'V' marks an existing general price list, which is only stored; any other flag
          // creates a new one.
          if(cpl.getDbFlag()!= 'V')
          {
            oldCode = gpl.getCode();
            
          // On a duplicate code the list takes the type's highest numeric code and creation is
          // retried until it succeeds.
          while(!saved)
          {
             try
             {
                id = pdGeneralPriceList.create(gpl);
               gpl.setID(id);
               createSpecialSizePrices(gpl);
               saved = true;
             }
              catch(UniqueConstrainedException ex)
              {
                gpl.setCode(pdGeneralPriceList.getMaxNumericCodeForType(gpl.getPriceType()));
              }
          }
          // Each renamed list adds a line of old code, the saved-as text and the new code to the
          // returned message.
          if(!oldCode.equals(gpl.getCode()))
          {
            sb = sb.append(oldCode+" "+resContract.getString("txtSavedAs")+" "+gpl.getCode()+"\n");
          }
          }
          else
            pdGeneralPriceList.store(gpl);
          
          cpl.setGeneralPriceList(gpl);
          cpl.setContract(contract);
          pdContractPriceList.create(cpl);
          // Price type 12 marks a special size charge list already supplied with the contract.
          if(gpl.getPriceType() == 12)
            hasSpecialSizeChargePriceList = true;
        }
        
        // Without one, and with the one-off special size charge module, the active default type 12
        // lists in the contract's currency are linked.
        if(!hasSpecialSizeChargePriceList && hasModuleOneOffSpecialSizeCharge())
        {
          ArrayList<GeneralPriceList> specialSizeChargePriceLists = loadDefaultSpecialSizeChargePriceLists(contract);
          if(specialSizeChargePriceLists.size()!= 0)
          {
            for(GeneralPriceList specialSizeChargePriceList: specialSizeChargePriceLists)
                createContractPriceList(contract, specialSizeChargePriceList);
            }
        }
        
        for(ContractAmendment ca: contract.getContractAmendments())
        {
          ca.setContract(contract);
          pdContractAmendment.create(ca);
        }
        
        for (ContractPurchaseOrder cpo : contract.getContractPurchaseOrderList())
        {
            cpo.setContract(contract);
            pdContractPurchaseOrder.create(cpo);
        }
      }
      // Category 4 stores plants; every other category gets the standard compliancy group
      // attributes.
      if (contract.getCategory() == 4)
      {
        pdPlantsPerRSContract.storeAll(contract.getID(), contract.getPlantsPerRSContractList());
      }
      else
        contractService.addAllGroupAttributesToContract(contract.getID());
      
      if (contract.getCategory() == 1)
      {
        if ( hasModuleContractManagement() )
        {
          // A category 1 contract with a primary gets the primary's attributes and is linked to
          // it.
          if ( contract.getPrimaryContractID() > 0 )
          {
            contractService.copyPrimaryContractAttributes(contract.getID(), contract.getPrimaryContractID());       
            contractService.linkSecondaryToPrimary        (contract.getID(), contract.getPrimaryContractID());       
          }
        }
      }
     
      message = String.valueOf(sb);

    return message;
    }
  
  // Creates the purchase order; for a single-customer order only the first listed customer is
  // linked.
  public long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException
  {
    long contractPurchaseOrderID = pdContractPurchaseOrder.create(cpo, false);
    
    if (cpo.isSingleCustomerPO()
            && !ABSUtil.isEmpty(cpo.getContractPOCustomers()))
    {
      DTOContractPurchaseOrderCustomers dto = cpo.getContractPOCustomers().get(0);
      
      createContractPOCustomer(cpo, dto);
    }
    
    return contractPurchaseOrderID;
  }
  
  // Stores the order, then removes customers flagged 'D' and links those flagged 'I'; other flags
  // are ignored.
  public void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException
  {
    pdContractPurchaseOrder.store(cpo);
    
    if (cpo.isSingleCustomerPO()
            && !ABSUtil.isEmpty(cpo.getContractPOCustomers()))
    {
      for (DTOContractPurchaseOrderCustomers dto : cpo.getContractPOCustomers())
      {
         if (dto.getDbFlag() == 'D')
         {
            pdContractPOCustomer.removeContractPOCustomer(cpo.getID(), dto.getID());
         }
         else if (dto.getDbFlag() == 'I')
        {
           createContractPOCustomer(cpo, dto);
        }
      }
    }
  }
  
  // The link row is keyed by the purchase order ID and carries the contract customer and the
  // link's dates.
  private void createContractPOCustomer(ContractPurchaseOrder cpo, DTOContractPurchaseOrderCustomers dto) throws ServerArchipelException
  {
    ContractPOCustomer cpoc = new ContractPOCustomer(cpo.getID());
    
    cpoc.setContractCustomer(new ContractCustomer(dto.getID()));
    cpoc.setStartDateContractPOCustomer(dto.getStartDate());
    cpoc.setEndDateContractPOCustomer(dto.getEndDate());
    
    pdContractPOCustomer.create(cpoc);
  }
  
  // Fills each linked purchase order with the other orders it may be switched to, for purchase
  // order types 0 and 3 only; other types return the list unchanged.
  public ArrayList<DTOContractPONumber> filteredLinkedContractPOs(ArrayList<DTOContractPONumber> linkedContractPOs, long customerID, long lInvoiceDate) throws ServerArchipelException
  {
     Date invoiceDate = ABSUtil.fromLongToDate(lInvoiceDate);
     
     int contractPOType = pdContract.getPurchaseOrderTypeForCustomer(customerID);
     
     // Only purchase order types 0 and 3 get their available POs filtered
     if (contractPOType != 0 
             && contractPOType != 3)
         return linkedContractPOs;
     
     linkedContractPOs.stream().forEach((linkedCPO) ->
     {
         try
         {
             // Candidates are orders available for the customer, invoice date and invoiced value,
             // excluding the order itself, sorted by order number.
             linkedCPO.setAvailablePONumbersList((ArrayList<DTOContractPONumber>)
                pdContractPurchaseOrder.getAllCPOsAvailableForChanging(
                        customerID, 
                        invoiceDate,
                        linkedCPO.getInvoicedValue())
                        .stream()
                        .filter(availableCPO -> availableCPO.getID() != linkedCPO.getID())
                        .sorted((po1, po2) -> {
                                return po1.getPoNumber().compareTo(po2.getPoNumber()); 
                        })
                        .collect(Collectors.toList()));
            
            // Type 3 also compares invoice line types: a linked order without types accepts only
            // candidates without types; otherwise candidates without types or with all of its
            // types are kept.
            if (contractPOType == 3)
            {
                linkedCPO.setInvoiceLineTypes(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(linkedCPO.getID()));
                
                linkedCPO.getAvailablePONumbersList().stream().forEach(availablePO ->
                {
                    try
                    {
                        availablePO.setInvoiceLineTypes(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(availablePO.getID()));
                    }
                    catch(Exception ex1)
                    {
                        ExceptionHandler.handle(ex1);
                    }
                });
                
                linkedCPO.setAvailablePONumbersList((ArrayList<DTOContractPONumber>) linkedCPO
                    .getAvailablePONumbersList()
                    .stream()
                    .filter(availablePo -> linkedCPO.getInvoiceLineTypes().size() == 0
                            ? availablePo.getInvoiceLineTypes().size() == 0
                            : availablePo.getInvoiceLineTypes().size() == 0 || availablePo.getInvoiceLineTypes().containsAll(linkedCPO.getInvoiceLineTypes()))
                    .collect(Collectors.toList()));
            }
         }
         catch(Exception ex)
         {
             // An error for one linked order is handled and the others are still processed.
             ExceptionHandler.handle(ex);
         }
     });
        
     return linkedContractPOs;
  }
  
  // Moves invoice lines from each old purchase order to its new one and logs every move in its own
  // log job.
  public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber, String parentDialog) throws ServerArchipelException
  {
      ScheduledProcessLogFile logProcessing;
      AbsLogProcessJob absLogProcessJob = null;
      String message;
      IPDInvoiceLine pdInvoiceLine = Main.getBean(IPDInvoiceLine.class);
      
      for (Map.Entry<DTOContractPONumber, DTOContractPONumber> entry : contractPoList.entrySet())
      {
          DTOContractPONumber oldPO = entry.getKey();
          DTOContractPONumber newPO = entry.getValue();
          
          message = "Invoice PurchaseOrder: " + oldPO.getPoNumber() + " changed to " + newPO.getPoNumber();
          // The job variable is never assigned here, so each entry creates a new log job.
          logProcessing = createAbsLogProcessJob(parentDialog, message, absLogProcessJob);

          // A header ID of -1 means each old order's own invoice header is used; amount and line
          // text are read before the move so the log shows what was moved.
          double invoiceAmount = pdInvoiceLine.getInvoiceAmountForPO(oldPO.getID(), invoiceHeaderID == -1 ? oldPO.getInvoiceHeaderID() : invoiceHeaderID);
          String lineNumberAndDescription = pdInvoiceLine.getInvoiceLinesAndDescriptionConnectedToCPO(oldPO.getID(),  invoiceHeaderID == -1 ? oldPO.getInvoiceHeaderID() : invoiceHeaderID);
          
          pdInvoiceLine.changeContractPO(oldPO.getID(), newPO.getID(), invoiceHeaderID == -1 ?  oldPO.getInvoiceHeaderID() : invoiceHeaderID);
          
          try
          {
              message = getResourceBundle().getString("msgChangedPO") + " " + oldPO.getID() + " " + getResourceBundle().getString("withPO") + " " + newPO.getID() + getResourceBundle().getString("msgAmount") + " " + invoiceAmount;
              logProcessing.addMessageLinePlusNewLine(message, 1);
              
              message = getResourceBundle().getString("msgInvoiceAmount") + "  " + (invoiceHeaderID == -1 ? oldPO.getInvoiceNumber() : invoiceNumber) + getResourceBundle().getString("msgLines") + " " + lineNumberAndDescription ;
              logProcessing.addMessageLinePlusNewLine(message, 1);
          }
          catch(ServerArchipelException ex)
          {
              ExceptionHandlerServer.handleWithLogOnly(ex, "");
          }
          finally
          {
             // The log is ended even when writing a message failed.
             logProcessing.end();
          }
      }
  }

	// Creates a log job when none is given, adds a part with the process name, and returns a log
	// file named after the job with a yyyyMMdd_HHhmm time stamp. A failure to create the part is
	// logged only.
	public ScheduledProcessLogFile createAbsLogProcessJob(String name, String processNameForJobPart, AbsLogProcessJob absLogProcessJob) throws ServerArchipelException{
		if (absLogProcessJob == null){
	 		LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
	 		ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(name);
	 		absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
		}
		long absLogProcessJobID = -1;
		if (absLogProcessJob != null)
			absLogProcessJobID = absLogProcessJob.getID();
		
		AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();
		absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);
		absLogProcessJobPart.setProcessName(processNameForJobPart);
		try{
			if (absLogProcessJobPart != null){
				LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
				
				logProcessJob.createAbsLogProcessJobPart(absLogProcessJobPart);
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		}
		// Determine settings for logging
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(getSession().getCurrentBusinessUnit().getPlant());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		return new ScheduledProcessLogFile(name, sdf.format(Calendar.getInstance().getTime()), absLogProcessJobID, settingLogDestination);
	}
	// Links a special size charge list to the contract from today until the ABS max date, marked
	// as agreed.
	private void createContractPriceList(Contract contract,  GeneralPriceList specialSizeChargePriceList) throws ServerArchipelException
	{
		ContractPriceList contractPriceList = new ContractPriceList();
		contractPriceList.setContract(contract);
		contractPriceList.setGeneralPriceList(specialSizeChargePriceList);
		contractPriceList.setStartDate(new java.sql.Date(System.currentTimeMillis()));
		contractPriceList.setEndDate(ABSUtil.getABSMaxDate());
		contractPriceList.setAgreed(true);
		contractPriceList.setPriceType((short)specialSizeChargePriceList.getPriceType());
		pdContractPriceList.create(contractPriceList);
	}
	// Selects active default price lists of type 12 in the contract's currency.
	private ArrayList<GeneralPriceList> loadDefaultSpecialSizeChargePriceLists(Contract contract) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("pricetype", SelectionCriteria.EQUAL, 12, SelectionCriteria.AND);
	    sc.addCondition("defaultpricelist", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
	    sc.addCondition("active", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
	    sc.addCondition("currency", SelectionCriteria.EQUAL, contract.getCurrency().getID(), SelectionCriteria.AND);
	    return pdGeneralPriceList.getCollection(sc);
	}
	// Module checks below return false when the check itself fails, after logging it.
	private boolean hasModuleOneOffSpecialSizeCharge(){
		try{
			return AppServer.getInstance().hasModule("ONEOFFSPECIALSIZECHARGE");
		}catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		} 
		return false;  
	}
	private boolean hasModuleMerchandiseBuyoutCharge() {
		try{
			return  AppServer.getInstance().hasModule("MERCHANDISEBUYOUTCHARGE");
		}catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		} 
		return false;  
	}
	private boolean hasModuleChargeSpecialSize() {
		try{
			return  AppServer.getInstance().hasModule("CHARGESPECIALSIZE");
		}catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		} 
		return false;  
	}	
	public boolean hasModuleContactManager() {    
		 try
		 {    
			 return AppServer.getInstance().hasModule("CONTACTMANAGER");
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}    
	private boolean hasModuleContractManagement() {    
		 try    
		 {    
			 return AppServer.getInstance().hasModule("CONTRACTMANAGEMENT");
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}
	private boolean hasModuleCommission() {    
		 try    
		 {    
			 return AppServer.getInstance().hasModule("COMMISSION");
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}
	private boolean hasModuleZipSalesEmployee() {    
		 try    
		 {    
			 return AppServer.getInstance().hasModule("ZIPSALESEMPLOYEE");
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}
	// Failure to read the plant setting counts as disabled.
	private boolean isKeepSalesPersonEnabled() {    
		 try    
		 {    
			 return AppServer.getInstance().getBooleanSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "KEEPSALESPERSON");
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}
	// Extended commission means the plant setting equals 1.
	private boolean isCommissionExtended() {    
		 try    
		 {    
			 return AppServer.getInstance().getIntSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "COMMISSIONEXTENSION")==1;
		 }catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		} 		
		return false;    	  
	}
	// Moves a list line to another finishing method, for the whole customer or for a department,
	// distribution point or wearer function range. Depending on val it creates a new line or
	// updates the given one, copies prices and conversions, and updates every dependent record per
	// distribution point, logging counts.
	public void changeFinishingMethod(CallbackObject pl, String dialogCode, ProductListPerCustomer plpcOld,
									  ProductListPerCustomer plpcNew,int val,
									  long minDepID, long maxDepID, long minDepCode, long maxDepCode, 
									  long minDipID, long maxDipID, long minDipCode, long maxDipCode, 
									  long minFunctionID, long maxFunctionID, String minFunctionCode, String maxFunctionCode, long reasonCodeID, String reasonCode) throws ServerArchipelException
	{
		final String LOG_DIRECTORY = "ChangeFinishingMethod";
		ABSResourceBundle resPLPC = ABSResourceBundle.getBundle("ProductListPerCustomer_Res");
		ScheduledProcessLogFile processingLog = null;
		boolean showFunction = (plpcOld.getProduct().getTypeOfMerchandise() == 2);
		ProxyCallbackProgressListener proxyPL = null;
		try{
			processingLog = getChangeFMProcessLog(dialogCode, LOG_DIRECTORY);
			proxyPL = new ProxyCallbackProgressListener(pl);
			proxyPL.startProcess();
			
			// A new finishing method without a code is loaded in full, because the code is needed
			// for logging and the distribution point update.
			if(plpcNew.getFinishingMethod().getCode()==null || plpcNew.getFinishingMethod().getCode().equals(""))
				plpcNew.setFinishingMethod(genericLoadInfo(plpcNew.getFinishingMethod().getID(), FinishingMethod.class));
		
			changeFMShowMessageInitial(plpcOld, plpcNew, minDepCode, maxDepCode, minDipCode, maxDipCode, minFunctionCode, maxFunctionCode, reasonCode, resPLPC, processingLog, showFunction, proxyPL);	
			long sizeStarID = pdSizeDefinition.getSizeStarID();
			
			// val 0 creates a new line as a copy of the old one, valid from today until the max
			// date, with the new finishing method.
			if (val == 0 ){
				// Kept aside because loading the old line into plpcNew overwrites its finishing
				// method.
				FinishingMethod destinationFinMeth = plpcNew.getFinishingMethod();	
				plpcNew.setID(plpcOld.getID());
				pdProductListPerCustomer.load(plpcNew);
				plpcNew.setID(-1);
				plpcNew.setDateActive(Date.valueOf(LocalDate.now()));
				plpcNew.setDateInactive(ABSUtil.getABSMaxDate());
				plpcNew.setFinishingMethod(destinationFinMeth);

				// A finishing method without chips switches off both chipping rate options.
				if (!plpcNew.getFinishingMethod().isChipped()){
					plpcNew.setUseChippingRateDEE(0);
					plpcNew.setUseChippingRateExchangeCart(0);
				}
				// Budget usage 2 copies the old line's no-budget distribution points as inserts
				// for the new line.
				if(plpcOld.getBudgetUsage() == 2
						&& plpcOld.getAllPLPCDistribPointNoBudget() != null
						&& plpcOld.getAllPLPCDistribPointNoBudget().size() > 0){
					plpcNew.setAllPLPCDistribPointNoBudget(new ArrayList<PLPCDistribPointNoBudget>(plpcOld.getAllPLPCDistribPointNoBudget().size()));
					for(Iterator it = plpcOld.getAllPLPCDistribPointNoBudget().iterator(); it.hasNext();){
						PLPCDistribPointNoBudget noBudget = (PLPCDistribPointNoBudget)it.next();
						noBudget.setDbFlag('I');
						plpcNew.getAllPLPCDistribPointNoBudget().add(noBudget);
					}
				}
				pdProductListPerCustomer.create(plpcNew);
				showMessage(proxyPL, processingLog, resPLPC.getString("msgChangeFinishingMethod_5"));
			}
			// val 1 stores the given line from today with no end date.
			if(val == 1){
				plpcNew.setDateActive(new Date(System.currentTimeMillis()));
				plpcNew.setDateInactive(ABSUtil.getABSMaxDate());
				pdProductListPerCustomer.storeInfo(plpcNew);
				showMessage(proxyPL, processingLog,resPLPC.getString("msgChangeFinishingMethod_6"));
			}
			// Deactivate old finishing method
			if(minDepID == -1 && maxDepID == -1 && minDipID == -1 && maxDipID == -1 && minFunctionID == -1 && maxFunctionID == -1){
				plpcOld.setDateInactive(new Date(System.currentTimeMillis()));
				pdProductListPerCustomer.checkAndProcessForMBYO(plpcOld);
				pdProductListPerCustomer.storeInfo(plpcOld);
				showMessage(proxyPL, processingLog,resPLPC.getString("msgDateInactiveOldPLPC")+" "+plpcOld.getDateInactive().toString());
			}
			
			if (val == 0){
				// ProductConversion
				List<ProductConversionLine> pclList = pdProductConversionLine.getProductLineToConvertTo(plpcOld.getID(),-1,-1,-1);
				if(!pclList.isEmpty()){
					for(ProductConversionLine pcl: pclList){
						pcl.setSourcePLPC(new ProductListPerCustomer(plpcNew.getID()));
					}
				}else{
					pclList = pdProductConversionLine.getProductLineToConvertTo(-1,plpcOld.getID(),-1,-1);
					for(ProductConversionLine pcl: pclList){
						pcl.setDestinationPLPC(new ProductListPerCustomer(plpcNew.getID()));
					}
				}

				if(!pclList.isEmpty()){
					for(ProductConversionLine pcl: pclList){
						if(minDepID == -1 && maxDepID == -1 && minDipID == -1 && maxDipID == -1 && minFunctionID == -1 && maxFunctionID == -1){
							pdProductConversionLine.store(pcl);
						}else{
							pcl.setID(-1);
							pdProductConversionLine.create(pcl);
						}
					}
				}

				int pcfmRecordCount = 0;
				List<ProductConversion> pcList = pdProductConversion.getProductConversion(plpcOld.getCustomer().getID(), plpcOld.getProduct().getID(), -1);
				for(ProductConversion pc: pcList){
					// Conversion finishing method rows are switched both where the product is the
					// source and where it is the target.
					pcfmRecordCount += pdProductConversionFM.updateFinishingMethodID(pc.getID(), plpcOld.getFinishingMethod().getID(), -1, plpcNew.getFinishingMethod().getID());
				}

				pcList = pdProductConversion.getProductConversion(plpcOld.getCustomer().getID(), -1, plpcOld.getProduct().getID());
				for(ProductConversion pc: pcList){
					pcfmRecordCount += pdProductConversionFM.updateFinishingMethodID(pc.getID(), -1, plpcOld.getFinishingMethod().getID(), plpcNew.getFinishingMethod().getID());
				}

				if (!pclList.isEmpty() || pcfmRecordCount > 0){
		 			showMessage(proxyPL, processingLog, resPLPC.getString("msgChangeFinishingMethod_ProductConversion"));
				}
			}
			changeFMCopyCustomerPrices(plpcOld, plpcNew, resPLPC, processingLog, proxyPL);

			// process all distribution Points
			ArrayList<DistributionPoint> dips = pdDistributionPoint.getAllActiveDistrbutionPointsForSelection(plpcOld.getCustomer().getID(), minDepID, maxDepID, minDepCode, maxDepCode, minDipID, maxDipID, minDipCode, maxDipCode);
			// A customer without active distribution points in the range stops the process with an
			// error.
			if (dips == null || dips.size()==0) throw new ServerArchipelException(resPLPC.getString("msgChangeFinishingMethod_19") + " " + plpcOld.getCustomer().getNumber() );
			// Six bar units are reserved per distribution point.
			proxyPL.setNoOfUnitsBar(dips.size() * 6);
			for (DistributionPoint dip:dips){

				showMessage(proxyPL, processingLog, resPLPC.getString("msgChangeFinishingMethod_20") + " "+dip.getDistributionPointNumber() + " " + resPLPC.getString("msgChangeFinishingMethod_200")+ " " +dip.getDepartment().getNumber());
				changeFMPLPD(plpcOld, plpcNew, reasonCodeID, resPLPC, processingLog, proxyPL, sizeStarID, dip);
				changeFMDeliveryVar(plpcOld, plpcNew, resPLPC, processingLog, proxyPL, sizeStarID, dip);
				changeFMInternetOrder(plpcOld, plpcNew, resPLPC, processingLog, proxyPL, sizeStarID, dip);
				changeFMWearerInvUniqueItem(plpcOld, plpcNew, minFunctionID, maxFunctionID,
											minFunctionCode, maxFunctionCode, resPLPC, processingLog,
											proxyPL, sizeStarID, dip);
				changeFMWorkOrder(plpcOld, plpcNew, resPLPC, processingLog, proxyPL, sizeStarID, dip);
				changeFMPoolItems(plpcOld, plpcNew, resPLPC, processingLog, proxyPL, sizeStarID, dip);
				changeFMSoilTicket(plpcOld, plpcNew, minDepID, maxDepID, minDipID, maxDipID, resPLPC, processingLog, proxyPL, sizeStarID);
				changeFMDeliveryNote(plpcOld, plpcNew, resPLPC, processingLog, proxyPL, sizeStarID, dip);
			}
		} finally {
			try{
				if (processingLog != null) processingLog.end();
			}catch(Exception ex) { ExceptionHandlerServer.handleWithLogOnly(ex,getResourceBundle().getString("Error_closing_log")); }
			try{
				if (proxyPL != null) proxyPL.endProcess(getSession());
			}catch(Exception ex) { ExceptionHandlerServer.handleWithLogOnly(ex,""); }
		}
	}

	private void changeFMPoolItems(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew,
								   ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
								   ProxyCallbackProgressListener proxyPL, long sizeStarID,
								   DistributionPoint dip) throws ServerArchipelException {
		Customer cust = pdCustomer.getCustomerRelatedInfo(plpcOld.getCustomer().getID());
		if (cust != null){
			// Pick the customer the pool items belong to, depending on the customer relation type
			long customerRelated_id = cust.getID();
			// Relation codes 1 to 5 select the customer itself, its debtor, master account, common
			// customer or other customer as owner of the pool items; any other code uses the
			// customer.
			if(cust.getCustomerRelated() == 1)
				customerRelated_id = cust.getID();
			else if(cust.getCustomerRelated() == 2)
				customerRelated_id = cust.getDebtor().getID();
			else if(cust.getCustomerRelated() == 3)
				customerRelated_id = cust.getMasterAccount().getID();
			else if(cust.getCustomerRelated() == 4)
				customerRelated_id = cust.getCommonCustomer().getID();
			else if(cust.getCustomerRelated() == 5)
				customerRelated_id = cust.getOtherCustomer().getID();

			int countUpdatedUIPool = pdUniqueItem.updateFinishingMethodFoUniqueItemPool(dip.getID(), plpcOld.getProduct().getID(), plpcOld.getSizeDefinition().getID(), sizeStarID, plpcNew.getFinishingMethod().getID(), customerRelated_id);

			if (countUpdatedUIPool > 0)
				showMessage(proxyPL, processingLog,"\t"+countUpdatedUIPool+" "+resPLPC.getString("msgChangeFinishingMethod_32")+" "+resPLPC.getString("msgChangeFinishingMethod_21"));
		}
	}

	private void changeFMDeliveryNote(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew,
									  ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
									  ProxyCallbackProgressListener proxyPL, long sizeStarID,
									  DistributionPoint dip) throws ServerArchipelException {
		// The star size is passed as -1, meaning every size.
		long sizeID = sizeStarID==plpcOld.getSizeDefinition().getID() ? -1 : plpcOld.getSizeDefinition().getID();
		List<Integer> pnlCounted = pdPackingNoteLine.changePNLFinishingMethod(dip.getID(), plpcOld.getProduct().getID(), sizeID, plpcOld.getFinishingMethod().getID(), plpcNew.getFinishingMethod().getID());
		// The update returns updated count first and not-updated count second.
		int countUpdated = pnlCounted.get(0);
		int countNotUpdated = pnlCounted.get(1);

		showMessage(proxyPL, processingLog,"\t"+countUpdated+" "+resPLPC.getString("msgChangeFinishingMethod_77")+" "+resPLPC.getString("msgChangeFinishingMethod_21"));
		if (countNotUpdated > 0)
			showMessage(proxyPL, processingLog,"\t"+countNotUpdated+" "+resPLPC.getString("msgChangeFinishingMethod_77")+" "+resPLPC.getString("msgChangeFinishingMethod_22")+" "+resPLPC.getString("msgChangeFinishingMethod_23"));

		proxyPL.incrementBar();
	}



    
    
    
    



    
	/***************************************************************************
	 * Only when no department and distribution point range is given, change
	 * the finishing method on the soil ticket lines of the customer
	 * returned number array :
	 * 
	 * [0] = number of updated 
	 * [1] = number not updated
	 **************************************************************************/
    private void changeFMSoilTicket(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		long minDepID, long maxDepID, long minDipID, long maxDipID,
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL,
    		long sizeStarID) throws ServerArchipelException{

    	// Soil ticket lines are changed only without department and distribution point ranges; the
    	// bar is advanced either way.
    	if (minDepID == -1 && maxDepID == -1 && minDipID == -1 && maxDipID == -1) {
    		ArrayList<Integer> counts = pdSoilTicketLine.changeFinishingMethod(plpcOld.getCustomer().getID(), 
    				plpcOld.getProduct().getID(), 
    				plpcOld.getSizeDefinition().getID(), 
    				plpcOld.getFinishingMethod().getID(), 
    				plpcNew.getFinishingMethod().getID(),
    				sizeStarID);
    		int countUpdated = counts.get(0);
    		int countNotUpdated = counts.get(1);
    		showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_26") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
    		if (countNotUpdated > 0)
    			showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_26")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
    	}
        proxyPL.incrementBar();
    	
    }

    
	/***************************************************************************
	 * For each work order line
	 ***************************************************************************/
    private void changeFMWorkOrder(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        // Returns updated and not-updated counts for the work order lines at this distribution
        // point.
        ArrayList<Integer> counts = pdWorkOrderLine.changeFinishingMethod(dip.getID(),
        		plpcOld.getCustomer().getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = counts.get(0);
        int countNotUpdated = counts.get(1);
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_27") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_27")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    	
    }

	/***************************************************************************
	 * Change the finishing method of the unique items within the function range
	 * returned number array :
	 * 
	 * [0] = number of updated 
	 * [1] = number not updated
	 * [2] = number of unique item records updated 
	 **************************************************************************/
    private void changeFMWearerInvUniqueItem(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		long minFunctionID, long maxFunctionID, 
    		String minFunctionCode, String maxFunctionCode,
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        // The result holds updated and not-updated wearer inventory counts and the count of
        // updated unique items, limited to the function range and using the new line's start date.
        ArrayList<Integer> counts = pdUniqueItem.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID,
				minFunctionID,
				maxFunctionID,
				minFunctionCode,
				maxFunctionCode,
				plpcNew.getDateActive());
        int countUpdated = counts.get(0);
        int countNotUpdated = counts.get(1);
        int countUpdatedUI = counts.get(2);
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_28") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_28")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        showMessage(proxyPL, processingLog, "\t"+countUpdatedUI + " "+ resPLPC.getString("msgChangeFinishingMethod_29") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMInternetOrder(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        // Returns updated and not-updated counts for internet orders at this distribution point.
        ArrayList<Integer> counts = pdInternetOrder.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = counts.get(0);
        int countNotUpdated = counts.get(1);
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_25") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_25")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMDeliveryVar(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        // Returns updated and not-updated counts for delivery variations at this distribution
        // point.
        ArrayList<Integer> counts = pdDeliveryVariations.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = counts.get(0);
        int countNotUpdated = counts.get(1);
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_24") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_24")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMPLPD(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, long reasonCodeID,
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	    	
        // Also moves the rows from the old list line to the new one and records the reason code.
        ArrayList<Integer> counts = pdProductListPerDistributionPoint.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				plpcNew.getFinishingMethod().getCode(),
				sizeStarID,
				plpcOld.getID(),
				plpcNew.getID(),
				reasonCodeID
				);
        int countUpdated = counts.get(0);
        int countNotUpdated = counts.get(1);
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("lblConsumptionPoint_Text2") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("lblConsumptionPoint_Text2")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    }

    private void changeFMCopyCustomerPrices(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL) throws ServerArchipelException{

    	//copy all prices from old to new
        showMessage(proxyPL, processingLog, resPLPC.getString("msgCopyCustomerRentPrice"));
        // Rent, wash, rent discount and wash discount entries are copied from the old line ID to
        // the new one.
        pdCustomerRentPrice.copyCustomerRentPrice(plpcOld.getID(), plpcNew.getID());

        showMessage(proxyPL, processingLog, resPLPC.getString("msgCopyCustomerWashPrice"));
        pdCustomerWashPrice.copyCustomerWashPrice(plpcOld.getID(), plpcNew.getID());

        showMessage(proxyPL, processingLog, resPLPC.getString("msgCopyCustomerRentDiscount"));
        pdCustomerRentDiscount.copyCustomerRentDiscount(plpcOld.getID(), plpcNew.getID());

        showMessage(proxyPL, processingLog, resPLPC.getString("msgCopyCustomerWashDiscount"));
        pdCustomerWashDiscount.copyCustomerWashDiscount(plpcOld.getID(), plpcNew.getID());
    	
    }
    
	/***************************************************************************
	 * Depending on the log destination setting, also create an
	 * AbsLogProcessJob
	 * Init the Process Log file
	 ***************************************************************************/
    private ScheduledProcessLogFile getChangeFMProcessLog(String dialogCode, String LOG_DIRECTORY) throws ServerArchipelException{

        // A log job is created only when the log destination is set and is not file; otherwise the
        // job ID stays -1.
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(getSession().getCurrentBusinessUnit().getPlant());
        AbsLogProcessJob absLogProcessJob = null;
        long absLogProcessJobID = -1;
        if (settingLogDestination > -1 && settingLogDestination != ScheduledProcessLogFile.DESTINATION_FILE)
        {
            LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(dialogCode);
            absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
            absLogProcessJobID = (absLogProcessJob != null) ? absLogProcessJob.getID() : -1;
        }

        String logMask = ABSUtil.getUniqueMaskForLogFile();
        String folder = LOG_DIRECTORY;
        if (ABSFolders.getInstance().getLogFolder().length() > 0)
        	folder = ABSFolders.getInstance().getLogFolder()+File.separatorChar+LOG_DIRECTORY;
        // The log file goes into ChangeFinishingMethod below the log folder when one is
        // configured.
        return new ScheduledProcessLogFile("ChangeFinishingMethod", logMask, absLogProcessJobID, settingLogDestination, folder);
    }
	
	private void changeFMShowMessageInitial(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew,
											long minDepCode, long maxDepCode, long minDipCode, long maxDipCode,
											String minFunctionCode, String maxFunctionCode,
											String reasonCode,  ABSResourceBundle resPLPC,
											ScheduledProcessLogFile processingLog, boolean showFunction,
											ProxyCallbackProgressListener proxyPL){

        // Writes the header: customer, product, size, old and new finishing method, ranges and
        // reason, with labels padded to 32 characters.
        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblCustomer_Text"), 32, ' ')+": "
                + ABSUtil.rightPad(String.valueOf(plpcOld.getCustomer().getNumber()), 12, ' ')+" "
                + plpcOld.getCustomer().getName());

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblProduct_Text2"), 32, ' ')+": "
                + ABSUtil.rightPad(plpcOld.getProduct().getCode(), 12, ' ')+" "
                + plpcOld.getProduct().getDescription(getSession().getCurrentLanguage()));

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblSizeDefinition_Text"), 32, ' ')+": "
                + ABSUtil.rightPad(plpcOld.getSizeDefinition().getCode(), 12, ' ')+" "
                + plpcOld.getSizeDefinition().getDescription(getSession().getCurrentLanguage()));

        showMessage(proxyPL, processingLog, "");
        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("msgChangeFinishingMethod_17") + " "+ resPLPC.getString("lblFinishingMethod_Text"), 32, ' ')+": "
                + ABSUtil.rightPad( plpcOld.getFinishingMethod().getCode(), 12, ' ')+" "
                + plpcOld.getFinishingMethod().getDescription(getSession().getCurrentLanguage()));

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("msgChangeFinishingMethod_18") + " "+ resPLPC.getString("lblFinishingMethod_Text"), 32, ' ')+": "
                + ABSUtil.rightPad( plpcNew.getFinishingMethod().getCode(), 12, ' ')+" "
                + plpcNew.getFinishingMethod().getDescription(getSession().getCurrentLanguage()));

        showMessage(proxyPL, processingLog, "");

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblFromDepartment_Text"), 32, ' ') + ": " + minDepCode);

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblToDepartment_Text"), 32, ' ') + ": " + maxDepCode);

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblFromDistributionPoint_Text"), 32, ' ') + ": " + minDipCode);

        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblToDistributionPoint_Text"), 32, ' ') + ": " + maxDipCode);

        // Wearer function ranges are shown only for type 2 products.
        if (showFunction){
            showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblFromWearerFunction_Text"), 32, ' ') + ": " + minFunctionCode);
            showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblToWearerFunction_Text"), 32, ' ') + ": " + maxFunctionCode);
        }

        showMessage(proxyPL, processingLog, "");
        showMessage(proxyPL, processingLog, ABSUtil.rightPad(resPLPC.getString("lblReasonCode_Text"), 32, ' ') + ": " + reasonCode);
        showMessage(proxyPL, processingLog, "");
	}

    public void removeContractCustomerAndPriceListsPerCustomer(List<GeneralPriceList> generalPriceList,
    															long customerID, long contractCustomerID) throws ServerArchipelException {

    	// The customer's price lists per customer for each contract list are removed before the
    	// contract customer row.
    	for (GeneralPriceList gpl : generalPriceList) {
           pdPriceListPerCustomer.removePriceListPerCustomerForContractCustomer(gpl, customerID);
        }

        pdContractCustomer.remove(contractCustomerID);

    }
    
    public short getAvailablePriorityForCustomerAndPriceType(ContractCustomer contractCustomer, ContractPriceList cpl) throws ServerArchipelException {

    	// The lowest allowed priority comes from the add-customer process and is passed with the
    	// list's priority to find a free priority for the customer and price type.
    	ProcessAddCustomerToContract processAddCustomerToContract = Main.getBean(ProcessAddCustomerToContract.class);  
    	int minValue = processAddCustomerToContract.getMinValue(cpl, contractCustomer);
    	
    	return pdPriceListPerCustomer.getAvailablePriorityForCustomerAndPriceType(contractCustomer.getCustomer().getID(), cpl.getPriceType(), cpl.getPriority(), minValue);
    }
}
