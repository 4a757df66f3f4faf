package obvatia.bl.contract;
import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.MatOrderingInfo;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.ProductSize;
import obvatia.bl.scan.RecalculateEndDateForRentProcedures;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDRouteAssistantTransaction;
import obvatia.dal.contract.IPDContractProduct;
import obvatia.dal.contract.IPDContractProductPLPC;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDCustomerCostReportPrice;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDMatOrderingInfo;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.pwb.IPDClientProdFinishingMethod;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Service;

@Service
public class ContractService extends GenericService {

    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDCustomer pdCustomer;
    private IPDProduct pdProduct;
    private IPDSizeType pdSizeType;
    private IPDDistributionPoint pdDistributionPoint;
    private IPDStandardDeliveryLine pdStandardDeliveryLine;
    private IPDRouteAssistantTransaction pdRouteAssistantTransaction;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDGDTransaction pdGDTransaction;
    private IPDMatOrderingInfo pdMatOrderingInfo;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDProductSize pdProductSize;
    private IPDUniqueItem pdUniqueItem;
    private IPDWearerInventory pdWearerInventory;
    private IPDCustomerActivities pdCustomerActivities;
    private IPDClientProdFinishingMethod pdClientProdFinishingMethod;

    private IPDContractProduct pdContractProduct;
    private IPDContractProductPLPC pdContractProductPLPC;

    private IPDCustomerCostReportPrice pdCustomerReportPrice;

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

        boolean bExists = pdProductListPerCustomer.extstsProductListPerCustomer(plpc.getCustomer().getID(), plpc.getProduct()
                .getID());

        pdCustomer.loadInfo(plpc.getCustomer());
        pdProduct.createPgpcAndCustomerActivities(plpc.getProduct(), plpc.getCustomer());

        if (updateActualCostReportPrice)
            pdCustomerReportPrice.getActualPrice(plpc.getID(), new java.sql.Date(System.currentTimeMillis()));

        if (loadContractCode)
            plpc.setContractCode(pdProductListPerCustomer.getContractCodeForPLPC(plpc.getID()));

        long id = pdProductListPerCustomer.create(plpc);

        if (routeAssistantTransaction_ID > 0)
            pdRouteAssistantTransaction.updateRouteAssistantTransaction(routeAssistantTransaction_ID, plpc);

        ArrayList sdlLinesNew = reorganiseSDL(sdlLines);

        if (sdlLinesNew != null && sdlLinesNew.size() != 0) {

            Iterator it = sdlLinesNew.iterator();
            while (it.hasNext()) {
                StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();
                if (sdl.getID() == -1) {
                    sdl.setProductListPerCustomerID(id);

                    if (plpc.isUniqueLocation() && plpc.getLocation() != null)
                        sdl.setLocation(plpc.getLocation());
                    else {
                        if ((sdl.getLocation() == null || "".equalsIgnoreCase(sdl.getLocation().trim()))
                                && plpc.getLocation() != null)
                            sdl.setLocation(plpc.getLocation());
                    }

                    addStandardDeliveryLine(sdl, false);
                }
            }
        }

        /*
         * Garment Dispenser transaction if type of merchandise is GARMENT
         */
        if (plpc.getCustomer().isUsesGarmentDispenser()) {

            pdProduct.loadInfo(plpc.getProduct());

            if (plpc.getProduct().getTypeOfMerchandise() == 2) {

                pdSizeDefinition.loadInfo(plpc.getSizeDefinition());

                if (!bExists) {
                    // product not existing, new product line
                    CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(plpc.getCustomer().getID());
                    pdCustomerGarmentDispenser.loadInfo(cgd);

                    String sizeType = null;
                    if (cgd.getInterfaceI() == 6
                            || cgd.getInterfaceI() == 5)
                        sizeType = pdSizeType.getSizeTypeCodeForProduct(plpc.getProduct().getID());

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

            contractProductPLPC.setID(pdContractProduct.getContractProductForPLPC(plpc.getCustomer().getID(), plpc.getProduct()
                    .getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID()));

            if (contractProductPLPC.getID() > 0) {
                contractProductPLPC.setPlpc(new ProductListPerCustomer(id));
                pdContractProductPLPC.create(contractProductPLPC);
            }

        }

        return id;
    }

    private ArrayList<StandardDeliveryLine> reorganiseSDL(ArrayList sdlLines) {

        if (sdlLines == null || sdlLines.size() == 0)
            return null;

        ArrayList<StandardDeliveryLine> sdlLinesNew = new ArrayList<>();

        Iterator it = sdlLines.iterator();
        while (it.hasNext()) {
            StandardDeliveryLine sdl = (StandardDeliveryLine) it.next();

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
        return createGDTransaction(-1, type, customer, productCode, sizeCode, productDescription, productTransactionDate);
    }

    public void createGDTransaction(int type, Customer customer, String productCode, String sizeCode,
            String productDescription, java.sql.Date productTransactionDate, long productID) throws ServerArchipelException {
        String gdCode = pdGarmentDispenser.getFirstGarmentDispenserCode(customer.getID(), false);
        if (gdCode == null)
            throw new ServerArchipelException(getResourceBundle().getString("msgNoGarmDisenser"), getResourceBundle()
                    .getString("msgNoGarmDisenser"));

        long buID = pdCustomerActivities.getProcessBUForProduct(customer.getID(), productID);

        GDTransaction gdTransaction = createGDTransaction(buID, type, customer, productCode, sizeCode, productDescription,
                productTransactionDate);
        gdTransaction.setGarmentDispenserCode(gdCode);

        pdGDTransaction.create(gdTransaction);
    }

    public GDTransaction createGDTransaction(long buID, int type, Customer customer, String productCode, String sizeCode,
            String productDescription, java.sql.Date productTransactionDate) throws ServerArchipelException {

        /*
         * Garment Dispenser transaction
         */
        GDTransaction gdTransaction = new GDTransaction();
        gdTransaction.setBusinessUnit(buID > 0 ? new BusinessUnit(buID) : getSession().getCurrentBusinessUnit());
        gdTransaction.setCustomer(customer);
        gdTransaction.setGdTransactionType(type);
        gdTransaction.setCreationDate(new Timestamp(System.currentTimeMillis()));
        gdTransaction.setExportDate(null);
        gdTransaction.setAcceptDate(null);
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
        try {
            hasBDE = AppServer.getInstance().hasModule("BDE");
        } catch (Exception ex) {
            hasBDE = false;
        }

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

            int noRent = getPricesPDHelper().getNoOfPricesOutsidePLPCLifespan(productListPerCustomer, true);

            int noWash = 0;
            if (productListPerCustomer.getProduct().getTypeOfMerchandise() != 3)
                noWash = getPricesPDHelper().getNoOfPricesOutsidePLPCLifespan(productListPerCustomer, false);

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

        pdProductListPerCustomer.store(productListPerCustomer);

        pdProductListPerCustomer.updatePLPCForChargeRentOnStock(productListPerCustomer);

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

            RecalculateEndDateForRentProcedures r = (RecalculateEndDateForRentProcedures) Main
                    .getBean(RecalculateEndDateForRentProcedures.class);

            r.doRecalculate(null, productListPerCustomer.getCustomer().getNumber(), productListPerCustomer.getCustomer()
                    .getNumber(), productListPerCustomer.getProduct().getCode(), productListPerCustomer.getProduct().getCode(),
                    sizeDef, sizeDef, null, null, false, residualValueSchemeId);

        }
    }

    public java.sql.Date getNextDeliveryDate(java.sql.Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays) throws ServerArchipelException {
        DeliverySchemeProcedures deliverySchemesProcedures = (DeliverySchemeProcedures) Main
                .getBean(DeliverySchemeProcedures.class);
        return deliverySchemesProcedures.getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise,
                checkNonBusinessDays);
    }
}
