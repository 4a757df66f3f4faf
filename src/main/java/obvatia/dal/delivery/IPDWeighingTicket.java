/*
 * Declares the weighing ticket calls used when invoicing. They count a customer's unprocessed
 * tickets between two dates, read tickets not yet invoiced by status, business unit and invoice
 * date, and mark a list of tickets as invoiced against an invoice header.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of WeighingTicket.
 */
public interface IPDWeighingTicket {

    int getNoOfNotProcessedTickets(long customerID, long businessUnitID, Date fromDate, Date toDate, boolean soilTickets, boolean cleanTickets) throws ServerArchipelException;

    void setWeighingTicketsToInvoiced(ArrayList tickets, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    ArrayList<WeighingTicket> getNotInvoicedTickets(long customerID, long statusID, boolean soil, long businessUnitID, Date invoiceDate, boolean direct) throws ServerArchipelException;
}
