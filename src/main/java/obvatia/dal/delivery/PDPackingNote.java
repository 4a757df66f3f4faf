package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the packing (delivery) notes of customers (PACKINGNOTE) to invoice and sets them invoiced; NOTETYPE 3 is a
 * correction ticket, INVOICEHEADER_ID null: not invoiced yet.
 */
@Repository
public final class PDPackingNote extends PersistenceDelegate<PackingNote> implements IPDPackingNote {

    private static final String SELECT = "select PN.PACKINGNOTE_ID, PN.NOTENUMBER, PN.DELIVERYDATE, PN.INVOICEBU_ID, PN.PROCESSBU_ID, PN.ROUTECONTROL_ID, "
            + " RC.ROUTE_ID, PN.STOP_ID, PN.FREEOFCHARGEREASON_ID, PN.DISTRIBUTIONPOINT_ID, PN.CUSTOMER_ID from PACKINGNOTE PN "
            + " left join ROUTECONTROL RC on RC.ROUTECONTROL_ID = PN.ROUTECONTROL_ID ";
    /** The customer's notes not invoiced, delivered up to the date; then whether only those of a customer invoiced directly on delivery. */
    private static final String NOT_INVOICED = " where PN.INVOICEHEADER_ID is null and PN.CUSTOMER_ID = ? and PN.DELIVERYDATE <= ? and (? = 'N' or exists "
            + " (select 1 from CUSTOMER C where C.CUSTOMER_ID = PN.CUSTOMER_ID and C.DIRECTINVDELIVERIES = 'Y')) ";
    private static final String ORDER = " order by PN.DELIVERYDATE, PN.NOTENUMBER ";

    private IPDPackingNoteLine pdPackingNoteLine;

    private static PackingNote read(ResultSet rs) throws SQLException {
        PackingNote note = new PackingNote();
        note.setID(rs.getLong(1));
        note.setNoteNumber(rs.getLong(2));
        note.setDeliveryDate(rs.getDate(3));
        note.setInvoiceBU(new BusinessUnit(rs.getLong(4)));
        note.setProcessBU(new BusinessUnit(rs.getLong(5)));
        long routeControlID = rs.getLong(6);
        if (!rs.wasNull()) {
            note.setRouteControl(new RouteControl());
            note.getRouteControl().setID(routeControlID);
            note.getRouteControl().setRoute(new Route(rs.getLong(7)));
        }
        note.setStop(id(rs, 8, new Stop()));
        note.setFreeOfChargeReason(id(rs, 9, new ReasonCode()));
        note.setDistributionPoint(id(rs, 10, new DistributionPoint()));
        note.setCustomer(new Customer(rs.getLong(11)));
        return note;
    }

    /** The object with the id of the column; null when the column is null. */
    private static <P extends PersistentObject> P id(ResultSet rs, int column, P po) throws SQLException {
        po.setID(rs.getLong(column));
        return rs.wasNull() ? null : po;
    }

    private ArrayList<PackingNote> withLines(ArrayList<PackingNote> notes) throws ServerArchipelException {
        pdPackingNoteLine.fillLinesToInvoice(notes);
        return notes;
    }

    /** The customer's notes of the route control not invoiced, delivered up to the date, with their lines. */
    @Override
    public ArrayList<PackingNote> getNotInvoicedNotes(long customerID, long routeControlID, Date invoiceDate) throws ServerArchipelException {
        return withLines(query(SELECT + NOT_INVOICED + " and PN.ROUTECONTROL_ID = ? " + ORDER, PDPackingNote::read, customerID, invoiceDate, "N", routeControlID));
    }

    /** The given notes that are processed (status PACKNOTE 30) and not invoiced yet, read again with their lines. */
    @Override
    public ArrayList<PackingNote> getNotInvoicedNotes(ArrayList deliveryNotes) throws ServerArchipelException {
        ArrayList<PackingNote> notes = new ArrayList<>();
        long processed = AppServer.getInstance().getStatusID("PACKNOTE", "30", null);
        for (Object note : deliveryNotes) {
            notes.addAll(query(SELECT + " where PN.INVOICEHEADER_ID is null and PN.PACKINGNOTE_ID = ? and PN.STATUS_ID = ?", PDPackingNote::read, ((PackingNote) note).getID(), processed));
        }
        return withLines(notes);
    }

    /** The customer's notes of the invoice business unit not invoiced and not yet processed (status PACKNOTE 30) delivered between the dates. */
    @Override
    public ArrayList<PackingNote> getNotProcessedNotes(long customerID, long businessUnitID, Date fromDate, Date toDate, boolean onlyDirect) throws ServerArchipelException {
        return query(SELECT + NOT_INVOICED + " and PN.INVOICEBU_ID = ? and PN.DELIVERYDATE >= ? and (PN.STATUS_ID is null or PN.STATUS_ID <> ?) " + ORDER,
                PDPackingNote::read, customerID, toDate, onlyDirect ? "Y" : "N", businessUnitID, fromDate,
                AppServer.getInstance().getStatusID("PACKNOTE", "30", null));
    }

    @Override
    public void setDeliveryNotesToInvoiced(ArrayList deliveryNotes, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object note : deliveryNotes) {
            update("update PACKINGNOTE set INVOICEHEADER_ID = ? where PACKINGNOTE_ID = ?", invoiceHeader.getID(), ((PackingNote) note).getID());
        }
    }

    @Override
    public ArrayList getPackingNotesForTransportCost(ArrayList workOrderIDs, Date startDate, Date endDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPackingNotesForTransportCost");
    }

    /**
     * The customer's notes processed in the business unit with one of the statuses, not invoiced, delivered up to the date: those of
     * the route control (corrections: any) and either only the correction tickets or none of them; without the sales notes of trade
     * when asked, with their lines when asked.
     */
    @Override
    public ArrayList<PackingNote> getNotInvoicedNotes(long customerID, ArrayList statuses, long businessUnitID, long routeControlID, Date invoiceDate,
            boolean onlyDirect, boolean onlyCorrections, boolean withLines, boolean excludeTrade) throws ServerArchipelException {
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(customerID, invoiceDate, onlyDirect ? "Y" : "N", businessUnitID,
                onlyCorrections ? "Y" : "N", routeControlID, onlyCorrections ? "Y" : "N", excludeTrade ? "Y" : "N"));
        for (Object status : statuses) {
            params.add(((PersistentObject) status).getID());
        }
        ArrayList<PackingNote> notes = query(SELECT + NOT_INVOICED + " and PN.PROCESSBU_ID = ? and (? = 'Y' or PN.ROUTECONTROL_ID = ?) "
                + " and (case when PN.NOTETYPE = 3 then 'Y' else 'N' end) = ? and (? = 'N' or PN.WORKORDER_ID is null) "
                + " and PN.STATUS_ID in (" + (statuses.isEmpty() ? "null" : getParams(statuses.size())) + ") " + ORDER, PDPackingNote::read, params.toArray());
        return withLines ? withLines(notes) : notes;
    }

    /** The customer's notes of the type processed in the business unit with the status, not invoiced, delivered up to the date. */
    @Override
    public ArrayList<PackingNote> getNotInvoicedNotes(long customerID, long statusID, long businessUnitID, Date invoiceDate, int noteType, boolean onlyDirect)
            throws ServerArchipelException {
        return query(SELECT + NOT_INVOICED + " and PN.PROCESSBU_ID = ? and PN.STATUS_ID = ? and PN.NOTETYPE = ? " + ORDER, PDPackingNote::read,
                customerID, invoiceDate, onlyDirect ? "Y" : "N", businessUnitID, statusID, noteType);
    }
}
