/*
 * Reads and changes packing note lines (PACKINGNOTELINE): it moves a product's lines in a delivery
 * point's notes to another finishing method, reads the lines delivered in a period for averaging,
 * and fills notes to invoice with their lines. The per-row reader builds a bare note for each row,
 * holding only the distribution point and the period fields. The filling of lines instead links
 * each line back to the note it was read for.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPackingNoteLine.
 */
@Repository
public final class PDPackingNoteLine extends PersistenceDelegate<PackingNoteLine> implements IPDPackingNoteLine {

    /**
     * Returns two counts: first the lines moved to the new finishing method, then those left in
     * the old one because their note already holds the product and size in the new one. A size of
     * -1 matches every size. Example: five matching lines, two of them in notes that already have
     * the new finishing method, give 3 and 2.
     */
    @Override
    public List<Integer> changePNLFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        // a line whose note already has the product and size in the new finishing method stays as it is
        String where = " where PNL.PRODUCT_ID = ? and PNL.FINISHINGMETHOD_ID = ? and (? = -1 or PNL.SIZEDEFINITION_ID = ?) "
                + " and PNL.PACKINGNOTE_ID in (select PACKINGNOTE_ID from PACKINGNOTE where DISTRIBUTIONPOINT_ID = ?) ";
        int updated = update(" update PACKINGNOTELINE PNL set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + where
                + " and not exists (select 1 from PACKINGNOTELINE O where O.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID and O.PRODUCT_ID = PNL.PRODUCT_ID "
                + " and O.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID and O.FINISHINGMETHOD_ID = ?) ",
                newFinishingMethodID, getSysUserID(), new Timestamp(System.currentTimeMillis()),
                productID, oldFinishingMethodID, sizeDefinitionID, sizeDefinitionID, distributionPointID, newFinishingMethodID);
        // Counted after the update, so only the skipped lines still match the old finishing
        // method; counting before it would give every matching line.
        long notUpdated = queryLong(" select count(*) from PACKINGNOTELINE PNL " + where, productID, oldFinishingMethodID, sizeDefinitionID, sizeDefinitionID, distributionPointID);
        return Arrays.asList(updated, (int) notUpdated);
    }

    /**
     * Reads the lines of the customer's notes delivered from fromDate to toDate inclusive; with
     * averageBasedCalc 1, lines with no delivered amount are left out. The order groups rows by
     * distribution point, product, size and finishing method, then by day number when
     * standardsBasedOn is 2 and by year and week otherwise, so the rows of one period come
     * together.
     */
    @Override
    public ArrayList<PackingNoteLine> getAllLinesForAverageCalcDelStd(long customerID, Date fromDate, Date toDate, int standardsBasedOn, int averageBasedCalc) throws ServerArchipelException {
        // averaged on delivered amounts (1), only the lines delivered count
        return query(" select PN.DISTRIBUTIONPOINT_ID, PN.DAYNUMBER, PN.WEEKYEAR, PN.WEEKNUMBER, PNL.PRODUCT_ID, P.CODE, PNL.SIZEDEFINITION_ID, "
                + " PNL.FINISHINGMETHOD_ID, PNL.TOBEDELIVEREDAMOUNT, PNL.DELIVEREDAMOUNT, PNL.PACKINGNOTELINE_ID "
                + " from PACKINGNOTELINE PNL join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID "
                + " where PN.CUSTOMER_ID = ? and PN.DELIVERYDATE between ? and ? and (? <> 1 or PNL.DELIVEREDAMOUNT is not null) "
                + " order by PN.DISTRIBUTIONPOINT_ID, PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, PNL.FINISHINGMETHOD_ID, "
                + (standardsBasedOn == 2 ? "PN.DAYNUMBER" : "PN.WEEKYEAR, PN.WEEKNUMBER") + ", PN.DELIVERYDATE ",
                PDPackingNoteLine::read, customerID, fromDate, toDate, averageBasedCalc);
    }

    /**
     * Reads the columns in the order of getAllLinesForAverageCalcDelStd's select; each row gets a
     * note object of its own, even when several rows belong to one note.
     */
    private static PackingNoteLine read(ResultSet rs) throws SQLException {
        PackingNote note = new PackingNote();
        note.setDistributionPoint(new DistributionPoint());
        note.getDistributionPoint().setID(rs.getLong(1));
        note.setDayNumber(rs.getInt(2));
        note.setYear(rs.getInt(3));
        note.setWeek(rs.getInt(4));
        PackingNoteLine line = new PackingNoteLine();
        line.setPackingNote(note);
        line.setProduct(new Product(rs.getLong(5)));
        line.getProduct().setCode(rs.getString(6));
        line.setSizeDefinition(new SizeDefinition(rs.getLong(7)));
        line.setFinishingMethod(new FinishingMethod(rs.getLong(8)));
        line.setToBeDeliveredAmount(rs.getInt(9));
        // A null delivered amount reads as 0 here, since getInt gives 0 for SQL null.
        line.setDeliveredAmount(rs.getInt(10));
        line.setID(rs.getLong(11));
        return line;
    }

    /** Gives each note that has no lines yet its lines, with the codes of their product, size and finishing method. */
    @Override
    public void fillLinesToInvoice(ArrayList deliveryNotes) throws ServerArchipelException {
        // Runs one query per note; a note whose line list is already set, even to an empty list,
        // keeps it, so a second call does not read it again.
        for (Object o : deliveryNotes) {
            PackingNote note = (PackingNote) o;
            if (note.getAllPackingNoteLines() == null) {
                // The inner joins leave out lines whose product, size or finishing method row is
                // missing; the delivered amount is made 0 in SQL, and a null sold amount reads as
                // 0 through getInt.
                note.setAllPackingNoteLines(query(" select PNL.PACKINGNOTELINE_ID, PNL.PRODUCT_ID, P.CODE, PNL.SIZEDEFINITION_ID, SD.CODE, PNL.FINISHINGMETHOD_ID, "
                        + " FM.CODE, PNL.TOBEDELIVEREDAMOUNT, coalesce(PNL.DELIVEREDAMOUNT, 0), PNL.SOLDAMOUNT from PACKINGNOTELINE PNL "
                        + " join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID "
                        + " join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID where PNL.PACKINGNOTE_ID = ? order by P.CODE, SD.CODE, FM.CODE ", rs -> {
                            PackingNoteLine line = new PackingNoteLine();
                            line.setID(rs.getLong(1));
                            // Each line points back to the same note object that receives the
                            // list.
                            line.setPackingNote(note);
                            line.setProduct(new Product(rs.getLong(2)));
                            line.getProduct().setCode(rs.getString(3));
                            line.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
                            line.getSizeDefinition().setCode(rs.getString(5));
                            line.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
                            line.getFinishingMethod().setCode(rs.getString(7));
                            line.setToBeDeliveredAmount(rs.getInt(8));
                            line.setDeliveredAmount(rs.getInt(9));
                            line.setSoldAmount(rs.getInt(10));
                            return line;
                        }, note.getID()));
            }
        }
    }

    @Override
    public ArrayList getPackingNoteLinesForSalesOrderDiscount(ArrayList workOrders, Date startDate, Date endDate, ArrayList deliveryNoteIDs) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPackingNoteLinesForSalesOrderDiscount");
    }
}
