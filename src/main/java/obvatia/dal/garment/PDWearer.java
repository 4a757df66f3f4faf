/*
 * Queries and updates a customer's wearers. It finds the delivery point of a wearer's employment,
 * ends all wearers still active at a date, and counts active wearers, optionally per delivery
 * point.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.sql.Timestamp;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes WEARER and the delivery points of WEAREREMPLOYMENT.
 */
@Repository
public final class PDWearer extends PersistenceDelegate<Wearer> implements IPDWearer {

    @Override
    public long getDeliveryPointOfEmployment(long wearerID, int employmentStatus) throws ServerArchipelException {
        // Rows without a delivery point are skipped, and the highest employment ID comes first.
        Long deliveryPointID = queryOne(" select DISTRIBUTIONPOINT_ID from WEAREREMPLOYMENT where WEARER_ID = ? and EMPLOYMENTSTATUS = ? "
                + " and DISTRIBUTIONPOINT_ID is not null order by WEAREREMPLOYMENT_ID desc ", rs -> rs.getLong(1), wearerID, employmentStatus);
        // No matching employment gives -1.
        return deliveryPointID == null ? -1 : deliveryPointID;
    }

    @Override
    public void setWearerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException {
        // Wearers whose end date is already on or before the date keep it; only open-ended or
        // later end dates are moved to it.
        update(" update WEARER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?) ",
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
    }

    @Override
    public long getCountActiveWearersPerCustomer(long customerID, Date date, long distributionPointID) throws ServerArchipelException {
        // A wearer ending on the date itself is not counted. A delivery point of -1 counts all
        // active wearers; otherwise only those with an employment of status 1 at that point count.
        // The ID is bound twice, once for each placeholder.
        return queryLong(" select count(*) from WEARER W where W.CUSTOMER_ID = ? and (W.DATEINACTIVE is null or W.DATEINACTIVE > ?) "
                + " and (? = -1 or exists (select 1 from WEAREREMPLOYMENT WE where WE.WEARER_ID = W.WEARER_ID "
                + " and WE.EMPLOYMENTSTATUS = 1 and WE.DISTRIBUTIONPOINT_ID = ?)) ", customerID, date, distributionPointID, distributionPointID);
    }
}
