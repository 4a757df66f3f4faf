/*
 * Supplies the LOAD query and the row mapping for a city county; only the user id and the
 * timestamp are read onto the given object.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDCityCounty: reads the row of CITYCOUNTY, NO_DATA_FOUND when there is none.
 */
@Repository
public final class PDCityCounty extends PersistenceDelegate<PersistentObject> implements IPDCityCounty {

    public PDCityCounty() {
        LOAD = "select SYSTEMUSER_ID, TIMESTAMP from CITYCOUNTY where CITYCOUNTY_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, PersistentObject obj) throws SQLException {
        // Columns are read by position, so their order must match the select list in LOAD.
        obj.setSystemUserID(rs.getLong(1));
        obj.setTimestamp(rs.getTimestamp(2));
    }
}
