package obvatia.dal.plant;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.plant.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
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
    public void loadInfo(PreparedStatement stmt, Plant plant) throws SQLException {
        stmt.setLong(1, plant.getID());
        try (ResultSet rs = stmt.executeQuery()) {
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            plant.setCode(rs.getString(1));
            plant.setLanguage(new Language(rs.getLong(2)));
        }
    }
}
