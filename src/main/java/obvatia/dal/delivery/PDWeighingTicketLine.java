/*
 * Fills weighing tickets to invoice with their lines. Each line carries its category code and
 * description and, where one of the given customer category lines matches its category, that
 * customer line. One query runs per ticket, and each call replaces the ticket's line list.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.WeighingCategory;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the lines of weighing tickets (WEIGHINGTICKETLINE): the weight of each weighing category.
 */
@Repository
public final class PDWeighingTicketLine extends PersistenceDelegate<WeighingTicketLine> implements IPDWeighingTicketLine {

    /**
     * Gives each ticket its lines (only those of the weighing categories given, when given), each with the customer's weighing
     * category line of its category among the lines given (null when there is none).
     */
    @Override
    public void fillLinesToInvoice(ArrayList<WeighingTicket> tickets, ArrayList weighingCategories, ArrayList wcpcLines) throws ServerArchipelException {
        for (WeighingTicket ticket : tickets) {
            // Lines come ordered by category code.
            ArrayList<WeighingTicketLine> lines = query("select L.WEIGHINGTICKETLINE_ID, L.WEIGHINGCATEGORY_ID, WC.CODE, WC.DESCRIPTION, L.WEIGHT "
                    + " from WEIGHINGTICKETLINE L join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = L.WEIGHINGCATEGORY_ID where L.WEIGHINGTICKET_ID = ? "
                    + " order by WC.CODE", rs -> {
                        WeighingTicketLine line = new WeighingTicketLine();
                        line.setID(rs.getLong(1));
                        line.setWeighingTicket(ticket);
                        line.setWeighingCategory(new WeighingCategory(rs.getLong(2)));
                        line.getWeighingCategory().setCode(rs.getString(3));
                        line.getWeighingCategory().setDescription(rs.getString(4));
                        line.setWeight(rs.getDouble(5));
                        return line;
                    }, ticket.getID());
            // A null category list keeps every line; an empty list removes them all.
            if (weighingCategories != null) {
                lines.removeIf(line -> weighingCategories.stream().noneMatch(c -> ((PersistentObject) c).getID() == line.getWeighingCategory().getID()));
            }
            for (WeighingTicketLine line : lines) {
                // A null list of customer lines leaves each line without one. When several
                // customer lines match a category, the last one in the list is kept, because the
                // loop does not stop at a match.
                for (Object wcpc : wcpcLines == null ? new ArrayList<>() : wcpcLines) {
                    if (((WeighingCategoryPerCustomer) wcpc).getWeighingCategory().getID() == line.getWeighingCategory().getID()) {
                        line.setWeighingCategoryPerCustomer((WeighingCategoryPerCustomer) wcpc);
                    }
                }
            }
            ticket.setAllWeighingTicketLines(lines);
        }
    }

    @Override
    public ArrayList getLinesToInvoice(long customerID, long statusID, boolean soil, long businessUnitID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoice");
    }
}
