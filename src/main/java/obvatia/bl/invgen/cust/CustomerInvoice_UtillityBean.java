package obvatia.bl.invgen.cust;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.AbstractInvoiceGenerator_OldMechanism;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.InvoiceSettingsAndModules;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Helpers of the customer invoice generators.
 */
@Service
public class CustomerInvoice_UtillityBean {

    public void setGarmentRentStop(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, AbstractInvoiceGenerator_OldMechanism parentInvoiceGenerator) throws ServerArchipelException {
        throw new UnsupportedOperationException("setGarmentRentStop");
    }

    public void defineSkipVariables(InvoiceParametersForCustomerDTO parameters, InvoiceEntities invoiceEntities, InvoiceSettingsAndModules settingsAndModules, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("defineSkipVariables");
    }

    public void prepareDeliveryNoteLines(AbstractCustomerInvoiceGenerator generator, ArrayList<ProductListPerCustomer> plpcLines, ArrayList<PackingNote> deliveryNotes, boolean direct) throws ServerArchipelException {
        throw new UnsupportedOperationException("prepareDeliveryNoteLines");
    }

    public boolean isFirstActiveDeliveryDayOfWeek(boolean routeObligated, Customer customer, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("isFirstActiveDeliveryDayOfWeek");
    }
}
