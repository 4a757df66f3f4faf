package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.contract.IPDContractAttribute;
import obvatia.dal.contract.IPDContractCompliancy;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractDiscountList;
import obvatia.dal.contract.IPDContractPriceList;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductAddBilling;
import obvatia.dal.contract.IPDContractProductBilling;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductAttributeCompliancyStatus;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {
    
	
	private IPDContractPriceList pdContractPriceList;
	private IPDContractAttribute pdContractAttribute;
	private IPDContractProduct pdContractProduct;
	private IPDContractDiscountList pdContractDiscountList;
	private IPDContractProductAddBilling pdContractProductAddBilling;
	private IPDContractProductBilling pdContractProductBilling;
	private IPDContractCompliancy pdContractCompliancy;
	private IPDContractCustomer pdContractCustomer;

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
				if (priceTypeForCPL.isEmpty() && priceTypeForDPL.isEmpty()) {
					continue;
				}
				checkCustomerPriceLists(customer, priceTypeForCPL, contractID);
				checkDiscountPriceLists(customer, priceTypeForDPL, contractID);
			}
		}
		return commonPricingCompliancy;
	}


	private void checkDiscountPriceLists(DTOCustomerContractCompliancy customer, List<Integer> priceTypeForDPL,
			long contractID) throws ServerArchipelException {
		for (Integer discountType : priceTypeForDPL) {
			if (discountType.equals(2)) {
				customer.setPricingGroup(
						pdContractDiscountList.hasCustomerDiscountForRent(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			}else if (discountType.equals(1)) {
				customer.setPricingGroup(
						pdContractDiscountList.hasCustomerDiscountForWash(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			}
		}
	}

	private void checkCustomerPriceLists(DTOCustomerContractCompliancy customer,
			List<Integer> priceTypeForCPL, long contractID) throws ServerArchipelException {
		for (Integer priceType : priceTypeForCPL) {
			if (priceType.equals(2)) {
				customer.setPricingGroup(
						pdContractPriceList.hasCustomerPriceForRent(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(1)) {
				customer.setPricingGroup(
						pdContractPriceList.hasCustomerPriceForWash(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(4)) {
				customer.setPricingGroup(
						pdContractPriceList.hasCustomerPriceForSales(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(3)) {
				customer.setPricingGroup(
						pdContractPriceList.hasCustomerPriceForReplacement(contractID, customer.getID()));
				if (!customer.isPricingGroupCompliant()) {
				}
			}
		}
	}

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
		long contractID = pdContractProduct.getContractIDForContractProduct(contractProductID);
		ContractProductAddBilling product = new ContractProductAddBilling(contractProductID);
		try {
			pdContractProductAddBilling.load(product, logNoDataFound);
		}
		catch (Exception e) {
			// a failed load leaves the product with its defaults
		}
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
		try {
			pdContractProductAddBilling.storeInfo(contractProductAddBilling);
		}
		catch (NoDataFoundException e) {
			pdContractProductAddBilling.create(contractProductAddBilling);
		}
		
		// Store contract product billing compliancy rule
		pdContractProductBilling.updateCompliancyRuleFromAddBilling(contractProductAddBilling.getID(), contractProductAddBilling.getCompliancyRule());
	}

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

	public List<DTOProductCompliancyStatus> getProductPricingCompliancyStatus(long contractID,
			long customerID) throws ServerArchipelException {
		List<String> priceAttributesForContract = pdContractAttribute.getContractAttributesForPricing(contractID);
		List<Integer> priceTypeContractAttributes = new ArrayList<>();
		List<Integer> discountTypeContractAttributes = new ArrayList<>();
		getPriceTypesFromAttributes(priceAttributesForContract, priceTypeContractAttributes,discountTypeContractAttributes);
		List<DTOProductCompliancyStatus> contractProductsStatusList = pdContractProduct.getAllContractProductsForCompliancyStatus(contractID, customerID);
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
			dtoContractProduct.setNonCompliantAttributes(nonCompliantAttributes.indexOf(",") == 0 ? nonCompliantAttributes.substring(1)
			: nonCompliantAttributes.toString());
			DTOProductAttributeCompliancyStatus attributeCompliancyStatus = calculateProductAttributeCompliancyStatus(contractID,customerID, priceType,attributeDescription, dtoContractProduct);
			dtoContractProduct.getAttributes().add(attributeCompliancyStatus); 
			
		}
	}

	private DTOProductAttributeCompliancyStatus calculateProductAttributeCompliancyStatus(long contractID,long customerID, int priceType, String attributeDescription,DTOProductCompliancyStatus dtoContractProduct)throws ServerArchipelException {
        DTOProductAttributeCompliancyStatus attributeCompliancyStatus = new DTOProductAttributeCompliancyStatus();
		attributeCompliancyStatus.setAttributeDescription(attributeDescription);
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
				customer.setPricingGroup(pdContractPriceList.hasCustomerPriceForRentForContractProduct(contractID, customer.getID(), contractProductID));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(1)) {
				customer.setPricingGroup(pdContractPriceList.hasCustomerPriceForWashForContractProduct(contractID, customer.getID(), contractProductID));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(4)) {
				customer.setPricingGroup(pdContractPriceList.hasCustomerPriceForSalesForContractProduct(contractID, customer.getID(), contractProductID));
				if (!customer.isPricingGroupCompliant()) {
				}
			} else if (priceType.equals(3)) {
				customer.setPricingGroup(pdContractPriceList.hasCustomerPriceForReplacementForContractProduct(contractID, customer.getID(), contractProductID));
				if (!customer.isPricingGroupCompliant()) {
				}
			}
		}
	}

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

	private void checkIfCustomerHasContractPriceListsForProduct(long contractID,DTOCustomerContractCompliancy customer, long productID, long sizeDefinitionID,List<Integer> priceTypeContractAttributes)throws ServerArchipelException {
		if (!priceTypeContractAttributes.isEmpty()) {
			customer.setPricingGroup(
					pdContractPriceList.hasCustomerAllPriceListsFromContractForProduct(priceTypeContractAttributes,
							contractID, customer.getID(), productID, sizeDefinitionID));
		}
	}

	public List<DTOProductCompliancyStatus> getProductBgProtectionCompliancyStatus(long contractID, long customerID)throws ServerArchipelException {

		List<DTOProductCompliancyStatus> bgProtectionComponentCompliancy = pdContractProduct
				.getProductBgProtectionComponentCompliancyStatus(contractID, customerID);
		for (DTOProductCompliancyStatus dto : bgProtectionComponentCompliancy) {
			if (!dto.isCompliant()) {
				continue;
			}
			List<Integer> priceComponents = dto.getAttributes().stream()
					.filter(attribute -> "Y".equals(attribute.getContractValue()))
					.map(attribute -> getPriceComponentForBgProtection(attribute.getAttribute())).collect(Collectors.toList());
			if (priceComponents.isEmpty()) {
				continue;
			}
			Map<Long, Map<Integer, Boolean>> bgProtectionPricingCompliancy = pdContractPriceList
					.getProductBgProtectionPricingCompliancyStatus(contractID, customerID, priceComponents);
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
}
