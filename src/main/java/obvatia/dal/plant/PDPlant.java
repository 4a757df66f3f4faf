/*
 * Loads a plant's code and language by id: the constructor sets the LOAD query, and loadInfo maps
 * its columns in select order onto the plant.
 */
package obvatia.dal.plant;

import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.plant.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Reads plants (PLANT).
 */
@Repository
public final class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {

    public PDPlant() {
        LOAD = "select CODE, LANGUAGE_ID from PLANT where PLANT_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, Plant plant) throws SQLException {
        plant.setCode(rs.getString(1));
        // The language gets only its id from this query.
        plant.setLanguage(new Language(rs.getLong(2)));
    }
}
