package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractAmendment;
import obvatia.dal.contract.IPDContractBillingComments;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractDiscountList;
import obvatia.dal.contract.IPDContractPOCustomer;
import obvatia.dal.contract.IPDContractPrice;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.contract.IPDContractPrimaryToSecLink;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductMiscellaneous;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDPlantsPerRSContract;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomers;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService
{
  private IPDContractPriceList pdContractPriceList ;
  private IPDGeneralPriceList pdGeneralPriceList ;
  private IPDContractProduct pdContractProduct ;
  private IPDContractDiscountList pdContractDiscountList ;
  private IPDContractCustomer pdContractCustomer ;
  private IPDContractProductMiscellaneous pdContractProductMiscellaneous ;
  private IPDAddress pdAddress ;
  private IPDStatus pdStatus ;
  private IPDContract pdContract ;
  private IPDContractAmendment pdContractAmendment ;
  private IPDContractPurchaseOrder pdContractPurchaseOrder ;
  private IPDPlantsPerRSContract pdPlantsPerRSContract ;
  private IPDContractBillingComments pdContractBillingComments ;
  private IPDContractPrimaryToSecLink pdContractPrimaryToSecLink ;
  private IPDContractPrice pdContractPrice ;
  private IPDContractPOCustomer pdContractPOCustomer ;
  
  public void createContractComponents(PersistentObject component)throws ServerArchipelException
  {
    genericCreate(component);
    List<Long> secondaryIDList = pdContractPrimaryToSecLink.getAllSecondaryContracts(
        component.getID());
    
    for (long secondaryContractID : secondaryIDList)
    {
      if (component instanceof ContractComponentGrmCharges)
      {
        // Copy the current charge price to the secondary contract
        ContractPrice grmChargePrice = (ContractPrice) pdContractPrice.getActualPrice(
            component.getID(), 
            new Date(System.currentTimeMillis()),
            ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
            ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);
        if (grmChargePrice != null)
        {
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
      
      
      ArrayList<ContractDTO> c = new ArrayList<>();

      ArrayList<Long> ids = pdContractPrimaryToSecLink.getAllSecondaryContracts(id);
      for (Long id1 : ids)
      {
        c.add(pdContract.getContractMinimalInfo(id1));
      }
      
      return c;
    }
    
    return null;
  }
    
  public void terminateContract(CallbackObject pl, Contract contract, long lostReasonCodeID, long lostCompetitorID, long newTerminationDateLong, boolean shouldTerminateComponents) throws ServerArchipelException
  {
    terminateOneContract(pl, contract, lostReasonCodeID, lostCompetitorID, newTerminationDateLong, shouldTerminateComponents);
    
    if (contract.getCategory() == 3)
    {
      List<Long> secondaryContractIdList = pdContractPrimaryToSecLink.getAllSecondaryContracts(contract.getID());
      for (long secondaryContractId : secondaryContractIdList)
      {
        Contract secondaryContract = (Contract) genericLoadInfo(secondaryContractId, Contract.class);
        
        terminateOneContract(pl, secondaryContract, lostReasonCodeID, lostCompetitorID, newTerminationDateLong, shouldTerminateComponents);
      }
    }
  }
  
  public void terminateOneContract(CallbackObject pl, Contract contract, long lostReasonCodeID, long lostCompetitorID, long newTerminationDateLong, boolean shouldTerminateComponents) throws ServerArchipelException
  {
    ProxyCallbackProgressListener proxyPL = null;
    
    ABSResourceBundle res = ABSResourceBundle.getBundle("TerminateContract_Res");
    
    if (pl != null)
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
  
  public void extendContract(CallbackObject pl, Contract contract, long contractEndDate, int newDuration, long newEndDateLong, long renegotiatedDateLong) throws ServerArchipelException
  {
    ProxyCallbackProgressListener proxyPL = null;
    ABSResourceBundle res = ABSResourceBundle.getBundle("ExtendContract_Res");
    
    if (pl != null)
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
  
  public String addContractAndBothPricelists(Contract contract) throws ServerArchipelException
    {
      ABSResourceBundle resContract = ABSResourceBundle.getBundle("Contract_Res");
      long id = 0;
      boolean hasSpecialSizeChargePriceList = false;
      
      if(contract.getAddress() != null && contract.getAddress().getID()== -1)
        pdAddress.create(contract.getAddress());
      if(contract.getStatus() != null && contract.getStatus().getID()<=0)
        pdStatus.loadByUniqueIndex(contract.getStatus());
      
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
          if(cpl.getDbFlag()!= 'V')
          {
            oldCode = gpl.getCode();
            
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
          if(gpl.getPriceType() == 12)
            hasSpecialSizeChargePriceList = true;
        }
        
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
  
  private void createContractPOCustomer(ContractPurchaseOrder cpo, DTOContractPurchaseOrderCustomers dto) throws ServerArchipelException
  {
    ContractPOCustomer cpoc = new ContractPOCustomer(cpo.getID());
    
    cpoc.setContractCustomer(new ContractCustomer(dto.getID()));
    cpoc.setStartDateContractPOCustomer(dto.getStartDate());
    cpoc.setEndDateContractPOCustomer(dto.getEndDate());
    
    pdContractPOCustomer.create(cpoc);
  }
  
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
             ExceptionHandler.handle(ex);
         }
     });
        
     return linkedContractPOs;
  }
  
  public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber, String parentDialog) throws ServerArchipelException
  {
      ScheduledProcessLogFile logProcessing;
      AbsLogProcessJob absLogProcessJob = null;
      String message;
      IPDInvoiceLine pdInvoiceLine = (IPDInvoiceLine)Main.getBean(IPDInvoiceLine.class);
      
      for (Map.Entry<DTOContractPONumber, DTOContractPONumber> entry : contractPoList.entrySet())
      {
          DTOContractPONumber oldPO = entry.getKey();
          DTOContractPONumber newPO = entry.getValue();
          
          message = "Invoice PurchaseOrder: " + oldPO.getPoNumber() + " changed to " + newPO.getPoNumber();
          logProcessing = createAbsLogProcessJob(parentDialog, message, absLogProcessJob);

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
             logProcessing.end();
          }
      }
  }
}
