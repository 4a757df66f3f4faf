package obvatia.bl.delivery;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.PersistentObject;

/**
 * A soil or clean weighing ticket.
 */
public class WeighingTicket extends PersistentObject {

    private BusinessUnit invoiceBU;

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }
}
