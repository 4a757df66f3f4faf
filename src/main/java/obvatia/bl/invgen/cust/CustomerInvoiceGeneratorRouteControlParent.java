package obvatia.bl.invgen.cust;

import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.delivery.IPDRoute;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

/**
 * The frame of the generators that invoice the route stops of a route control: each customer served by a route stop
 * gets its own invoice.
 */
public abstract class CustomerInvoiceGeneratorRouteControlParent extends AbstractCustomerInvoiceGenerator<RouteStop> {

    protected IPDRoute pdRoute;
    private final HashMap<Long, RouteControl> routeControls = new HashMap<>();

    @Override
    protected List<Customer> getCustomers(RouteStop routeStop) throws ServerArchipelException {
        // the customers' invoices are made on the route stop the run is at, in the run of its route on the invoice date
        getGlobalParam().setRouteStop(routeStop);
        getGlobalParam().setRoute(routeStop.getRoute());
        RouteControl routeControl = pdRoute.getRouteControl(routeStop.getRoute(), getGlobalParam().getInvoiceDate());
        // the stops of one route control share its object for the run, so that it collects all their invoices
        getGlobalParam().setRouteControl(routeControl == null ? null : routeControls.merge(routeControl.getID(), routeControl, (kept, read) -> kept));
        Stop stop = new Stop();
        stop.setID(routeStop.getStopID());
        getGlobalParam().setStop(stop);
        return pdCustomer.getCustomersOfRouteStop(routeStop.getID(), getGlobalParam().getInvoiceDate());
    }

    /** The delivery notes of the customer on the route control of the run, not invoiced yet, up to the invoice date. */
    protected List<PackingNote> getDeliveryNotes(InvoiceParametersForCustomerDTO param, Customer customer, Date invoiceDate)
            throws ServerArchipelException {
        return pdPackingNote.getNotInvoicedNotes(customer.getID(), param.getRouteControl().getID(), invoiceDate);
    }

    /** Whether the date is one of the customer's garment delivery days. */
    protected boolean isBilledOnDay(Customer customer, Date date) {
        return customer.getGarmentDeliveryDays() != null
                && customer.getGarmentDeliveryDays().contains(ABSUtil.getABSDayOfWeek(date));
    }

    /** The delivery dates of the delivery notes that are not free of charge. */
    protected HashSet<Date> getDistinctDeliveryDates(ArrayList<PackingNote> deliveryNotes) {
        HashSet<Date> deliveryDates = new HashSet<>();
        for (PackingNote note : deliveryNotes) {
            if (note.getFreeOfChargeReason() == null) {
                deliveryDates.add(note.getDeliveryDate());
            }
        }
        return deliveryDates;
    }

    /**
     * Warns of the delivery notes (and, when asked, the soil and clean tickets) of the customer in the business unit
     * between the dates that are not processed yet, so they are not invoiced.
     */
    protected void checkNotProcessedNotes(Customer customer, BusinessUnit businessUnit, Date from, Date to,
            boolean deliveryNotes, boolean onlyDirect, boolean soilTickets, boolean cleanTickets)
            throws ServerArchipelException, IOException {
        if (deliveryNotes) {
            for (PackingNote note : pdPackingNote.getNotProcessedNotes(customer.getID(), businessUnit.getID(), from, to, onlyDirect)) {
                write_warningLOG("\t\tWARNING delivery note " + note.getID() + " of " + note.getDeliveryDate() + " is not processed");
            }
        }
        if (soilTickets || cleanTickets) {
            int notProcessed = pdWeighingTicket.getNoOfNotProcessedTickets(customer.getID(), businessUnit.getID(), from, to,
                    soilTickets, cleanTickets);
            if (notProcessed > 0) {
                write_warningLOG("\t\tWARNING " + notProcessed + " weighing tickets are not processed");
            }
        }
    }
}
