package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.ProductService;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.contract.IPDCompliancyGroupAttributes;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductAddBilling;
import obvatia.dal.contract.IPDContractProductBilling;
import obvatia.dal.contract.IPDContractProductMiscellaneous;
import obvatia.dal.contract.IPDContractProductOrderDelivery;
import obvatia.dal.customer.IPDGeneralRentPrice;
import obvatia.dal.customer.IPDGeneralReplacementPrice;
import obvatia.dal.customer.IPDGeneralSalesPrice;
import obvatia.dal.customer.IPDGeneralWashPrice;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerDistributionPoint;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {


    private IPDProductListPerDistributionPoint pdProductListPerDistributionPoint;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDGeneralRentPrice pdGeneralRentPrice;
    private IPDGeneralSalesPrice pdGeneralSalesPrice;
    private IPDGeneralReplacementPrice pdGeneralReplacementPrice;
    private IPDGeneralWashPrice pdGeneralWashPrice;
    private ProductService productService;


    private IPDContractProduct pdContractProduct;
    private IPDContractProductAddBilling pdContractProductAddBilling;
    private IPDContractProductBilling pdContractProductBilling;
    private IPDCompliancyGroupAttributes pdCompliancyGroupAttributes;
    private IPDContractProductOrderDelivery pdContractProductOrderDelivery;
    private IPDContractProductMiscellaneous pdContractProductMiscellaneous;



    /**
     * Returns the size definitions of a product in the customer's contract. When a size star is
     * found, the sizes are taken from the product instead; the result is optionally filtered by
     * distribution point.
     */
    public ArrayList getAllProductContractSizes(long customerID, long productID, boolean takeSizesFromProductWhenSizeStar,
                                                long distributionPointID, boolean excludeConvertedPlpc, long fmID, long deliveryDate, Map<Long, ProductSize> productSizesMap) throws ServerArchipelException {
        ArrayList productContractSizeDefList;
        productContractSizeDefList = pdProductListPerCustomer.getProdContractSizeCollection(customerID,
                productID, excludeConvertedPlpc, fmID, ABSUtil.fromLongToDate(deliveryDate), productSizesMap);

        boolean foundStar = false;
        if (takeSizesFromProductWhenSizeStar) {
            foundStar = ifSizeStarExists(productContractSizeDefList);
        }
        if (takeSizesFromProductWhenSizeStar && foundStar) {
            productContractSizeDefList = productService
                    .getAllSizeDefinitionsForProductWithoutStar(productID);
            if (excludeConvertedPlpc) {
                List<SizeDefinition> sizesToBeRemoved = pdProductListPerCustomer.getConvertedPlpcSizeList(customerID,
                        productID, productContractSizeDefList);
                if (sizesToBeRemoved.size() > 0) {
                    Iterator it = productContractSizeDefList.iterator();
                    while (it.hasNext()) {
                        if (sizesToBeRemoved.indexOf((SizeDefinition) it.next()) >= 0) {
                            it.remove();
                        }
                    }
                }
            }
        }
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

        ProductListPerCustomer plpc = createDummyPLPC(cp, contractProductBilling);
        ArrayList<GeneralPriceList> priceLists = getContractPriceLists(new SelectionCriteria(),
                cp.getContract().getID());

        List<GeneralPriceList> rentList= priceLists.stream().filter(el -> el.getPriceType() == 2).collect(Collectors.toList());
        List<GeneralPriceList> washList= priceLists.stream().filter(el -> el.getPriceType() == 1).collect(Collectors.toList());
        List<GeneralPriceList> salesList= priceLists.stream().filter(el -> el.getPriceType() == 4).collect(Collectors.toList());
        List<GeneralPriceList> replaceList= priceLists.stream().filter(el -> el.getPriceType() == 3).collect(Collectors.toList());

        //for each rent price list find at least one rent price and if it's found and it is not in the future, exit the loop
        String errorMessage = null;
        if(rentList.isEmpty()) {
            errorMessage = validateRentPriceForReleaseContractProduct(contractProductBilling, res, new ArrayList<>());
        }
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
        int washPriceType = 1;
        if (plpc.getPriceUsage() == 1) {
            washPriceType = 4;
        } else if (plpc.getChargeWashesOnlyForCOG() == 1 || plpc.getChargeWashesOnlyForCOG() == 3) {
            washPriceType = 2;
        }
        return washPriceType;
    }


    public PricesPDHelper getPricesPDHelper(){
       return (PricesPDHelper) Main.getBean(PricesPDHelper.class);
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

        if (contractProductBilling.getBillingMethod() == 4
                && contractProductBilling.getProduct().getTypeOfMerchandise() == 3) {

            if (salesPricesList.isEmpty()) {
                return res.getString("msgMissingSalePrice");
            } else {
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

        if (needsWashPriceForBm4(contractProductBilling)
                || needsWashPriceForBM3(contractProductBilling)) {

            if (washPricesList.isEmpty()) {
                return res.getString("msgMissingWashPrice");
            } else {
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

        if (contractProductBilling.getBillingMethod() == 1
                || needsRentPriceForBM3(contractProductBilling)) {

            if (rentPricesList.isEmpty()) {
                return res.getString("msgMissingRentPrice");
            } else {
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


    public void addAllGroupAttributesToContract(long contractID) throws ServerArchipelException {
        List<Integer> groupNumbers = new ArrayList<>();
        groupNumbers.add(10);
        groupNumbers.add(11);
        groupNumbers.add(12);
        groupNumbers.add(13);
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("groupNumber", 17, groupNumbers, 9);
        sc.addCondition("sequenceNumber", 3, 0, 9);
        ArrayList<ContractAttribute> contractAttributes = new ArrayList<>();
        try {
            contractAttributes = genericGetAll(sc, ContractAttribute.class);
        } catch (ServerArchipelException e) {
            ExceptionHandler.handle(e);
        }
        if (contractAttributes != null && !contractAttributes.isEmpty()) {
            ArrayList<CompliancyGroupAttributes> groupAttributes = new ArrayList<>();
            for (ContractAttribute contractAttribute : contractAttributes) {
                CompliancyGroupAttributes compliancyAttribute = new CompliancyGroupAttributes(contractAttribute.getID());
                compliancyAttribute.setContract(new Contract(contractID));
                compliancyAttribute.setDbFlag('I');
                groupAttributes.add(compliancyAttribute);
            }
            pdCompliancyGroupAttributes.storeAll(contractID, groupAttributes);
        }
    }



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
            return res.getString("msgMissingBillingMethod");
        } else if (contractProductBilling.getBillingMethod() < 5
                && !pdContractProductAddBilling.existsResidualValueScheme(contractProductID)) {
            return res.getString("msgMissingResValueScheme");
        } else if (contractProductBilling.getChargeWashesOnlyForCOG() == 4
                && !pdContractProductOrderDelivery.isContractProductAutomaticSales(contractProductID)) {
            return res.getString("msgInvalidSalesProduct");
        } else if (((this.hasModuleCommission() && this.isCommissionExtended()) || (!this.hasModuleZipSalesEmployee() && this.isKeepSalesPersonEnabled())) && cpm.getSalesEmployee()==null){
            return res.getString("msgMissingSalesPerson");
        }
        return this.pricesValidationForReleaseProduct(contractProductBilling, res, cpod.getAllowReturnToStock()==4);
    }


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

        for (T d : list) {
            IPersistenceDelegate<T> pdTable = PersistenceDelegate.getPersistenceDelegateByPO(d.getClass());
            pdTable.store(d);
            pdTable.load(d);
        }
        if (contractProductID > 0 && pdContractProduct.isReleased(contractProductID)) {
            String msg = this.validateContractProductForRelease(contractProductID);
            if (msg != null) {
                throw new ContractProductValidationException (msg);
            }
        }
        return list;
    }


}
