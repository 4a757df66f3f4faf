package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A soil or clean weighing ticket.
 */
public class WeighingTicket extends PersistentObject {

    private BusinessUnit invoiceBU;

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }
}
