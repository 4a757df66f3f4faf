package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.delivery.PackingNoteLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of the packing notes.
 */
public interface IPDPackingNoteLine {

    /**
     * The customer's packing note lines delivered between the dates, ordered by distribution point, product, size,
     * finishing method and then by day number (standards based on 2) or by year and week (based on 1).
     */
    ArrayList<PackingNoteLine> getAllLinesForAverageCalcDelStd(long customerID, Date fromDate, Date toDate, int standardsBasedOn,
            int averageBasedCalc) throws ServerArchipelException;

    /**
     * Moves the distribution point's packing note lines of the product and size (-1: all sizes) from the old to the new
     * finishing method; gives [number updated, number not updated].
     */
    List<Integer> changePNLFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException;

    void fillLinesToInvoice(ArrayList deliveryNotes) throws ServerArchipelException;

    ArrayList getPackingNoteLinesForSalesOrderDiscount(ArrayList workOrders, Date startDate, Date endDate, ArrayList deliveryNoteIDs) throws ServerArchipelException;
}
