package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.billing.IPDSoilTicketLine;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.customer.IPDCustomerRentDiscount;
import obvatia.dal.customer.IPDCustomerRentPrice;
import obvatia.dal.customer.IPDCustomerWashDiscount;
import obvatia.dal.customer.IPDCustomerWashPrice;
import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {

	private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
    private IPDInternetOrder pdInternetOrder;
    private IPDUniqueItem pdUniqueItem;

	private IPDContractCustomer pdContractCustomer;

    private IPDDeliveryVariations pdDeliveryVariations;
    
    private IPDCustomerRentPrice pdCustomerRentPrice;
    
    private IPDCustomerWashPrice pdCustomerWashPrice;
    
    private IPDCustomerRentDiscount pdCustomerRentDiscount;
    
    private IPDCustomerWashDiscount pdCustomerWashDiscount;

    private IPDWorkOrderLine pdWorkOrderLine;

    private IPDSoilTicketLine pdSoilTicketLine;

    private IPDPriceListPerCustomer pdPriceListPerCustomer;
    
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

    	if (minDepID == -1 && maxDepID == -1 && minDipID == -1 && maxDipID == -1) {
    		ArrayList r = pdSoilTicketLine.changeFinishingMethod(plpcOld.getCustomer().getID(), 
    				plpcOld.getProduct().getID(), 
    				plpcOld.getSizeDefinition().getID(), 
    				plpcOld.getFinishingMethod().getID(), 
    				plpcNew.getFinishingMethod().getID(),
    				sizeStarID);
    		int countUpdated = ((Integer)r.get(0)).intValue();
    		int countNotUpdated = ((Integer)r.get(1)).intValue();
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
    	
        ArrayList r = pdWorkOrderLine.changeFinishingMethod(dip.getID(),
        		plpcOld.getCustomer().getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = ((Integer)r.get(0)).intValue();
        int countNotUpdated = ((Integer)r.get(1)).intValue();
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
    	
        ArrayList r = pdUniqueItem.changeFinishingMethod(dip.getID(), 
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
        int countUpdated = ((Integer)r.get(0)).intValue();
        int countNotUpdated = ((Integer)r.get(1)).intValue();
        int countUpdatedUI = ((Integer)r.get(2)).intValue();
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_28") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_28")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        showMessage(proxyPL, processingLog, "\t"+countUpdatedUI + " "+ resPLPC.getString("msgChangeFinishingMethod_29") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMInternetOrder(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        ArrayList r = pdInternetOrder.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = ((Integer)r.get(0)).intValue();
        int countNotUpdated = ((Integer)r.get(1)).intValue();
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_25") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_25")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMDeliveryVar(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, 
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	
        ArrayList r = pdDeliveryVariations.changeFinishingMethod(dip.getID(), 
    			plpcOld.getProduct().getID(), 
    			plpcOld.getSizeDefinition().getID(), 
    			plpcOld.getFinishingMethod().getID(), 
				plpcNew.getFinishingMethod().getID(),
				sizeStarID);
        int countUpdated = ((Integer)r.get(0)).intValue();
        int countNotUpdated = ((Integer)r.get(1)).intValue();
        showMessage(proxyPL, processingLog, "\t"+countUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_24") + " "+ resPLPC.getString("msgChangeFinishingMethod_21"));
        if (countNotUpdated > 0)
            showMessage(proxyPL, processingLog, "\t"+countNotUpdated + " "+resPLPC.getString("msgChangeFinishingMethod_24")+" "+resPLPC.getString("msgChangeFinishingMethod_22") + " " + resPLPC.getString("msgChangeFinishingMethod_23"));
        proxyPL.incrementBar();
    	
    }

    private void changeFMPLPD(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew, long reasonCodeID,
    		ABSResourceBundle resPLPC, ScheduledProcessLogFile processingLog,
    		ProxyCallbackProgressListener proxyPL, long sizeStarID, DistributionPoint dip) throws ServerArchipelException{
    	    	
        ArrayList r = pdProductListPerDistributionPoint.changeFinishingMethod(dip.getID(), 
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
        int countUpdated = ((Integer)r.get(0)).intValue();
        int countNotUpdated = ((Integer)r.get(1)).intValue();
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

        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(getSession().getCurrentBusinessUnit().getPlant());
        AbsLogProcessJob absLogProcessJob = null;
        long absLogProcessJobID = -1;
        if (settingLogDestination > -1 && settingLogDestination != 1)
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
        ScheduledProcessLogFile processingLog =	new ScheduledProcessLogFile("ChangeFinishingMethod", logMask, absLogProcessJobID, settingLogDestination, folder);
        return processingLog;
    }
	
	private void changeFMShowMessageInitial(ProductListPerCustomer plpcOld, ProductListPerCustomer plpcNew,
											long minDepCode, long maxDepCode, long minDipCode, long maxDipCode,
											String minFunctionCode, String maxFunctionCode,
											String reasonCode,  ABSResourceBundle resPLPC,
											ScheduledProcessLogFile processingLog, boolean showFunction,
											ProxyCallbackProgressListener proxyPL){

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

    	for (GeneralPriceList gpl : generalPriceList) {
           pdPriceListPerCustomer.removePriceListPerCustomerForContractCustomer(gpl, customerID);
        }

        pdContractCustomer.remove(contractCustomerID);

    }
    
    public short getAvailablePriorityForCustomerAndPriceType(ContractCustomer contractCustomer, ContractPriceList cpl) throws ServerArchipelException {

    	ProcessAddCustomerToContract processAddCustomerToContract = Main.getBean(ProcessAddCustomerToContract.class);  
    	int minValue = processAddCustomerToContract.getMinValue(cpl, contractCustomer);
    	
    	return pdPriceListPerCustomer.getAvailablePriorityForCustomerAndPriceType(contractCustomer.getCustomer().getID(), cpl.getPriceType(), cpl.getPriority(), minValue);
    }
}
