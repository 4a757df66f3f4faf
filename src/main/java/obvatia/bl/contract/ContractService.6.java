package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.PriceTypeBySSChargeSpecialSize;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.ProductService;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDGeneralPriceList;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductGroup;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeBillGroupPerProdGroup;
import obvatia.dal.product.IPDSizeBillingGroup;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.pwb.IPDClientProdFinishingMethod;
import obvatia.dal.pwb.IPDCustomerResidentialSettings;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDProduct pdProduct;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDProductSize pdProductSize;
    private IPDSizeBillGroupPerProdGroup pdSizeBillGroupPerProdGroup;
    private IPDProductGroup pdProductGroup;
    private IPDCustomerResidentialSettings pdCustomerResidentialSettings;
    private IPDClientProdFinishingMethod pdClientProdFinishingMethod;
    private IPDGeneralPriceList pdGeneralPriceList;
    private IPDSizeBillingGroup pdSizeBillingGroup;
    private ProductService productService;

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
                if (nonStandardFMID == 0) {
                    throw new ServerArchipelException(resPLPC.getString("msgThere_areMultipleNotStandardPLPC") + "\r\n" +
                                                      (delete ? resPLPC.getString("msgStandardFMDelete_NotAllowed") :
                                                               resPLPC.getString("msgStandardFMInactive_NotAllowed")));
                }
                if (nonStandardFMID > 0) {
                    pdProductListPerCustomer.updateStandardForProduct(nonStandardFMID);
                    removeAllClientProductFMFilter(customerID, productID, nonStandardFMID);
                }
            } else {
                removeAllClientProductFMFilter(customerID, productID, productListPerCustomer.getFinishingMethod().getID());
            }
        }
    }

    protected void removeAllClientProductFMFilter(long customerID, long productID, long nonStandardFMID) throws ServerArchipelException {
        long finishingMethodID = pdProductListPerCustomer.getStandardFinishingMethodForCustomer(customerID, productID);
        ArrayList<Long> clientIDs = pdClientProdFinishingMethod.getALLClientProductFinishingMethodFilter(customerID, productID, nonStandardFMID);
        for (long clinetID : clientIDs) {
            pdClientProdFinishingMethod.updateURIBeforeRemove(clinetID, productID, nonStandardFMID, finishingMethodID);
        }
        pdClientProdFinishingMethod.removeAllForPLPC(customerID, productID, nonStandardFMID);
    }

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

    public ContractPriceList saveAllGeneralContractPrices(int priceType,
                                                          Contract contract,
                                                          ArrayList prices) throws ServerArchipelException {
        if (hasModuleChargeSpecialSize() && contract.isUseProdSizeSurchargePricing()) {
            setSizeBillingGroup(prices);
            List<GenericPrice> specialPrices = buildSpecialGeneralPrices(prices);
            prices.addAll(specialPrices);
        }
        IPricesPDHelper pricesPDHelper = (IPricesPDHelper) Main.getBean(PricesPDHelper.class);
        return pricesPDHelper.saveAllGeneralContractPrices(priceType, contract, prices);
    }

    private void setSizeBillingGroup(ArrayList prices) throws ServerArchipelException {
        for (GenericPrice price : (ArrayList<GenericPrice>) prices) {
            if (!(price instanceof GeneralRentPrice) &&
                !(price instanceof GeneralSalesPrice) &&
                !(price instanceof GeneralReplacementPrice)) {
                break;
            }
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
                generalRentPriceCopy.setPrice((price * (100 + sizeBillGroupPerPG.getSurchargePercentage())) / 100);
                specialRentPrices.add(generalRentPriceCopy);
            }
        }
        return specialRentPrices;
    }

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

    private int getSSSizeSpecialChargeOptions() {
        Plant plant = getSession().getCurrentBusinessUnit().getPlant();
        try {
            return AppServer.getInstance().getIntSettingValue(plant, "SIZESPECIALCHARGEOPTIONS");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return 0;
        }
    }

    public ArrayList getContractPriceLists(SelectionCriteria sc, long contractID) throws ServerArchipelException {
        ArrayList priceLists = null;
        try {
            priceLists = pdGeneralPriceList.loadBothPricelists(sc, contractID);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
        }
        return priceLists;
    }

    public ArrayList<GenericPrice> getAllGeneralImageCarePricesForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException {
        List<GenericPrice> contractAllPrice = new ArrayList<>();
        List<GeneralPriceList> contractPriceLists = getContractPriceLists(new SelectionCriteria(), contractID);
        List<GeneralPriceList> contractInsurancePriceLists = (ArrayList) contractPriceLists.stream()
                                                                                           .filter(generalPriceList -> generalPriceList.getPriceType() == 9)
                                                                                           .collect(Collectors.toList());
        Date date = new Date(System.currentTimeMillis());
        for (GeneralPriceList gpl : contractInsurancePriceLists) {
            contractAllPrice.addAll(getPricesPDHelper().findGeneralPrice(9, gpl, plpc, date, ABSUtil.getABSMaxDate(), true, true));
        }
        return (ArrayList<GenericPrice>) contractAllPrice;
    }

    public GenericPrice findGenericInsurancePriceForContractProduct(ProductListPerCustomer plpc, long contractID) throws ServerArchipelException {
        GenericPrice genericPrice = null;

        List<GeneralPriceList> contractPriceLists = getContractPriceLists(new SelectionCriteria(), contractID);
        List<GeneralPriceList> contractInsurancePriceLists = (ArrayList) contractPriceLists.stream()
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
}
