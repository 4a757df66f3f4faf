package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PLPCDistribPointNoBudget;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductConversionLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDProductConversion;
import obvatia.dal.customer.IPDProductConversionFM;
import obvatia.dal.customer.IPDProductConversionLine;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ContractService  extends GenericService
{

	private IPDProductListPerCustomer pdProductListPerCustomer;
	private IPDCustomer pdCustomer;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDSizeDefinition pdSizeDefinition;
	private IPDUniqueItem pdUniqueItem;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDProductConversion pdProductConversion;
	private IPDContractPriceList pdContractPriceList;
	private IPDGeneralPriceList pdGeneralPriceList;
	private IPDProductConversionLine pdProductConversionLine;
	private IPDProductConversionFM pdProductConversionFM;
	public ScheduledProcessLogFile createAbsLogProcessJob(String name, String processNameForJobPart, AbsLogProcessJob absLogProcessJob) throws ServerArchipelException{
		if (absLogProcessJob == null){
	 		LogProcessJob logProcessJob = (LogProcessJob) Main.getBean(LogProcessJob.class);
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
				LogProcessJob logProcessJob = (LogProcessJob) Main.getBean(LogProcessJob.class);
				
				logProcessJob.createAbsLogProcessJobPart(absLogProcessJobPart);
			}
		}catch(Exception ex){
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		}
		// Determine settings for logging
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(getSession().getCurrentBusinessUnit().getPlant());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		ScheduledProcessLogFile logProcessing = new ScheduledProcessLogFile(name, sdf.format(Calendar.getInstance().getTime()), absLogProcessJobID, settingLogDestination);
		return logProcessing;
	}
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
	private ArrayList<GeneralPriceList> loadDefaultSpecialSizeChargePriceLists(Contract contract) throws ServerArchipelException
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("pricetype", 1, Integer.valueOf(12), 9);
	    sc.addCondition("defaultpricelist", 1, "Y", 9);
	    sc.addCondition("active", 1, "Y", 9);
	    sc.addCondition("currency", 1, Long.valueOf(contract.getCurrency().getID()), 9);
	    return pdGeneralPriceList.getCollection(sc);
	}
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
			
			if(plpcNew.getFinishingMethod().getCode()==null || plpcNew.getFinishingMethod().getCode().equals(""))
				plpcNew.setFinishingMethod((FinishingMethod)genericLoadInfo(plpcNew.getFinishingMethod().getID(), FinishingMethod.class));
		
			changeFMShowMessageInitial(plpcOld, plpcNew, minDepCode, maxDepCode, minDipCode, maxDipCode, minFunctionCode, maxFunctionCode, reasonCode, resPLPC, processingLog, showFunction, proxyPL);	
			long sizeStarID = pdSizeDefinition.getSizeStarID();
			
			if (val == 0 ){
				FinishingMethod destinationFinMeth = plpcNew.getFinishingMethod();	
				plpcNew.setID(plpcOld.getID());
				pdProductListPerCustomer.load(plpcNew);
				plpcNew.setID(-1);
				plpcNew.setDateActive(Date.valueOf(LocalDate.now()));
				plpcNew.setDateInactive(ABSUtil.getABSMaxDate());
				plpcNew.setFinishingMethod(destinationFinMeth);

				if (!plpcNew.getFinishingMethod().isChipped()){
					plpcNew.setUseChippingRateDEE(0);
					plpcNew.setUseChippingRateExchangeCart(0);
				}
				if(plpcOld.getBudgetUsage() == 2
						&& plpcOld.getAllPLPCDistribPointNoBudget() != null
						&& plpcOld.getAllPLPCDistribPointNoBudget().size() > 0){
					plpcNew.setAllPLPCDistribPointNoBudget(new ArrayList<PLPCDistribPointNoBudget>(plpcOld.getAllPLPCDistribPointNoBudget().size()));
					for(Iterator it2 = plpcOld.getAllPLPCDistribPointNoBudget().iterator(); it2.hasNext();){
						PLPCDistribPointNoBudget noBudget = (PLPCDistribPointNoBudget)it2.next();
						noBudget.setDbFlag('I');
						plpcNew.getAllPLPCDistribPointNoBudget().add(noBudget);
					}
				}
				pdProductListPerCustomer.create(plpcNew);
				showMessage(proxyPL, processingLog, resPLPC.getString("msgChangeFinishingMethod_5"));
			}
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
			if (dips == null || dips.size()==0) throw new ServerArchipelException(resPLPC.getString("msgChangeFinishingMethod_19") + " " + plpcOld.getCustomer().getNumber() );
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
		long sizeID = sizeStarID==plpcOld.getSizeDefinition().getID() ? -1 : plpcOld.getSizeDefinition().getID();
		List<Integer> pnlCounted = pdPackingNoteLine.changePNLFinishingMethod(dip.getID(), plpcOld.getProduct().getID(), sizeID, plpcOld.getFinishingMethod().getID(), plpcNew.getFinishingMethod().getID());
		int countUpdated = pnlCounted.get(0);
		int countNotUpdated = pnlCounted.get(1);

		showMessage(proxyPL, processingLog,"\t"+countUpdated+" "+resPLPC.getString("msgChangeFinishingMethod_77")+" "+resPLPC.getString("msgChangeFinishingMethod_21"));
		if (countNotUpdated > 0)
			showMessage(proxyPL, processingLog,"\t"+countNotUpdated+" "+resPLPC.getString("msgChangeFinishingMethod_77")+" "+resPLPC.getString("msgChangeFinishingMethod_22")+" "+resPLPC.getString("msgChangeFinishingMethod_23"));

		proxyPL.incrementBar();
	}
}
