package obvatia.bl.invgen.cust;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.AbstractInvoiceGenerator_OldMechanism;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.InvoiceSettingsAndModules;
import obvatia.bl.invgen.line.InvoiceLineUtilityBean;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Service;

/**
 * Helpers of the customer invoice generators.
 */
@Service
public class CustomerInvoice_UtillityBean {

    private IPDCustomer pdCustomer;
    private IPDRoute pdRoute;
    private InvoiceLineUtilityBean iL_UtilityBean;

    /** Stops the garment rent of the invoice (no garment rent lines) when its customer is inactive on the invoice date, and says so. */
    public void setGarmentRentStop(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, AbstractInvoiceGenerator_OldMechanism parentInvoiceGenerator) throws ServerArchipelException {
        Date inactive = invoiceHeader.getCustomer().getDateInactive();
        invoiceEntities.setGarmentRentStop(inactive != null && !inactive.after(invoiceHeader.getInvoiceDate()));
        if (invoiceEntities.isGarmentRentStop()) {
            parentInvoiceGenerator.writeProcessLOG("\t\tGarment rent stopped on " + inactive);
        }
    }

    /**
     * Sets which lines the run skips by the DIRECTINVHANDLINGCHARGES setting: 0 skips none; otherwise the handling lines
     * (handling, garment, repair and residual value lines) are charged only on the customer's first delivery day of the week.
     */
    public void defineSkipVariables(InvoiceParametersForCustomerDTO parameters, InvoiceEntities invoiceEntities, InvoiceSettingsAndModules settingsAndModules, Date invoiceDate) throws ServerArchipelException {
        boolean skip = settingsAndModules.getDirectInvoiceHandlingCharges() != 0
                && !isFirstActiveDeliveryDayOfWeek(settingsAndModules.getIntSystemSetting("ROUTEOBLIGATED") == 1, parameters.getCustomer(), invoiceDate);
        invoiceEntities.setSkipLines(skip, skip, skip, skip);
    }

    /** Keeps on each delivery note only the lines of the customer's product lines; the others are warned of and left out. */
    public void prepareDeliveryNoteLines(AbstractCustomerInvoiceGenerator generator, ArrayList<ProductListPerCustomer> plpcLines, ArrayList<PackingNote> deliveryNotes, boolean direct) throws ServerArchipelException {
        for (PackingNote note : deliveryNotes) {
            note.getAllPackingNoteLines().removeIf(o -> {
                PackingNoteLine line = (PackingNoteLine) o;
                boolean inCatalog = plpcLines.stream().anyMatch(plpc -> iL_UtilityBean.lineBelongToPLPC(plpc, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod()));
                if (!inCatalog) {
                    generator.write_warningLOG("\t\tWARNING product " + line.getProduct().getCode() + " of delivery note " + note.getNoteNumber()
                            + " is not in the product catalog of the customer");
                }
                return !inCatalog;
            });
        }
    }

    /** Whether the date is the first day of its week the customer is delivered: by the days its route stops call when routes are obligated, else by its delivery days. */
    public boolean isFirstActiveDeliveryDayOfWeek(boolean routeObligated, Customer customer, Date date) throws ServerArchipelException {
        ArrayList<Integer> days = routeObligated ? pdRoute.getRouteDays(customer.getID()) : pdCustomer.getAllDeliveryDays(customer.getID(), 2);
        return !days.isEmpty() && days.get(0) == ABSUtil.getABSDayOfWeek(date);
    }
}
