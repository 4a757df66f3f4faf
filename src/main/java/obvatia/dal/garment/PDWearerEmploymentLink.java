package obvatia.dal.garment;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDWearerEmploymentLink.
 */
@Repository
public final class PDWearerEmploymentLink extends PersistenceDelegate<WearerEmployment> implements IPDWearerEmploymentLink {

    /** The columns readEmployment reads, of WEAREREMPLOYMENT WE joined to WEARER W. */
    static final String EMPLOYMENT_COLUMNS = "WE.WEARER_ID, W.WEARERNUMBER, W.DATEINACTIVE WDATEINACTIVE, WE.SEQUENCENUMBER, WE.DISTRIBUTIONPOINT_ID";

    /** Fills the employment's wearer (number, end date), sequence number and distribution point from the EMPLOYMENT_COLUMNS at the index. */
    static void readEmployment(ResultSet rs, int index, WearerEmployment we) throws SQLException {
        Wearer wearer = new Wearer();
        wearer.setID(rs.getLong(index++));
        wearer.setWearerNumber(rs.getString(index++));
        wearer.setDateInactive(rs.getDate(index++));
        we.setWearer(wearer);
        we.setSequenceNumber(rs.getInt(index++));
        long dpID = rs.getLong(index);
        if (!rs.wasNull()) {
            we.setDistributionPoint(new DistributionPoint());
            we.getDistributionPoint().setID(dpID);
        }
    }

    /** Fills the employment's wearer, sequence number and distribution point, which the invoice line shows. */
    @Override
    public void loadRelatedInfoForInvoice(WearerEmployment wearerEmployment) throws ServerArchipelException {
        queryOne("select " + EMPLOYMENT_COLUMNS + " from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID where WE.WEAREREMPLOYMENT_ID = ?", rs -> {
            readEmployment(rs, 1, wearerEmployment);
            return wearerEmployment;
        }, wearerEmployment.getID());
    }
}
