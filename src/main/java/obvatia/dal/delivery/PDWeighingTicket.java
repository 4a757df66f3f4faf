package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the soil (SOIL 'Y') and clean weighing tickets of customers (WEIGHINGTICKET) to invoice and sets them invoiced;
 * INVOICEHEADER_ID null: not invoiced yet.
 */
@Repository
public final class PDWeighingTicket extends PersistenceDelegate<WeighingTicket> implements IPDWeighingTicket {

    /** The customer's tickets of the business unit not invoiced and not processed yet (status WTICKET 30) between the dates, of the kinds asked. */
    @Override
    public int getNoOfNotProcessedTickets(long customerID, long businessUnitID, Date fromDate, Date toDate, boolean soilTickets, boolean cleanTickets)
            throws ServerArchipelException {
        return (int) queryLong("select count(*) from WEIGHINGTICKET where INVOICEHEADER_ID is null and CUSTOMER_ID = ? and INVOICEBU_ID = ? "
                + " and TICKETDATE between ? and ? and (STATUS_ID is null or STATUS_ID <> ?) and (SOIL = ? or SOIL = ?)", customerID, businessUnitID,
                fromDate, toDate, AppServer.getInstance().getStatusID("WTICKET", "30", null), soilTickets ? "Y" : "-", cleanTickets ? "N" : "-");
    }

    @Override
    public void setWeighingTicketsToInvoiced(ArrayList tickets, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object ticket : tickets) {
            update("update WEIGHINGTICKET set INVOICEHEADER_ID = ? where WEIGHINGTICKET_ID = ?", invoiceHeader.getID(), ((WeighingTicket) ticket).getID());
        }
    }

    /**
     * The customer's soil or clean tickets processed in the business unit with the status, not invoiced, up to the date; a periodical
     * (not direct) run leaves out those of customers invoiced directly.
     */
    @Override
    public ArrayList<WeighingTicket> getNotInvoicedTickets(long customerID, long statusID, boolean soil, long businessUnitID, Date invoiceDate, boolean direct)
            throws ServerArchipelException {
        return query("select T.WEIGHINGTICKET_ID, T.TICKETDATE, T.INVOICEBU_ID, T.PROCESSBU_ID from WEIGHINGTICKET T join CUSTOMER C on C.CUSTOMER_ID = T.CUSTOMER_ID "
                + " where T.INVOICEHEADER_ID is null and T.CUSTOMER_ID = ? and T.STATUS_ID = ? and T.SOIL = ? and T.PROCESSBU_ID = ? and T.TICKETDATE <= ? "
                + " and (? = 'Y' or C.DIRECTINVDELIVERIES = 'N') order by T.TICKETDATE, T.WEIGHINGTICKET_ID", rs -> {
                    WeighingTicket ticket = new WeighingTicket();
                    ticket.setID(rs.getLong(1));
                    ticket.setTicketDate(rs.getDate(2));
                    ticket.setInvoiceBU(new BusinessUnit(rs.getLong(3)));
                    ticket.setProcessBU(new BusinessUnit(rs.getLong(4)));
                    return ticket;
                }, customerID, statusID, soil ? "Y" : "N", businessUnitID, invoiceDate, direct ? "Y" : "N");
    }
}
