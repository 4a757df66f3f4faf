package obvatia.dal.garment;

import java.sql.Date;

import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.LabelLayoutPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the prices of label layouts.
 */
public interface IPDLabelLayoutPrice extends IPersistenceDelegate<LabelLayoutPrice> {

    /** The layout's price valid on the date; null when there is none. */
    IPOPrice getActualPrice(long labelLayoutID, Date date) throws ServerArchipelException;
}
