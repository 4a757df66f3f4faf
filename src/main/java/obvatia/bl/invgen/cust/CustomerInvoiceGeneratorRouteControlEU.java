package obvatia.bl.invgen.cust;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.DeliveryDay;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.comparator.ComparatorPLPC;
import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;
import obvatia.bl.invgen.line.InvoiceLineSoilClean_Weighing;
import obvatia.bl.invgen.line.rent.InvoiceLineRentPeriodical;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderDiscount;
import obvatia.bl.invgen.line.sales.InvoiceLineSalesOrderPostageTransportCost;
import obvatia.bl.invgen.line.wash.InvoiceLineWashGenerator;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.billing.IPDCityCounty;
import obvatia.dal.billing.IPDStates;
import obvatia.dal.customer.IPDCustomerBudgetProtection;
import obvatia.dal.garment.IPDDeliveredQtyPerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Generates invoice lines for route invoicing in EU
 *
 */
@Service
@Scope("prototype")
public class CustomerInvoiceGeneratorRouteControlEU extends CustomerInvoiceGeneratorRouteControlParent {

    IPDStates pdStates;
    IPDCityCounty pdCityCounty;
    IPDCustomerBudgetProtection pdCustomerBudgetProtection;
    IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;
    IPDUniqueItem pdUniqueItem;
    IPDUniqueItemNonPool pdUniqueItemNonPool;
    IPDNonUniqueItem pdNonUniqueItem;
    IPDDeliveredQtyPerInventory pdDeliveredQtyPerInventory;
    IPDWorkOrder pdWorkOrder;
    /**
     * One TAB per nesting level indents log and warning lines.
     */
    public static final String TAB = "\t";

    /**
     * Aceasta metoda genereaza liniile de pe factura. Functia aceasta apeleaza
     * pe rand metodele specializate pentru generarea fiecarui tip de linie de
     * pe factura
     *
     * @param routeStop routeStop
     * @throws ServerArchipelException ServerArchipelException
     */
    @Override
    public void doGenerateInvoiceLines(RouteStop routeStop) throws ServerArchipelException {

        // Delivery dates are only gathered for direct-delivery customers that have line type 2 or
        // 5 defined. Otherwise the invoice entities keep whatever they held.
        if (invoiceHeader.getCustomer().isDirectInvDeliveries()
                && (isInvoiceLineTypeDefined(2)
                || isInvoiceLineTypeDefined(5))) {
            // The delivery notes are copied into a new list before being handed to the invoice
            // entities.
            ArrayList<PackingNote> deliveryNotes = new ArrayList<PackingNote>(getInitialCollection(CustomerCollection.DELIVERYNOTE));
            HashSet<Date> deliveryDates = getDistinctDeliveryDates(deliveryNotes);
            // set the delivery dates found on delivery notes
            getInvoiceEntities().setDeliveryDates(deliveryDates);

            // find the delivery dates without correspondent tickets to charge defined sdc for each delivery
            getInvoiceEntities().setDeliveryDatesNoCorrTickets(deliveryNotes,
                    getSettingOrModule().getSsSpcChargePerDelNot());
        }

        // rental lines
        if (getSettingOrModule().hasModule("BDE")
                && invoiceHeader.getCustomer().isDirectInvDeliveries()) {
            AbstractInvoiceLineRentGenerator rentGenerator = Main.getBean(InvoiceLineRentPeriodical.class);
            // set helper dates with the date of last day of invoice week
            ArrayList<java.sql.Date> helperDates = new ArrayList<java.sql.Date>();
            // The list holds exactly one date, the last day of the invoice-date week. It is stored
            // on the invoice entities before the periodical rent lines are generated.
            helperDates.add(ABSUtil.getDateLastDayOfWeek(invoiceHeader.getInvoiceDate()));
            getInvoiceEntities().setHelperDates(helperDates);
            rentGenerator.doGeneratePeriodicalLines(invoiceHeader);
        }

        // generate wash lines
        InvoiceLineWashGenerator washGenerator = Main.getBean(InvoiceLineWashGenerator.class);
        // The direct EU flag is set on the wash generator before its lines are generated.
        washGenerator.setDirectEUInvoiceRSC(true);
        washGenerator.doGenerateWashPeriodicalLines(invoiceHeader);

        // generate sales lines
        InvoiceLineSales salesLine = Main.getBean(InvoiceLineSales.class);
        salesLine.doGenerateDirectLinesEU(invoiceHeader);

        //discount lines for sales
        InvoiceLineSalesOrderDiscount salesOrderDiscountLine
                = Main.getBean(InvoiceLineSalesOrderDiscount.class);
        salesOrderDiscountLine.doGenerateDirectLines(invoiceHeader);

        //Postage, transportCost and InsuranceCosts default lines for sales
        InvoiceLineSalesOrderPostageTransportCost postageLine
                = Main.getBean(InvoiceLineSalesOrderPostageTransportCost.class);
        postageLine.doGenerateDirectLines(invoiceHeader);

        // generate weighing lines based on previously calculated values
        InvoiceLineSoilClean_Weighing soilCleanWeighingLine
                = Main.getBean(InvoiceLineSoilClean_Weighing.class);
        // Weighing lines are generated twice, first with false and then with true, so both
        // variants appear on the invoice.
        soilCleanWeighingLine.doGeneratePeriodicalLines(invoiceHeader, false);
        soilCleanWeighingLine.doGeneratePeriodicalLines(invoiceHeader, true);

        // show garment warnings such as: no wear rental!!!
        showWINVWarnings(parameters, invoiceHeader.getInvoiceDate());
        // most of input data should be transferred into processed entities for
        // future processing 
        saveCustomerInitialCollectionIntoProcessedInvoiceEntities();
    }

    /**
     * Copies the delivery notes, soil and clean tickets and sales history lines into the processed
     * collections. Sales history lines always come from an empty list in this class.
     */
    private void saveCustomerInitialCollectionIntoProcessedInvoiceEntities()
            throws ServerArchipelException {
        ProcessedCustomerCollections processedInvoiceEntities = getInvoiceEntities().getProcessedInvoiceEntities();
        processedInvoiceEntities.getProcessedDeliveryNotes().
                addAll(getInitialCollection(CustomerCollection.DELIVERYNOTE));
        processedInvoiceEntities.getProcessedSoilTickets().
                addAll(getInitialCollection(CustomerCollection.SOILTICKET));
        processedInvoiceEntities.getProcessedCleanTickets().
                addAll(getInitialCollection(CustomerCollection.CLEANTICKET));
        processedInvoiceEntities.getSalesHistoryLines().
                addAll(getInitialCollection(CustomerCollection.SALESHISTORYLINES));
    }

    /**
     * Create invoice header object for this invoice generator
     * @param invoiceParametersForCustomerDTO invoiceParametersForCustomerDTO
     * @param customer customer
     * @param invoiceHeaderCreator invoiceHeaderCreator
     * @return invoiceHeader
     * @throws ServerArchipelException Can't create invoice header obj
     */
    protected InvoiceHeader createInvoiceHeaderObject(InvoiceParametersForCustomerDTO invoiceParametersForCustomerDTO,
            Customer customer, InvoiceHeaderCreator invoiceHeaderCreator) throws ServerArchipelException {
        // create invoice header for direct invoice
        InvoiceHeader invoiceHeader = invoiceHeaderCreator.createInvoiceHeaderObject(this, customer,
                invoiceParametersForCustomerDTO, getInvoiceEntities().getDirectInvoiceFrequency());
        // Start and end date are both the global invoice date, so the header covers a single day.
        invoiceHeader.setEndDate(getGlobalParam().getInvoiceDate());
        invoiceHeader.setInvoiceType(1);
        invoiceHeader.setStartDate(getGlobalParam().getInvoiceDate());
        invoiceHeader.setRouteControl(invoiceParametersForCustomerDTO.getRouteControl());
        invoiceHeader.setStop(invoiceParametersForCustomerDTO.getStop());
        invoiceHeader.setRouteStop(invoiceParametersForCustomerDTO.getRouteStop());
        invoiceHeader.setStatus(getInvoiceEntities().getStatusInvoice().
                get("2"));
        invoiceHeader.setInvoiceBusinessUnit(invoiceParametersForCustomerDTO.getInvoiceBU());
        // get default cost center
        ArrayList<CostCenter> costCenters = getInitialCollection(CustomerCollection.COSTCENTERS);
        // The first cost center returned becomes the default. A null or empty list leaves the
        // header without a cost center.
        if (costCenters != null && costCenters.size() != 0) {
            invoiceHeader.setCostCenter(costCenters.get(0));
        }
        // set garment rent stop date if it is the case
        if (utilityBean == null) {
            utilityBean = Main.getBean(CustomerInvoice_UtillityBean.class);
        }
        utilityBean.setGarmentRentStop(invoiceHeader, getInvoiceEntities(), parentInvoiceGenerator);

        // load customer billing info
        loadCustomerBillingInfo(invoiceHeader);

        CustomerBillingInfo billingInfo = invoiceHeader.getDebtor().
                getCustomerBillingInfo();

        // check statement settings
        checkStatementSettings(customer, invoiceHeader, billingInfo);

        // define skip variables
        utilityBean.defineSkipVariables(
                invoiceParametersForCustomerDTO,
                getInvoiceEntities(),
                getSettingOrModule(),
                invoiceHeader.getInvoiceDate());
        try {
            // An IOException here is only printed. The header is still returned and invoicing
            // continues.
            checkNotProcessedNotes(
                    invoiceHeader.getCustomer(), invoiceHeader.getInvoiceBusinessUnit(),
                    ABSUtil.getABSMinDate(), invoiceHeader.getInvoiceDate(), true, false,
                    true, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return invoiceHeader;
    }

    /**
     * Is this customer visited or has moved stops?
     * @param routeStop routeStop
     * @param customer customer
     * @param invoiceDate invoiceDate
     * @return if this customer is visited or has moved stops
     */
    @Override
    protected boolean validateCustomerAndLogInfo(RouteStop routeStop, Customer customer, Date invoiceDate)
            throws ServerArchipelException {
        // Per-customer actions and logging run even for customers that are not visited. Delivery
        // and budget details are only loaded for visited ones.
        actionsAfterSwitchingCustomer(customer);
        logCustomerInformation(customer);
        // is customer visited or has moved stops
        if (!isCustomerVisitedOrHasMovedStops(routeStop, customer, invoiceDate)) {
            // customer is not visited or has no moved stops
            return false;
        }
        // load customer info for delivery and linen delivery days
        initializeCustomerDetails(customer);

        // customer is visited or has moved stops
        return true;
    }

    /**
     * This invoice has no CREDITLOSS
     * @throws ServerArchipelException Can't create invoice header object
     */
    protected void createAnOtherInvoiceHeader_for_CREDIT_LOSS() throws ServerArchipelException {
        // Lines with CREDIT LOSS are included in INVOICE HEADER, no other separate invoice header for CREDIT LOSS lines
    }

    /**
     * Save invoice header and lines
     * @param invoiceEntities invoiceEntities
     * @param parameters parameters
     * @return first invoice header resulted from splitting invoice, or null if no invoice was created
     * @throws ServerArchipelException ServerArchipelException
     */
    protected InvoiceHeader saveInvoiceHeaderAndLines(InvoiceEntities invoiceEntities,
            InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException {

        InvoiceHeaderAndLinesCreator ihc
                = Main.getBean(InvoiceHeaderAndLinesCreator.class);
        // The direct flag is set on the parameters before the invoice is created and split.
        getParam().setDirect(true);
        ArrayList<InvoiceHeader> generatedInvoices = ihc.createAndSplitInvoice(this, getParam(),
                invoiceHeader, false);

        if (!generatedInvoices.isEmpty()) {

            // the new invoice was created
            write_processLOG(TAB + TAB + "Create invoice " + invoiceHeader.getInvoiceNumber());

            // record creation of invoices
            addObjectToProxyPL(Long.valueOf(invoiceHeader.getInvoiceNumber()));

            // When the invoice was split, only the first resulting header is returned. The log and
            // the proxy record use the number of the invoiceHeader field.
            return generatedInvoices.get(0);
        } else {
            // An uncreated invoice is logged as "number;name;last invoice date" at level 3 and
            // counted as a not-invoiced customer.
            addToLog(getParentInvoiceGenerator().logNotInvoicedCustomers,
                    invoiceHeader.getCustomer().getNumber() + ";"
                    + invoiceHeader.getCustomer().getName() + ";"
                    + pdCustomer.getLastInvoiceDate(invoiceHeader.getCustomer().getID()), 3);
            getParentInvoiceGenerator().incrementNoOfNotInvoicedCustomers();
            return null;
        }
    }

    /////////////////////////////////////////////////////
    // INTERNAL METHODS FOR doGenerateInvoiceLines //
    /////////////////////////////////////////////////////
    private void showWINVWarnings(InvoiceParametersForCustomerDTO param, java.util.Date invoiceDate)
            throws ServerArchipelException {

        // read WearerInventories list from WEARERINVENTORIES
        ArrayList<WearerInventory> wearerInventories
                = getInitialCollection(CustomerCollection.WEARERINVENTORIES);

        ArrayList<WearerInventory> oldWInvLines
                = getInitialCollection(CustomerCollection.OLD_WEARERINV);

        // WI lines which not are charged based on product catalog
        if (wearerInventories != null
                && wearerInventories.size() != 0) {
            write_warningLOG(TAB + TAB
                    + " WARNING No lease charged for wearer inventories, please check if OK");
            Iterator<?> it = wearerInventories.iterator();

            while (it.hasNext()) {
                WearerInventory wInv = (WearerInventory) it.next();
                loadWearerInvntoryFromLists(wInv);

// Custom Uniform Inventory warning message
                write_warningLOG(TAB + TAB + TAB + "Wearer" + ": "
                        + wInv.getWearerEmployment().getWearer().getWearerNumber()
                        + ", " + "Employment Seq" + ": " + wInv.getWearerEmployment().getSequenceNumber()
                        + ", " + "Product" + ": " + wInv.getProduct().getCode()
                        + ", " + "Size Definition" + ": " + wInv.getSizeDefinition().getCode()
                        + ", " + "Finishing Method" + ": " + wInv.getFinishingMethod().getCode());
            }
        }

        if (oldWInvLines != null
                && oldWInvLines.size() != 0) {
            // first print warning for wearer inventory lines from old system which 
            // are not anymore active in product catalog
            boolean inactiveWIMessageGiven = false;

            // Lines whose inactive date and whose wearer's inactive date are both strictly after
            // the invoice date are skipped and kept. A line is reported and removed if either date
            // is on or before the invoice date.
            Iterator<?> it = oldWInvLines.iterator();

            while (it.hasNext()) {
                WearerInventory wInv = (WearerInventory) it.next();

                // skip this WI if both wearer inventory and wearer are
                // still active after the invoice date
                if (ABSUtil.compareSQLDates(wInv.getDateInActive(), invoiceDate) > 0
                        && ABSUtil.compareSQLDates(wInv.getWearerEmployment().getWearer().getDateInactive(), invoiceDate) > 0) {
                    continue;
                }
                loadWearerInvntoryFromLists(wInv);

                // The header warning is written once, before the first reported line, and only if
                // at least one line gets reported.
                if (!inactiveWIMessageGiven) {
                    write_warningLOG(TAB + TAB
                            + "WARNING Wearer inventories (inactive) not found in product catalog:"
                    );
                    inactiveWIMessageGiven = true;
                }


// Custom Uniform Inventory warning message
                write_warningLOG(TAB + TAB + TAB + "Wearer" + ": "
                        + wInv.getWearerEmployment().getWearer().getWearerNumber()
                        + ", " + "Employment Seq" + ": " + wInv.getWearerEmployment().getSequenceNumber()
                        + ", " + "Product" + ": " + wInv.getProduct().getCode()
                        + ", " + "Size Definition" + ": " + wInv.getSizeDefinition().getCode()
                        + ", " + "Finishing Method" + ": " + wInv.getFinishingMethod().getCode());

                // remove this inactive WI line so that only active lines remain
                it.remove();
            }
        }

        // The check is repeated because the removals above can leave the list empty.
        if (oldWInvLines != null
                && oldWInvLines.size() != 0) {
            // print warning message for the first WI active warning
            boolean activeWIForReplacedItemsMessageGiven = false;

            Iterator<?> it = oldWInvLines.iterator();

            while (it.hasNext()) {
                WearerInventory wInv = (WearerInventory) it.next();

                loadWearerInvntoryFromLists(wInv);

                if (!activeWIForReplacedItemsMessageGiven) {
                    write_warningLOG(TAB + TAB
                            + "WARNING Wearer inventories (active) not found in product catalog and have replaced items: ");
                    activeWIForReplacedItemsMessageGiven = true;
                }


// Custom Uniform Inventory warning message
                write_warningLOG(TAB + TAB + TAB + "Wearer" + ": "
                        + wInv.getWearerEmployment().getWearer().getWearerNumber()
                        + ", " + "Employment Seq" + ": " + wInv.getWearerEmployment().getSequenceNumber()
                        + ", " + "Product" + ": " + wInv.getProduct().getCode()
                        + ", " + "Size Definition" + ": " + wInv.getSizeDefinition().getCode()
                        + ", " + "Finishing Method" + ": " + wInv.getFinishingMethod().getCode()
                        + ", " + "no of replaced items" + ": " + wInv.getCircInventory());
            }
        }

    }

    /**
     * Returns the customer ID only when line type 33 is defined, getSendStatement() is 1,
     * statements are not sent by e-mail, a last statement date exists and statements are per
     * customer. Otherwise it returns -1.
     */
    private long checkStatementSettings(Customer customer, InvoiceHeader invoiceHeader, CustomerBillingInfo billingInfo)
            throws ServerArchipelException {

        long delToCustomerID = -1;
        // Short-circuit evaluation means billingInfo is only read once line type 33 is defined.
        boolean checkStatementSettings = isInvoiceLineTypeDefined(33)
                && billingInfo.getSendStatement() == 1
                && !billingInfo.isSendStatementByEMail();
        // Get StDate for Customer 
        if (checkStatementSettings) {
            Date lastStatementDate = pdInvoiceHeader.getLastCustomerStatementDate(customer.getID());
            if (lastStatementDate != null) {
                delToCustomerID = billingInfo.isStatementPerCustomer()
                        ? invoiceHeader.getCustomer().getID()
                        : -1;
            }
        }
        return delToCustomerID;
    }

    /**
     * Keeps the debtor's existing billing info. When there is none, it builds one from the debtor
     * ID and loads it, then sets it back on the debtor.
     */
    private void loadCustomerBillingInfo(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        CustomerBillingInfo billingInfo = invoiceHeader.getDebtor().
                getCustomerBillingInfo();
        if (billingInfo == null) {
            // there was no billing info found in collection
            billingInfo = new CustomerBillingInfo(invoiceHeader.getDebtor().getID());
            pdCustomerBillingInfo.loadInfo(billingInfo);
        }
        invoiceHeader.getDebtor().setCustomerBillingInfo(billingInfo);
    }

    private void initializeCustomerDetails(Customer customer) throws ServerArchipelException {
        // Set delivery schedule for the current customer
        customer.setGarmentDeliveryDays(pdCustomer.getAllDeliveryDays(customer.getID(),
                2));
        customer.setLinenDeliveryDays(pdCustomer.getAllDeliveryDays(customer.getID(),
                1));
        customer.setUseProdSizeSurchargePricing(pdCustomer.getUseProdSizeSurchargePricing(customer.getID()));
        parentInvoiceGenerator.writeDebugMessage(6,
                "Customer GARMENT DELIVERY DAYS=" + customer.getGarmentDeliveryDays());
        parentInvoiceGenerator.writeDebugMessage(6,
                "Customer LINNEN DELIVERY DAYS=" + customer.getLinenDeliveryDays());

        // load budget protection info of the customer if needed
        if (isInvoiceLineTypeDefined(11)
                && getSettingOrModule().isModuleBudgetProtection()
                && customer.getCustomerBudgetProtection() != null) {
            pdCustomerBudgetProtection.loadInfo(customer.getCustomerBudgetProtection());
        }
    }

    /**
     * Any exception from the visit check is logged and treated as "not visited", so one customer
     * cannot abort the route run.
     */
    private boolean isCustomerVisitedOrHasMovedStops(RouteStop routeStop, Customer customer,
            Date invoiceDate) {
        parentInvoiceGenerator.writeProcessLOG("Process Route Stop " + routeStop.getStopNumber()
                + ", Customer " + customer.getNumber());

        parentInvoiceGenerator.writeDebugMessage(2,
                "Garment Rent Specification: " + customer.getGarmentRentSpecification());

        // check if customer is visited on current date
        try {
            DeliverySchemeProcedures deliverySchemeProcedures
                    = Main.getBean(DeliverySchemeProcedures.class);
            if (deliverySchemeProcedures.isCustomerVisitedOrHasMovedInStop(invoiceDate, customer.getID(), true, false)) {
                return true;
            } else {
                parentInvoiceGenerator.writeProcessLOG(
                        TAB + TAB
                        + "Customer" + " " + customer.getNumber() + ": "
                        + "Customer is not visited on this date");
            }
        } catch (Exception ex) {
            parentInvoiceGenerator.writeProcessLOG(TAB + TAB + ex.getMessage());
            return false;
        }


        return false;
    }

    /**
     * Supplies each initial collection for the current customer. Filtered collections are queried
     * with the session's current business unit and then narrowed to the invoice business unit from
     * the parameters.
     */
    @Override
    @SuppressWarnings({"unchecked", "PointlessBooleanExpression"})
    protected List<?> collect(CustomerCollection name) throws ServerArchipelException {

        InvoiceParametersForCustomerDTO param = getParam();
        Customer customer = param.getCustomer();
        Date invoiceDate = getGlobalParam().getInvoiceDate();

        BusinessUnit invoiceBU = param.getInvoiceBU();

        int settingEmblemsOnSalesNote = getSettingOrModule().getSettingEmblemsOnSalesNote();

        Route route = param.getRoute();
        switch (name) {

            case COSTCENTERS: {

                return pdCostCenter.getInfoCollection(customer.getID());
            }

            case PLPC: {
                // if there are no product list lines to invoice
                if (!customer.isDirectInvDeliveries()
                        && !isInvoiceLineTypeDefined(2)
                        && !isInvoiceLineTypeDefined(5)
                        && !isInvoiceLineTypeDefined(1)) {
                    // Null is returned only for a customer without direct deliveries that has none
                    // of line types 1, 2 or 5 defined.
                    return null;
                }

                // if there are some product list lines to invoice
                ArrayList<ProductListPerCustomer> plpcLines
                        = pdProductListPerCustomer.
                        getPLPCToInvoice(customer, invoiceDate,
                        getInvoiceEntities().getPlantLanguage().getID());
                // The list is sorted in place, so callers get the PLPC lines in ComparatorPLPC
                // order.
                Collections.sort(plpcLines, new ComparatorPLPC());

                return plpcLines;
            }

            case WEIGHINGCATEGORYPERCUSTOMER:

                return pdWeighingCategoryPerCustomer.getWCPCToInvoice(customer, invoiceDate);

            case DELIVERYNOTE: {

                // extract PLPC lines for current customer
                ArrayList<ProductListPerCustomer> plpcLines_all = new ArrayList<ProductListPerCustomer>();
                CustomerInvoice_UtillityBean utility
                        = Main.getBean(CustomerInvoice_UtillityBean.class);
                // {section} PLPC
                plpcLines_all.addAll(getInitialCollection(CustomerCollection.PLPC));

                // get route control for current direct invoice
                RouteControl routeControl = param.getRouteControl();

                ArrayList<PackingNote> deliveryNotes = findDeliveryNotesToInvoiceDirectEU(customer,
                        routeControl, invoiceDate, session.getCurrentBusinessUnit());

                write_debugMessage(1,
                        "Number of Delivery Notes=" + deliveryNotes.size());
                utility.prepareDeliveryNoteLines(this, plpcLines_all, deliveryNotes, true);

                //remove all delivery notes which have other invoice BU than current one
                return filterDeliveryNoteOnInvoiceBU(deliveryNotes, invoiceBU);
            }

            case SOILTICKET: {

                ArrayList<WeighingTicket> array = findWeighingTicketsToInvoiceDirectEU(customer,
                        true, invoiceDate, session.getCurrentBusinessUnit(), true);

                //remove all soil tickets which have other invoice BU than current one
                return filterWeighingTicketsOnInvoiceBU(array, invoiceBU);

            }

            case CLEANTICKET: {
                ArrayList<WeighingTicket> array = findWeighingTicketsToInvoiceDirectEU(customer,
                        false, invoiceDate, session.getCurrentBusinessUnit(), true);

                //remove all clean tickets which have other invoice BU than current one
                return filterWeighingTicketsOnInvoiceBU(array, invoiceBU);

            }

            case SALESHISTORYLINES: {
                // Always an empty list, so no sales history lines are ever added or flagged here.
                return new ArrayList<>();
            }

            case SALES_CREDIT_NOTELINES: {
                // With the trade module, sales order lines are used. Without it, sales credit note
                // lines are used. Both are kept only when the work order's invoice business unit
                // matches.
                if (getSettingOrModule().isModuleTrade()) {
                    ArrayList<WorkOrderLine> array
                            = pdWorkOrderLine.getLinesToInvoiceForSalesOrder(session.getCurrentBusinessUnit(),
                            customer, route.getID(), settingEmblemsOnSalesNote == 1, null, null,
                            null);
                    return filterWorkOrderLineOnInvoiceBU(array, invoiceBU);

                } else {
                    ArrayList<WorkOrderLine> arraySalesOrders
                            = pdWorkOrderLine.getLinesToInvoiceForSalesCreditNotes(session.getCurrentBusinessUnit(),
                            customer, route.getID(), false, settingEmblemsOnSalesNote == 1);
                    return filterWorkOrderLineOnInvoiceBU(arraySalesOrders, invoiceBU);
                }
            }

            case SQMAX:

                // The billing period defaults to the whole week of the invoice date, from its
                // first day to its last day. Only the start can move below; the end always stays
                // the last day of the invoice week.
                Date firstDayOfBillingPeriod = ABSUtil.getDateFirstDayOfWeek(invoiceHeader.getInvoiceDate());
                Date lastDayOffBillingPeriod = ABSUtil.getDateLastDayOfWeek(invoiceHeader.getInvoiceDate());

                // get previous direct invoice header of this customer 
                InvoiceHeader previousIH
                        = pdInvoiceHeader.getPreviousDirectOrPeriodicalInvoice(customer.getID(), invoiceHeader.getInvoiceDate());

                // With no previous direct or periodical invoice, the default week is used
                // unchanged.
                if (previousIH != null) {
                    // check the invoice frequency of the previous invoice
                    if (previousIH.getInvoiceFrequency().getID() != 0L) {
                        // last invoice was not a periodical one
                        // set billing period to next week
                        firstDayOfBillingPeriod = ABSUtil.getDatePlusDays(ABSUtil.getDateFirstDayOfWeek(previousIH.getEndDate()), 7);

                    } else if (previousIH.getInvoiceFrequency().getID() == 0L) {
                        // the previous invoice was a periodical one, and if the week number of previous invoice is
                        // the same as the week number of current invoice, we'll bill only the additions
                        int previousInvoiceYear = ABSUtil.getYearNumberOfWeek(previousIH.getInvoiceDate());
                        // Year-of-week and week number are compared together because week numbers
                        // restart every year. Days near the new year can belong to the
                        // neighbouring year's week, so the calendar year is not used.
                        int previousInvoiceWeek = ABSUtil.getWeekNumber(previousIH.getInvoiceDate());

                        int crtInvoiceYear = ABSUtil.getYearNumberOfWeek(invoiceHeader.getInvoiceDate());
                        int crtInvoiceWeek = ABSUtil.getWeekNumber(invoiceHeader.getInvoiceDate());

                        // Same week: the start date stays the current week's first day and only
                        // additions are billed. If the previous invoice is in week 52 of one
                        // week-year and the current one is in week 1 of the next, the start moves
                        // to the week after the previous invoice. If the previous invoice falls in
                        // a later week, the start is left unchanged.
                        if (previousInvoiceYear == crtInvoiceYear && previousInvoiceWeek == crtInvoiceWeek) {
                            // we'll bill only the ADDITIONS for BDE max sq
                            getInvoiceEntities().setBillJustAdditionsForBDEMaxSQ(true);
                        } else if (previousInvoiceYear < crtInvoiceYear
                                || (previousInvoiceYear == crtInvoiceYear && previousInvoiceWeek < crtInvoiceWeek)) {
                            // set billing period to next week
                            firstDayOfBillingPeriod = ABSUtil.getDatePlusDays(ABSUtil.getDateFirstDayOfWeek(
                                    previousIH.getInvoiceDate()), 7);
                        }
                    }
                }


                ArrayList<SQMaxItemInCirculation> sqMaxItemLines = pdSQMaxItemInCirculation.
                        getLinesToInvoiceForCustomer(
                        invoiceHeader.getCustomer().getID(),
                        invoiceHeader.getInvoiceBusinessUnit().getID(),
                        firstDayOfBillingPeriod,
                        lastDayOffBillingPeriod);

                write_debugMessage(1, "Number of "
                        + "SQMaxItemInCirculation Lines=" + sqMaxItemLines.size()
                        + " between  " + firstDayOfBillingPeriod + ", "
                        + lastDayOffBillingPeriod);
                return sqMaxItemLines;

            case WORKORDERSFORSALES:
                // Queried with invoiceBU directly and returned without a business unit filter.
                return pdWorkOrderLine.getLinesToInvoiceForSalesOrder(invoiceBU, customer, route.getID(),
                        settingEmblemsOnSalesNote == 1, null, null, null);

            default:
                break;
        }

        // Collections not listed above yield null.
        return null;
    }

    /**
     * Returns a new list in the input order. The input list is left unchanged and an empty input
     * gives an empty result.
     */
    private ArrayList<PackingNote> filterDeliveryNoteOnInvoiceBU(ArrayList<PackingNote> array, BusinessUnit bu) {
        ArrayList<PackingNote> collectionForInvoiceBU = new ArrayList<PackingNote>();
        for (PackingNote pn : array) {
            if (pn.getInvoiceBU().getID() == bu.getID()) {
                collectionForInvoiceBU.add(pn);
            }
        }
        return collectionForInvoiceBU;
    }

    private ArrayList<WeighingTicket> filterWeighingTicketsOnInvoiceBU(ArrayList<WeighingTicket> array, BusinessUnit bu) {
        ArrayList<WeighingTicket> collectionForInvoiceBU = new ArrayList<WeighingTicket>();
        for (WeighingTicket wt : array) {
            if (wt.getInvoiceBU().getID() == bu.getID()) {
                collectionForInvoiceBU.add(wt);
            }
        }
        return collectionForInvoiceBU;
    }

    private ArrayList<WorkOrderLine> filterWorkOrderLineOnInvoiceBU(ArrayList<WorkOrderLine> array, BusinessUnit bu) {
        ArrayList<WorkOrderLine> collectionForInvoiceBU = new ArrayList<WorkOrderLine>();
        for (WorkOrderLine wol : array) {
            if (wol.getWorkOrder().getInvoiceBusinessUnit().getID() == bu.getID()) {
                collectionForInvoiceBU.add(wol);
            }
        }
        return collectionForInvoiceBU;
    }

    // comparator to sort wearer inventory lines by their "replacement still to be charged" flag
    protected static class WearerInventoryComparator implements Comparator<Object>, Serializable {

        /**
         * For values limited to "Y", "N" and null, this orders "Y" first, then "N", then null.
         * Equal values compare as 0.
         */
        @Override
        public int compare(Object o1, Object o2) {
            WearerInventory wi1 = (WearerInventory) o1;
            WearerInventory wi2 = (WearerInventory) o2;

            if ("Y".equals(wi1.getReplStillToBeCharged())
                    && !"Y".equals(wi2.getReplStillToBeCharged())) {
                return -1;
            }
            if ("N".equals(wi1.getReplStillToBeCharged())
                    && wi2.getReplStillToBeCharged() == null) {
                return -1;
            }
            if (wi1.getReplStillToBeCharged() == null
                    && wi2.getReplStillToBeCharged() != null) {
                return +1;
            }
            if ("N".equals(wi1.getReplStillToBeCharged())
                    && "Y".equals(wi2.getReplStillToBeCharged())) {
                return +1;
            }
            return 0;
        }
    }

    /////////////////////////////////
    // UTILITY methods //
    ////////////////////////////////
    // after switching to another customer do some actions
    protected void actionsAfterSwitchingCustomer(Customer customer) throws ServerArchipelException {
        emptyBasicInfoListsPerCustomer();
    }

    private void emptyBasicInfoListsPerCustomer() {
    }

    /**
     * Nothing is logged at debug level 0. Exceptions raised while building the message are logged
     * only and are not rethrown.
     */
    private void logCustomerInformation(Customer customer) throws ServerArchipelException {
        try {
            if (getSettingOrModule().getDEBUG_LEVEL() == 0) {
                return;
            }
            parentInvoiceGenerator.writeDebugMessage(
                    getSettingOrModule().getDEBUG_LEVEL(),
                    "Customer information: DateActive ="
                    + customer.getDateActive()
                    + ";DateInactive = " + customer.getDateInactive()
                    + ";\n                    SPLITINVOICES = " + customer.getSplitInvoices()
                    + ";\n                    INVOICEADDRESS = " + customer.getInvoiceAddress()
                    + ";\n                    InvoiceFrequency = " + customer.getInvoiceFrequency().getID()
                    + ";\n                    Extraname1 = " + customer.getExtraname1()
                    + ";Extraname2 = " + customer.getExtraname2()
                    + ";\n                    GarmentRentSpecification = " + customer.getGarmentRentSpecification()
                    + ";\n                    Currency:CODE = " + customer.getCurrency().getCode()
                    + ";Decimals = " + customer.getCurrency().getDecimals()
                    + ";InvAmtDecimals = " + customer.getCurrency().getInvoiceAmountDecimals()
                    + ";\n                    LanguageID = " + customer.getLanguage().getID()
                    + ";\n                    RentPeriod = " + customer.getRentPeriod()
                    + ";\n                    EmblemSpecification = " + customer.getEmblemSpecification()
                    + ";\n                    InsurancePriceType = " + customer.getInsurancePriceType()
                    + ";\n                    GarmentInsurance = " + customer.getGarmentInsurance()
                    + ";\n                    States=" + customer.getStates()
                    + ";CityTaxAuthority = " + customer.getCityTaxAuthority()
                    + ";CountyTaxAuthority = " + customer.getCountyTaxAuthority()
                    + ";\n                    MinimumInvoiceAmount = " + customer.getMinimumInvoiceAmount()
                    + ";\n                    DirectInvDeliveries = " + customer.isDirectInvDeliveries()
                    + (customer.getCustomerLockerManagement() != null
                    ? ("\n                    CustomerLockerManagement: "
                    + "ChargeRent =" + customer.getCustomerLockerManagement().getChargeRent()
                    + ";FixedNumberBank =" + customer.getCustomerLockerManagement().getFixedNumberBank()
                    + ";ChargeService =" + customer.getCustomerLockerManagement().getChargeService())
                    : "\n                    CustomerLockerManagement = NULL ")
                    );
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,
                    res.getString("Cannot_write_to"));
        }

    }

    protected void resetInvoiceEntities() {
        getInvoiceEntities().resetInvoiceEntitiesForCustomer();
    }

    protected void updateProcessedCustomerCollection(InvoiceHeader invoiceHeader,
            ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException {
        // A sample invoice gets a sample number, and its invoice number becomes the header ID. Its
        // source documents and route control totals are left untouched.
        if (parameters.isSampleInvoice()) {
            // in case of a SAMPLE invoice we have to set sample invoice name
            // to make differences between other invoice types
            pdInvoiceHeader.updateSampleInvoiceNumber(invoiceHeader);
            invoiceHeader.setInvoiceNumber(invoiceHeader.getID());
        } else {
            // update to "invoiced" used source documents
            updateInvoiceSourceDocuments(processedInvoiceEntities, invoiceHeader,
                    getInvoiceEntities(), parameters.getRouteControl());
        }
    }

    private void updateInvoiceSourceDocuments(ProcessedCustomerCollections processedInvoiceEntities,
            InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, RouteControl routeControl)
            throws ServerArchipelException {
        // update flags of Delivery notes
        pdPackingNote.setDeliveryNotesToInvoiced(processedInvoiceEntities.getProcessedDeliveryNotes(), invoiceHeader);

        // update flags of all processed Weighing Tickets
        pdWeighingTicket.setWeighingTicketsToInvoiced(
                processedInvoiceEntities.getProcessedSoilTickets(), invoiceHeader);
        pdWeighingTicket.setWeighingTicketsToInvoiced(
                processedInvoiceEntities.getProcessedCleanTickets(), invoiceHeader);
        pdGarmentSalesHistory.setLinesToInvoiced(
                processedInvoiceEntities.getSalesHistoryLines(), invoiceHeader);

        // update flags of all processed (charged) wearer inventory lines
        pdWearerInventory.updateSwingSuitSetCharged(
                processedInvoiceEntities.getProcessedWearerInventories(),
                (short) 1,
                (short) 2);
        // update field ReplStillToBeCharge for  old active wear inventory lines

        pdWearerInventory.updateReplStillToBeCharged(
                processedInvoiceEntities.getProcessedWearerInventories());

        /////////////////// VERY IMPORTANT TO UPDATE ALL BALANCES ///////////////////////////
        // set invoices generation status of the route control and update subTotals of the route
        routeControl.setInvoicesGenStatus(2);
        // Totals accumulate per invoice: each call adds this invoice's amounts to the route
        // control. Running it twice for the same invoice counts it twice. Payment method 1 feeds
        // the COD totals, 2 feeds the charge totals, and any other value changes no total.
        if (invoiceHeader.getCustomer().getPaymentMethod() == 1) {
            // The pre-billed amount is added both to the pre-billed total and to the
            // pay-this-amount total.
            routeControl.setTotalCodPreBilled(
                    routeControl.getTotalCodPreBilled() + invoiceHeader.getPreBilledAmount());
            routeControl.setTotalCodPayThisAmnt(
                    routeControl.getTotalCodPayThisAmnt() + invoiceHeader.getPreBilledAmount());
            routeControl.setTotalCodPlusAdj(
                    routeControl.getTotalCodPlusAdj() + invoiceHeader.getTotalPlusAdjustment());
            routeControl.setTotalCodMinusAdj(
                    routeControl.getTotalCodMinusAdj() + invoiceHeader.getTotalMinusAdjustment());
        }
        if (invoiceHeader.getCustomer().getPaymentMethod() == 2) {
            routeControl.setTotalChargePreBilled(
                    routeControl.getTotalChargePreBilled() + invoiceHeader.getPreBilledAmount());
            routeControl.setTotalChargePayThisAmnt(
                    routeControl.getTotalChargePayThisAmnt() + invoiceHeader.getPreBilledAmount());
            routeControl.setTotalChargePlusAdj(
                    routeControl.getTotalChargePlusAdj() + invoiceHeader.getTotalPlusAdjustment());
            routeControl.setTotalChargeMinusAdj(
                    routeControl.getTotalChargeMinusAdj() + invoiceHeader.getTotalMinusAdjustment());
        }

        //update changes for CUSTOMER_WEARER if needed
        if (getSettingOrModule().isModuleCUSTOMERAUDITREPORTS()
                && getSettingOrModule().isDeliveryDaysUS()) {

            // Only runs when both the customer audit reports module and US delivery days are
            // enabled.
            ArrayList<?> deliveryDays
                    = pdCustomer.loadDeliveryDays(invoiceHeader.getCustomer().getID(),
                    1);
            int day = ABSUtil.getABSDayOfWeek(invoiceHeader.getInvoiceDate());
            if (deliveryDays != null && deliveryDays.size() > 0) {
                Iterator<?> it = deliveryDays.iterator();
                while (it.hasNext()) {

                    DeliveryDay dd = (DeliveryDay) it.next();
                    // A matching delivery day is one of type 'B' whose day number equals the
                    // invoice date's day of week. The update runs once for every matching day
                    // found, so duplicate entries trigger it more than once.
                    if (dd.getDeliveryType() == 'B'
                            && dd.getDayNumber() == day) {
                        pdInvoiceHeader.updateChanges_Customer_Wearer(invoiceHeader.getID(),
                                invoiceHeader.getCustomer().getID());
                    }

                }

            }


        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    // SPECIAL METHOS DEVELOPPED FOR DIRECT INVOICING //
    /////////////////////////////////////////////////////////////////////////////////
    /**
     * Get not invoiced weighing tickets for <b>DIRECT INVOICE</b>.
     *
     * @param customer The customer for which we interrogate the database
     * @param soil Type of ticket
     * @param invoiceDate Today or the last chance ...
     * @param invoiceBU Invoice BU for which invoices are generated
     * @param isDIRECTinvoiceGeneration direct invoice generation flag
     * @return ArrayList containing all Weighing Tickets ready to be invoiced
     * @throws ServerArchipelException Cannot get necessary data from database
     */
    protected ArrayList<WeighingTicket> findWeighingTicketsToInvoiceDirectEU(Customer customer,
            boolean soil, Date invoiceDate, BusinessUnit invoiceBU, boolean isDIRECTinvoiceGeneration)
            throws ServerArchipelException {

        // Only tickets whose status matches the entry stored under key "30" are fetched.
        Status statusWTicket = getInvoiceEntities().getStatusWeighingTicket().get("30");

        ArrayList<WeighingTicket> tickets = pdWeighingTicket.getNotInvoicedTickets(
                customer.getID(), statusWTicket.getID(), soil, invoiceBU.getID(),
                invoiceDate, isDIRECTinvoiceGeneration);

        // fill lines to invoice for just extracted collection of weighing tickets
        pdWeighingTicketLine.fillLinesToInvoice(tickets, null,
                getInitialCollection(CustomerCollection.
                WEIGHINGCATEGORYPERCUSTOMER));
        return tickets;
    }

    /**
     * Get not invoiced delivery notes for a route control, together with
     * their not invoiced correction tickets.
     *
     * @param customer The customer for which we interrogate the database
     * @param routeControl the roote control document which for which invoices
     * are generated
     * @param invoiceDate Today or the last chance ...
     * @param invoiceBU Invoice BU for which invoices are generated
     * @return ArrayList conatining all deliveryNotes that are ready to be
     * invoiced
     * @throws ServerArchipelException Cannot get necessary data from database
     */
    protected ArrayList findDeliveryNotesToInvoiceDirectEU(Customer customer,
            RouteControl routeControl, Date invoiceDate, BusinessUnit invoiceBU) throws ServerArchipelException {

        Status statusDelNotePrinted = getInvoiceEntities().getStatusPackingNote().get("30");
        ArrayList statuses = new ArrayList();
        statuses.add(statusDelNotePrinted);

        // collection of delivery notes
        ArrayList deliveryNotes
                = pdPackingNote.getNotInvoicedNotes(customer.getID(), statuses,
                invoiceBU.getID(), routeControl.getID(), invoiceDate, false, false, true, true);

        // add collection of correction tickets still not invoiced
        ArrayList correctionTickets
                = pdPackingNote.getNotInvoicedNotes(customer.getID(),
                statusDelNotePrinted.getID(), invoiceBU.getID(),
                invoiceDate, 3, false);

        // When the delivery note query returns null, the correction ticket list is used on its
        // own.
        if (deliveryNotes == null) {
            deliveryNotes = correctionTickets;
        } else {
            deliveryNotes.addAll(correctionTickets);
        }

        // fill Lines if not fill yet
        if (isInvoiceLineTypeDefined(2)
                || isInvoiceLineTypeDefined(5)) {
            pdPackingNoteLine.fillLinesToInvoice(deliveryNotes);
        }
        return deliveryNotes;
    }
}
