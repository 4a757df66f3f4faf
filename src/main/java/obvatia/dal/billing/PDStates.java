/*
 * Loads the system user and timestamp of one STATES row by its id: the constructor sets the LOAD
 * select, and loadInfo copies its two columns onto the object.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDStates: reads the row of STATES, NO_DATA_FOUND when there is none.
 */
@Repository
public final class PDStates extends PersistenceDelegate<PersistentObject> implements IPDStates {

    public PDStates() {
        LOAD = "select SYSTEMUSER_ID, TIMESTAMP from STATES where STATES_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, PersistentObject obj) throws SQLException {
        // Column 1 is SYSTEMUSER_ID and column 2 is TIMESTAMP, in the order of the LOAD select, so
        // the two must change together.
        obj.setSystemUserID(rs.getLong(1));
        obj.setTimestamp(rs.getTimestamp(2));
    }
}
