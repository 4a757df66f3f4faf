/*
 * Holds one weighing ticket: its date, the business units that invoice and process it, and its
 * typed list of weighing ticket lines, all as plain fields.
 */
package obvatia.bl.delivery;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A soil or clean weighing ticket.
 */
public class WeighingTicket extends PersistentObject {

    private BusinessUnit invoiceBU;
    private BusinessUnit processBU;
    private Date ticketDate;
    /**
     * Null until setAllWeighingTicketLines is called. The getter returns this same list, so adding
     * to it changes the ticket, and setting the list does not update each line's own back
     * reference to the ticket.
     */
    private ArrayList<WeighingTicketLine> allWeighingTicketLines;

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public BusinessUnit getProcessBU() {
        return processBU;
    }

    public void setProcessBU(BusinessUnit processBU) {
        this.processBU = processBU;
    }

    public Date getTicketDate() {
        return ticketDate;
    }

    public void setTicketDate(Date ticketDate) {
        this.ticketDate = ticketDate;
    }

    public ArrayList<WeighingTicketLine> getAllWeighingTicketLines() {
        return allWeighingTicketLines;
    }

    public void setAllWeighingTicketLines(ArrayList<WeighingTicketLine> allWeighingTicketLines) {
        this.allWeighingTicketLines = allWeighingTicketLines;
    }
}
