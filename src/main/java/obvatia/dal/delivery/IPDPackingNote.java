/*
 * Declares the packing note reads and writes used for invoicing. Several overloads find notes not
 * yet invoiced, filtered by customer, route control, status, business unit, date and note kind.
 * Other calls mark notes as invoiced against an invoice header, find unprocessed notes, and look
 * up notes for transport cost.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of PackingNote.
 */
public interface IPDPackingNote {

    ArrayList<PackingNote> getNotInvoicedNotes(long customerID, long routeControlID, Date invoiceDate) throws ServerArchipelException;

    ArrayList<PackingNote> getNotInvoicedNotes(ArrayList deliveryNotes) throws ServerArchipelException;

    ArrayList<PackingNote> getNotProcessedNotes(long customerID, long businessUnitID, Date fromDate, Date toDate, boolean onlyDirect) throws ServerArchipelException;

    /**
     * Takes the notes as an untyped list, together with the invoice header they are invoiced on.
     */
    void setDeliveryNotesToInvoiced(ArrayList deliveryNotes, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    ArrayList getPackingNotesForTransportCost(ArrayList workOrderIDs, Date startDate, Date endDate) throws ServerArchipelException;

    ArrayList<PackingNote> getNotInvoicedNotes(long customerID, ArrayList statuses, long businessUnitID, long routeControlID, Date invoiceDate, boolean onlyDirect, boolean onlyCorrections, boolean withLines, boolean excludeTrade) throws ServerArchipelException;

    ArrayList<PackingNote> getNotInvoicedNotes(long customerID, long statusID, long businessUnitID, Date invoiceDate, int noteType, boolean onlyDirect) throws ServerArchipelException;
}
