package obvatia.bl.invgen.cust;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.billing.AbstractInvoiceGenerator_OldMechanism;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.InvoiceSettingsAndModules;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDMiscellaneousCharge;
import obvatia.dal.customer.IPDCostCenter;
import obvatia.dal.customer.IPDCostCenterGroup;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingComment;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDCustomerSpecialCharge;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDWeighingCategoryPerCustomer;
import obvatia.dal.delivery.IPDDeliveryScan;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.delivery.IPDWeighingTicket;
import obvatia.dal.delivery.IPDWeighingTicketLine;
import obvatia.dal.garment.IPDEmblemHistory;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.garment.IPDOutOfCirculationHistory;
import obvatia.dal.garment.IPDRepairHistory;
import obvatia.dal.garment.IPDSQItemInCirculation;
import obvatia.dal.garment.IPDSQLease;
import obvatia.dal.garment.IPDSQMaxItemInCirculation;
import obvatia.dal.garment.IPDSQStockCharge;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrderLine;
import obvatia.dal.scan.IPDIssueHistory;
import obvatia.dal.scan.IPDNonGarmentMBYO;
import obvatia.dal.scan.IPDNonUniqueItemMBYO;
import obvatia.dal.scan.IPDUniqueItemMBYO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

/**
 * The frame of the customer invoice generators: for each entity to invoice (a route stop or a customer) and each of
 * its customers it validates the customer, makes the invoice header, lets the line generators add their lines, saves
 * the invoice and sets its source documents invoiced. T is the kind of entity the generator invoices.
 */
public abstract class AbstractCustomerInvoiceGenerator<T> {

    private static final ThreadLocal<AbstractCustomerInvoiceGenerator<?>> CURRENT = new ThreadLocal<>();

    protected IPDCustomer pdCustomer;
    protected IPDCustomerBillingInfo pdCustomerBillingInfo;
    protected IPDCustomerBillingComment pdCustomerBillingComment;
    protected IPDCustomerSpecialCharge pdCustomerSpecialCharge;
    protected IPDCostCenter pdCostCenter;
    protected IPDCostCenterGroup pdCostCenterGroup;
    protected IPDInvoiceHeader pdInvoiceHeader;
    protected IPDARTransaction pdARTransaction;
    protected IPDMiscellaneousCharge pdMiscellaneousCharge;
    protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected IPDWeighingCategoryPerCustomer pdWeighingCategoryPerCustomer;
    protected IPDPackingNote pdPackingNote;
    protected IPDPackingNoteLine pdPackingNoteLine;
    protected IPDDeliveryScan pdDeliveryScan;
    protected IPDWeighingTicket pdWeighingTicket;
    protected IPDWeighingTicketLine pdWeighingTicketLine;
    protected IPDWearerInventory pdWearerInventory;
    protected IPDWorkOrderLine pdWorkOrderLine;
    protected IPDGarmentSalesHistory pdGarmentSalesHistory;
    protected IPDEmblemHistory pdEmblemHistory;
    protected IPDIssueHistory pdIssueHistory;
    protected IPDOutOfCirculationHistory pdOutOfCirculationHistory;
    protected IPDRepairHistory pdRepairHistory;
    protected IPDSQLease pdSQLease;
    protected IPDSQStockCharge pdSQStockCharge;
    protected IPDSQItemInCirculation pdSQItemInCirculation;
    protected IPDSQMaxItemInCirculation pdSQMaxItemInCirculation;
    protected IPDUniqueItemMBYO pdUniqueItemMBYO;
    protected IPDNonUniqueItemMBYO pdNonUniqueItemMBYO;
    protected IPDNonGarmentMBYO pdNonGarmentMBYO;

    protected Session session;
    protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator");
    protected InvoiceHeader invoiceHeader;
    protected InvoiceParametersForCustomerDTO parameters;
    protected AbstractInvoiceGenerator_OldMechanism parentInvoiceGenerator;
    protected CustomerInvoice_UtillityBean utilityBean;
    protected InvoiceEntities invoiceEntities;
    private InvoiceSettingsAndModules settingOrModule;
    private final HashMap<CustomerCollection, ArrayList<?>> initialCollections = new HashMap<>();

    /** The generator at work on the current thread; the line generators made during its run work for it. */
    public static AbstractCustomerInvoiceGenerator<?> getCurrent() {
        return CURRENT.get();
    }

    /**
     * Invoices the entities (route stops or customers) with the parameters, telling the caller's callback the
     * progress; the invoices made, in order. The parameters carry the invoice date and business unit.
     */
    public ArrayList<InvoiceHeader> generateInvoices(List<T> entities, InvoiceParametersForCustomerDTO parameters,
            CallbackObject callback) throws ServerArchipelException {
        this.parameters = parameters;
        this.session = AppServer.getCurrentSession();
        this.parentInvoiceGenerator = new AbstractInvoiceGenerator_OldMechanism(callback);
        ArrayList<InvoiceHeader> invoices = new ArrayList<>();
        CURRENT.set(this);
        callback.startProcess();
        try {
            callback.setNoOfUnitsBar(entities.size());
            if (!entities.isEmpty()) {
                settingOrModule = new InvoiceSettingsAndModules(session.getCurrentBusinessUnit().getPlant());
                parentInvoiceGenerator.setDebugLevel(settingOrModule.getDEBUG_LEVEL());
                invoiceEntities = Main.getBean(InvoiceEntities.class);
                invoiceEntities.load(this, parameters);
            }
            for (T entity : entities) {
                if (callback.isProcessCancelled()) {
                    break;
                }
                for (Customer customer : getCustomers(entity)) {
                    InvoiceHeader generated = generateInvoice(entity, customer);
                    if (generated != null) {
                        invoices.add(generated);
                        endOperations(entities);
                    }
                }
                callback.incrementBar();
            }
            writeProcessLOG(res.getString("InvoicesGenerated") + " " + invoices.size());
        } finally {
            CURRENT.remove();
            callback.endProcess();
        }
        return invoices;
    }

    /** Makes, fills and saves the invoice of one customer of the entity; null when none is made. */
    private InvoiceHeader generateInvoice(T entity, Customer customer) throws ServerArchipelException {
        parameters.setCustomer(customer);
        initialCollections.clear();
        resetInvoiceEntities();
        if (!validateCustomerAndLogInfo(entity, customer, parameters.getInvoiceDate())) {
            return null;
        }
        invoiceHeader = createInvoiceHeaderObject(parameters, customer, Main.getBean(InvoiceHeaderCreator.class));
        doGenerateInvoiceLines(entity);
        InvoiceHeader saved = saveInvoiceHeaderAndLines(getInvoiceEntities(), parameters);
        if (saved == null) {
            return null;
        }
        updateProcessedCustomerCollection(invoiceHeader, getInvoiceEntities().getProcessedInvoiceEntities());
        createAnOtherInvoiceHeader_for_CREDIT_LOSS();
        return saved;
    }

    /** The customers of the entity to invoice, each invoiced on its own: the entity itself when it is a customer. */
    protected List<Customer> getCustomers(T entity) throws ServerArchipelException {
        return Collections.singletonList((Customer) entity);
    }

    /** Whether the customer is to be invoiced now; logs what the run needs to know of it. */
    protected boolean validateCustomerAndLogInfo(T entity, Customer customer, Date invoiceDate) throws ServerArchipelException {
        actionsAfterSwitchingCustomer(customer);
        return true;
    }

    /** Clears what the generator kept of the previous customer. */
    protected void actionsAfterSwitchingCustomer(Customer customer) throws ServerArchipelException {
    }

    protected abstract InvoiceHeader createInvoiceHeaderObject(InvoiceParametersForCustomerDTO parameters, Customer customer,
            InvoiceHeaderCreator invoiceHeaderCreator) throws ServerArchipelException;

    protected abstract void doGenerateInvoiceLines(T entity) throws ServerArchipelException;

    protected abstract InvoiceHeader saveInvoiceHeaderAndLines(InvoiceEntities invoiceEntities,
            InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException;

    protected abstract void updateProcessedCustomerCollection(InvoiceHeader invoiceHeader,
            ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException;

    protected abstract void createAnOtherInvoiceHeader_for_CREDIT_LOSS() throws ServerArchipelException;

    protected abstract void resetInvoiceEntities();

    /** Reads one collection of the current customer from the database. */
    protected abstract List<?> collect(CustomerCollection name) throws ServerArchipelException;

    /** What the run does after each invoice it saves (the current invoice header); the list holds the entities. */
    protected void endOperations(List inputParams) throws ServerArchipelException {
    }

    /** The collection of the current customer, read once by collect and kept for the customer. */
    @SuppressWarnings("rawtypes")
    public ArrayList getInitialCollection(CustomerCollection name) throws ServerArchipelException {
        ArrayList<?> collection = initialCollections.get(name);
        if (collection == null && !initialCollections.containsKey(name)) {
            List<?> collected = collect(name);
            collection = collected == null ? null : new ArrayList<>(collected);
            initialCollections.put(name, collection);
        }
        return collection;
    }

    /** Keeps of the collection only the rows that are still to be processed. */
    public void reduceDataToProcess(CustomerCollection name, ArrayList<?> rows) {
        initialCollections.put(name, rows);
    }

    public InvoiceEntities getInvoiceEntities() {
        return invoiceEntities;
    }

    public InvoiceParametersForCustomerDTO getParam() {
        return parameters;
    }

    public InvoiceParametersForCustomerDTO getGlobalParam() {
        return parameters;
    }

    public AbstractInvoiceGenerator_OldMechanism getParentInvoiceGenerator() {
        return parentInvoiceGenerator;
    }

    public InvoiceSettingsAndModules getSettingOrModule() {
        return settingOrModule;
    }

    public boolean hasModule(String code) {
        return settingOrModule.hasModule(code);
    }

    /** Whether the invoice line type with the number exists, so lines of it are made. */
    public boolean isInvoiceLineTypeDefined(int lineType) {
        return getInvoiceEntities().getInvoiceLineTypes().get(lineType) != null;
    }

    /** Whether the customer was invoiced already in the week of the date. */
    public boolean checkIfExistsAnOtherGenerateInvoiceForThisWeek(Customer customer, Date invoiceDate) throws ServerArchipelException {
        return pdInvoiceHeader.existsInvoiceInWeek(customer.getID(), invoiceDate);
    }

    /** Takes the product, size and finishing method of the wearer inventory from the lists of the run. */
    protected void loadWearerInvntoryFromLists(WearerInventory wInv) throws ServerArchipelException {
        getInvoiceEntities().getProductFromList(wInv.getProduct());
        getInvoiceEntities().getSizeDefinitionFromList(wInv.getSizeDefinition());
        getInvoiceEntities().getFinishingMethodFromList(wInv.getFinishingMethod());
    }

    public void addToLog(ArrayList<String> log, String line, int debugLevel) {
        parentInvoiceGenerator.addToLog(log, line, debugLevel);
    }

    protected void addObjectToProxyPL(Object obj) {
        parentInvoiceGenerator.addProcessedObject(obj);
    }

    public void write_debugMessage(int level, String msg) {
        parentInvoiceGenerator.writeDebugMessage(level, msg);
    }

    public void writeProcessLOG(String msg) {
        parentInvoiceGenerator.writeProcessLOG(msg);
    }

    public void write_processLOG(String msg) {
        parentInvoiceGenerator.writeProcessLOG(msg);
    }

    public void write_warningLOG(String msg) {
        parentInvoiceGenerator.writeWarningLOG(msg);
    }
}
