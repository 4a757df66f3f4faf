/*
 * Declares the weighing ticket line calls for invoicing. One reads the lines to invoice for a
 * customer, status, business unit and date. The other fills the given tickets with their lines,
 * using the weighing category lists passed in.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.delivery.WeighingTicket;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of WeighingTicketLine.
 */
public interface IPDWeighingTicketLine {

    void fillLinesToInvoice(ArrayList<WeighingTicket> tickets, ArrayList weighingCategories, ArrayList wcpcLines) throws ServerArchipelException;

    ArrayList getLinesToInvoice(long customerID, long statusID, boolean soil, long businessUnitID, Date invoiceDate) throws ServerArchipelException;
}
