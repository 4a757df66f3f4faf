/*
 * Invoices one client at a time, and the steps share state through inherited fields.
 * createInvoiceHeaderObject stores the header in the invoiceHeader field. doGenerateInvoiceLines
 * then reads that header's customer, so it needs the header to exist first. It loads and prices
 * the client's data into invoiceParametersForClientDTO and hands this generator to the sales and
 * special-charge line beans. saveInvoiceHeaderAndLines saves only a header that has lines.
 * updateProcessedCustomerCollection marks the taken delivery-note lines and charges invoiced.
 * Prototype scope gives each Spring bean request its own instance, so these fields are not shared
 * between instances.
 */
package obvatia.bl.invgen.cust;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForClientDTO;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.InvoiceLineSpecialCharge;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.dal.pwb.IPDClient;
import obvatia.dal.pwb.IPDClientInvoiceCategoryCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The invoice generator of clients (residential): each client (a resident of a customer) gets an invoice of its customer
 * with the sales lines of its delivery-note lines not invoiced up to the invoice date and the special-charge lines of its
 * delivery notes and of its client category; the notes' lines and charges are then set invoiced.
 */
@Service
@Scope("prototype")
public class ClientInvoiceGenerator extends AbstractCustomerInvoiceGenerator<PersistentObject> {

    private IPDClient pdClient;
    private IPDClientInvoiceCategoryCharge pdClientInvoiceCategoryCharge;
    private IPricesPDHelper pdPrices;

    /**
     * Replaced by a freshly built object on each doGenerateInvoiceLines call, so it always holds
     * the current client's data.
     */
    private InvoiceParametersForClientDTO invoiceParametersForClientDTO;
    /**
     * Cleared to null at the start of each client's lines; in this class only the setter assigns
     * it otherwise.
     */
    private ClientDeliveryNote latestClientDeliveryNote;
    /**
     * Counter behind incrementCrtTemporarDummyID; it starts at 0 and is never reset here, so it
     * keeps counting across clients of one instance.
     */
    private long crtTemporarDummyID;

    public InvoiceParametersForClientDTO getInvoiceParametersForClientDTO() {
        return invoiceParametersForClientDTO;
    }

    public ClientDeliveryNote getLatestClientDeliveryNote() {
        return latestClientDeliveryNote;
    }

    public void setLatestClientDeliveryNote(ClientDeliveryNote latestClientDeliveryNote) {
        this.latestClientDeliveryNote = latestClientDeliveryNote;
    }

    /**
     * Pre-increment: the first call returns 1, then 2, 3, and so on, so no returned value repeats
     * within one instance.
     */
    public long incrementCrtTemporarDummyID() {
        return ++crtTemporarDummyID;
    }

    /** The client's customer, read with its currency. */
    @Override
    protected List<Customer> getCustomers(PersistentObject client) throws ServerArchipelException {
        // Goes from the client's ID to its customer ID and then to the customer, returned as an
        // immutable one-element list.
        return Collections.singletonList(pdCustomer.getCustomerRelatedInfo(pdClient.getCustomerID(client.getID())));
    }

    @Override
    protected InvoiceHeader createInvoiceHeaderObject(InvoiceParametersForCustomerDTO parameters, Customer customer, InvoiceHeaderCreator invoiceHeaderCreator)
            throws ServerArchipelException {
        // Assigned to the inherited field so that doGenerateInvoiceLines and the save step work on
        // this same header.
        invoiceHeader = invoiceHeaderCreator.createInvoiceHeaderObject(this, customer, parameters, getInvoiceEntities().getDirectInvoiceFrequency());
        // Start and end are both the invoice date, so the header covers a one-day period.
        invoiceHeader.setStartDate(parameters.getInvoiceDate());
        invoiceHeader.setEndDate(parameters.getInvoiceDate());
        invoiceHeader.setInvoiceType(1);
        // The status is the entry under key "2" of the invoice entities' status map; if that key
        // is absent, the status is null.
        invoiceHeader.setStatus(getInvoiceEntities().getStatusInvoice().get("2"));
        return invoiceHeader;
    }

    /** Fills the client's parameters from the data, then makes the sales and special-charge lines of the client. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void doGenerateInvoiceLines(PersistentObject client) throws ServerArchipelException {
        // Read from the header, so createInvoiceHeaderObject must already have run for this
        // client.
        Customer customer = invoiceHeader.getCustomer();
        Date date = parameters.getInvoiceDate();
        InvoiceParametersForClientDTO clientParameters = new InvoiceParametersForClientDTO();
        clientParameters.setCdnLines(pdClient.getNotInvoicedLines(client.getID(), date));
        clientParameters.setPlpcLines(pdProductListPerCustomer.getPLPCToInvoice(customer, date, getInvoiceEntities().getPlantLanguage().getID()));
        // Sales prices and discounts come from list type 4; special charges are priced below from
        // type 10.
        clientParameters.setwPriceLists(pdPrices.getAllActivePriceLists(customer, 4, date, true));
        clientParameters.setwDiscountLists(pdPrices.getAllActiveDiscountLists(customer, 4, date));
        clientParameters.setClientCategoryID(pdClient.getClientCategoryID(client.getID()));
        // Both charge sets are priced before they are stored, so the line beans see charges that
        // already carry their prices.
        ArrayList<ClientDeliveryNoteSpecCharge> charges = pdClient.getNotInvoicedSpecCharges(client.getID(), date);
        ArrayList<SpecialCharge> categoryCharges = pdClientInvoiceCategoryCharge.getSpecialCharges(clientParameters.getClientCategoryID());
        ArrayList priceLists = pdPrices.getAllActivePriceLists(customer, 10, date, true);
        // A delivery-note charge is priced through the special charge it wraps, from the same
        // type-10 lists as the category charges.
        for (ClientDeliveryNoteSpecCharge charge : charges) {
            setPrice(charge.getSpecialCharge(), priceLists);
        }
        for (SpecialCharge charge : categoryCharges) {
            setPrice(charge, priceLists);
        }
        clientParameters.setClientDelNoteSpCharges(charges);
        clientParameters.setSpChargesPerInvCategory(categoryCharges);
        // Published only once it is fully filled.
        invoiceParametersForClientDTO = clientParameters;
        // Reset so that a note kept from the previous client does not carry over into this one.
        latestClientDeliveryNote = null;

        // Sales lines are generated before special-charge lines; this generator is passed in two
        // argument positions.
        Main.getBean(InvoiceLineSales.class).doGenerateResidentialLines(this, this, invoiceHeader, getInvoiceEntities());
        Main.getBean(InvoiceLineSpecialCharge.class).doGenerateResidentialClientInvoiceLines(this, this, invoiceHeader, getInvoiceEntities());
    }

    /** Gives the special charge its price of the customer's special-charge price lists (type 10) on the invoice date; none makes it 0. */
    private void setPrice(SpecialCharge charge, ArrayList<?> priceLists) throws ServerArchipelException {
        GenericSpecialChargePrice price = pdPrices.findSpecialChargePrice(priceLists, charge, invoiceHeader.getCustomer(), parameters.getInvoiceDate());
        // An empty list when no price is found; otherwise the single price is copied into an
        // ArrayList, which, unlike singletonList, can be modified.
        charge.setPrices(price == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(price)));
    }

    @Override
    protected InvoiceHeader saveInvoiceHeaderAndLines(InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException {
        // A client with no lines produces no invoice: null is returned and nothing is saved.
        if (invoiceHeader.getInvoiceLines().isEmpty()) {
            return null;
        }
        // The creator may split the header into several invoices; only the first is returned, and
        // null is returned when the list is empty.
        ArrayList<InvoiceHeader> invoices = Main.getBean(InvoiceHeaderAndLinesCreator.class).createAndSplitInvoice(this, parameters, invoiceHeader, false);
        return invoices.isEmpty() ? null : invoices.get(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void updateProcessedCustomerCollection(InvoiceHeader invoiceHeader, ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException {
        // Marks invoiced only the lines and special charges that the processed collections
        // collected, not every note the client has.
        pdClient.setLinesToInvoiced(processedInvoiceEntities.getProcessedCDNLines());
        pdClient.setSpecChargesToInvoiced(processedInvoiceEntities.getProcessedCDNSPCharges());
    }

    @Override
    protected void createAnOtherInvoiceHeader_for_CREDIT_LOSS() throws ServerArchipelException {
    }

    @Override
    protected void resetInvoiceEntities() {
        getInvoiceEntities().resetInvoiceEntitiesForCustomer();
    }

    /** The client run reads its data itself, per client: it collects nothing. */
    @Override
    protected List<?> collect(CustomerCollection name) throws ServerArchipelException {
        // Returns null rather than an empty list, so a caller must check for null before using the
        // result.
        return null;
    }
}
