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

@Service
public class ContractService extends GenericService {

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

	//////////////////////////////////////////////////////////////////// addStandardDeliveryLine
	public long addStandardDeliveryLine(StandardDeliveryLine obj) throws ServerArchipelException{
		return addStandardDeliveryLine(obj, true, -1);
	}
	
	public long addStandardDeliveryLine(StandardDeliveryLine obj, boolean logUniqueConstrainedException) throws ServerArchipelException{
		return addStandardDeliveryLine(obj, logUniqueConstrainedException, -1);
	}
	
	public long addStandardDeliveryLine(StandardDeliveryLine sdl, boolean logUniqueConstrainedException, long routeAssistantTransaction_ID) throws ServerArchipelException{
		//1. check if exist PLPDP
		long plpdpID = pdProductListPerDistributionPoint.getPLPDPID(sdl.getProductListPerDistrPoint().getDistributionPoint().getID(), 
											sdl.getProductListPerDistrPoint().getProduct().getID(), 
											sdl.getProductListPerDistrPoint().getSizeDefinition().getID(),
											sdl.getProductListPerDistrPoint().getFinishingMethod().getID());
		if(plpdpID>0){
			
			sdl.getProductListPerDistrPoint().setID(plpdpID);
			ProductListPerDistributionPoint plpdp = new ProductListPerDistributionPoint(plpdpID);
			pdProductListPerDistributionPoint.loadInfo(plpdp);
			
			sdl.getProductListPerDistrPoint().setAdjustCircInventory(sdl.getProductListPerDistrPoint().getAdjustCircInventory());
			sdl.getProductListPerDistrPoint().setCountSequence(plpdp.getCountSequence());
			pdProductListPerDistributionPoint.store(sdl.getProductListPerDistrPoint());

		}else{
			int seq = pdProductListPerDistributionPoint.getMaxSequenceForDistributionPoint(sdl.getProductListPerDistrPoint().getDistributionPoint().getID())+1;
			sdl.getProductListPerDistrPoint().setCountSequence((short) seq);
			pdProductListPerDistributionPoint.create(sdl.getProductListPerDistrPoint());
			pdRentalQuantityAdjustment.storeAllForProductListPerDistribPoint(sdl.getProductListPerDistrPoint().getAllRentalQuantitiesAdjustment(), sdl.getProductListPerDistrPoint().getID());
			pdOnSiteInventoryAdjustment.storeAllForProductListPerDistribPoint(sdl.getProductListPerDistrPoint().getAllOnSiteInventories(), sdl.getProductListPerDistrPoint().getID());
		}
		
		//2. create Standard delivery line
		if(logUniqueConstrainedException){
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
		ArrayList<InternetOrder> internetOrders = pdInternetOrder.getNotProcessedForDistrPoint(sdl.getProductListPerDistrPoint().getDistributionPoint().getID());
		if( internetOrders != null && !internetOrders.isEmpty()) {
			Iterator<InternetOrder> it = internetOrders.iterator();
			long languageID1 = -1;
			Plant plant = new Plant(getSession().getCurrentBusinessUnit().getPlant().getID());
			pdPlant.loadInfo(plant);
			long languageID2 = plant.getLanguage().getID();
			while (it.hasNext()) {
				InternetOrder io = it.next();
				if(sdl.isActive(io.getDate()) && 
						sdl.getProductListPerDistrPoint().isCounted(io.getDate())) {
					ProductListPerCustomer plpc = new ProductListPerCustomer(sdl.getProductListPerCustomerID());
					pdProductListPerCustomer.loadInfo(plpc);
					
					if(languageID1 == -1) {
						pdCustomer.loadInfo(plpc.getCustomer());
						languageID1 = plpc.getCustomer().getLanguage().getID();
					}
					InternetOrderLine iol = new InternetOrderLine();
					iol.setProduct(sdl.getProductListPerDistrPoint().getProduct());
					iol.setSizeDefinition(sdl.getProductListPerDistrPoint().getSizeDefinition());
					iol.setFinishingMethod(sdl.getProductListPerDistrPoint().getFinishingMethod());
					iol.setType(sdl.getProductListPerDistrPoint().getOrderingMethod());
					if(sdl.getAllAmounts()!=null){
						Iterator<AmountPerDay> itAmt = sdl.getAllAmounts().iterator();
						while(itAmt.hasNext()){
							AmountPerDay amount = itAmt.next();
							if(amount.getDayNumber()==ABSUtil.getABSDayOfWeek(io.getDate()))
								iol.setStandardDeliveryAmount(amount.getAmount());
						}
					}

					if(plpc.getCustomCode() != null) iol.getProduct().setCode(plpc.getCustomCode());
					
					if(plpc.getCustomDescription() != null) 
						iol.getProduct().addDescription(new DescriptionObject('X', null, plpc.getCustomDescription()));
					else {
						// Try the customer's language first for the description,
						// then fall back to the plant's language if none is found.
						String description = pdProduct.getDescription(iol.getProduct().getID(), languageID1);
						if(description==null) {
							description = pdProduct.getDescription(iol.getProduct().getID(), languageID2);
						}
						
						iol.getProduct().addDescription(new DescriptionObject('X', null, description));
					}
						
					if (sdl.getProductListPerDistrPoint().getDistributionPoint().getDepartment() == null) {
						pdDistributionPoint.loadDepartmentInfo(sdl.getProductListPerDistrPoint().getDistributionPoint());
					}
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
					if(stdAmount==0) {
						iol.setStandardDeliveryAmount(stdAmount);
					}
					try {
						pdInternetOrder.createLine(io.getID(), iol);					
					} catch (Exception e) {
					}

				}
			}
		}
		
		//4. update any route assistant transactions that may have been created for this standard delivery line
		if(routeAssistantTransaction_ID > 0) //means if there was a route assistants transaction generated for the added standard delivery line
			pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, sdl);
		
		return sdl.getID();
	}

}
