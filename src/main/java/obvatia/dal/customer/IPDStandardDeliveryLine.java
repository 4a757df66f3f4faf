package obvatia.dal.customer;

import java.util.ArrayList;
import java.sql.Date;

import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.Activity;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes standard delivery lines.
 */
public interface IPDStandardDeliveryLine {

    /** Creates the line; a duplicate is logged when logUniqueConstrainedException is set. */
    long create(StandardDeliveryLine sdl, boolean logUniqueConstrainedException) throws ServerArchipelException;

    /** Sets the lifespan of the lines of the product list line (a null date is left as it is). */
    void updateSDLLifespan(long plpcID, Date dateActive, Date dateInactive) throws ServerArchipelException;

    /** Replaces the old location by the new one on the lines of the product list line. */
    void updateStandardDeliveryLineLocation(long plpcID, String newLocation, String oldLocation) throws ServerArchipelException;

    /** Creates the lines of the product at the distribution point that do not exist yet. */
    void createNotExistingSDL(long plpdID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /** Ends the customer's lines of the activity (all when null) on the date. */
    void updateStandardDeliveryLineEndDate(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException;

    /** Deletes the customer's lines of the activity (all when null) that start after the date. */
    void deleteFutureSDLofCustomer(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException;

    /** Sets the average as standard quantity of the lines of the product at the distribution point (of the day number, -1 for all days); the number of lines changed. */
    int updateStdDelAmntForAvgCalculation(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, int dayNumber, int amount, Date date) throws ServerArchipelException;

    ArrayList getSDLToInvoice(long plpcID, Date startDate, Date endDate, boolean onlyActive, int invoiceInactiveCPLProducts) throws ServerArchipelException;
}
