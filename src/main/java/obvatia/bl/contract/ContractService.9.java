package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.contract.IPDCompliancyGroupAttributes;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractBillingComments;
import obvatia.dal.contract.IPDContractComponentBgProtection;
import obvatia.dal.contract.IPDContractComponentBilling;
import obvatia.dal.contract.IPDContractComponentGrmCharges;
import obvatia.dal.contract.IPDContractComponentGrmSettings;
import obvatia.dal.contract.IPDContractComponentMisc;
import obvatia.dal.contract.IPDContractComponentPayment;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractPrice;
import obvatia.dal.contract.IPDContractPrimaryToSecLink;
import obvatia.dal.contract.IPDContractProductBgProtection;
import obvatia.dal.contract.IPDContractProductBilling;
import obvatia.dal.contract.IPDContractProductImageCare;
import obvatia.dal.contract.IPDContractProductMiscellaneous;
import obvatia.dal.contract.IPDContractProductOrderDelivery;
import obvatia.dal.customer.IPDAddress;
import obvatia.dal.customer.IPDPlantsPerRSContract;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {
	
	private IPDContractProductBilling pdContractProductBilling;
	private IPDContractCustomer pdContractCustomer;
	private IPDCompliancyGroupAttributes pdCompliancyGroupAttributes;
	private IPDContractProductOrderDelivery pdContractProductOrderDelivery;
	private IPDContractProductMiscellaneous pdContractProductMiscellaneous;
	private IPDContractProductBgProtection pdContractProductBgProtection;
	private IPDContractProductImageCare pdContractProductImageCare;
	private IPDAddress pdAddress;
	private IPDStatus pdStatus;
	private IPDContract pdContract;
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

		Hashtable<Integer, GenericPrice> allPrices = new Hashtable<Integer, GenericPrice>(4);
		Date currDate = new Date(System.currentTimeMillis());
		
		IPricesPDHelper pricesPDHelper = (IPricesPDHelper) Main.getBean(PricesPDHelper.class);
		GenericPrice gp = pricesPDHelper.findPrice(2,
                plpc, currDate, true);

		if (gp != null) {
			allPrices.put(2, gp);
		}

		//now set the flag for the washes
		pricesPDHelper.setWashCOGPriceSeparate(true);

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
				try {
					pdContractBillingComments.create(b);
				} catch(Exception e) {
					ExceptionHandlerServer.handle(e);
				}
			}
		}
		
		
	}
	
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
		terminateOneContractReferences(contract);
		if (contract.getCategory() == 3) {
			List<Long> secondaryContractIdList 
				= pdContractPrimaryToSecLink.getAllSecondaryContracts(contract.getID());
			for (long secondaryContractId : secondaryContractIdList) {
				Contract secondaryContract = (Contract) genericLoadInfo(
						secondaryContractId, Contract.class);
				terminateOneContractReferences(secondaryContract);
			}
		}
	}
	

	public void terminateOneContractReferences(Contract contract) throws ServerArchipelException {
		pdContract.endContractPriceList(contract);
		pdContract.updateGeneralPriceListWhenContractPriceListEnded(contract);
		pdContract.endContractCustomers(contract);
		pdContract.endContractAmendments(contract);
		
		//end all the pricelistsper customer
		pdContract.endPriceListPerCustomers(contract);
	}

	public void updateContractAndBothPricelists(Contract contract) throws ServerArchipelException {

		if (contract.getAddress() != null) {
			// ID -1 marks a new address
			if (contract.getAddress().getID() == -1L) {
				pdAddress.create(contract.getAddress());
			} else {
				pdAddress.store(contract.getAddress());
			}
		}

		if ((contract.getStatus() != null) && (contract.getStatus().getID() <= 0L)) {
			pdStatus.loadByUniqueIndex(contract.getStatus());
		}
		
		pdContract.store(contract);
		
		if(ABSUtil.compareSQLDates(contract.getTerminationDate(), ABSUtil.getABSMaxDate()) != 0) {
			terminateContractReferences(contract);
		}
		
		if(contract.getCategory() == 4) {
			pdPlantsPerRSContract.storeAll(contract.getID(), contract.getPlantsPerRSContractList());
		}
		
		if(contract.getCategory() == 1) {
			//check whether contract is already assigned to a specific primary contract
			Contract primaryContract = pdContractPrimaryToSecLink.getPrimaryContract(contract.getID());
			if ((primaryContract != null) && (primaryContract.getID() != contract.getPrimaryContractID())) {
				// so the primary contract has changed => copy all the attributes from the primary contract to the secondary contract
				try{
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
		genericStore(component);

		List<Long> secondaryIDList = pdContractPrimaryToSecLink.getAllSecondaryContracts(component.getID());

		for(long secondaryContractID : secondaryIDList) {
			if(component instanceof ContractComponentGrmCharges) {
				// the general prep charge price of the primary contract is passed on to the secondary contract
				ContractPrice grmChargePricePrimary =
					(ContractPrice)
						pdContractPrice.getActualPrice(
                            component.getID(),
                            Date.valueOf(LocalDate.now()),
                            ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
                            ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);

				if (grmChargePricePrimary != null) {
					ContractPrice grmChargePriceSecondary =
						(ContractPrice)pdContractPrice.getActualPrice(
                                secondaryContractID, grmChargePricePrimary.getStartDate(),
								ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE,
                                ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE);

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
			
			PersistentObject tempComponent =
				genericLoadInfo(component.getID(), component.getClass());
			component.setTimestamp(tempComponent.getTimestamp());

			genericStore(component);
		}
	}


}
