package obvatia.bl.webservices;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Service;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.plant.Workstation;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The web services set up in table WEBSERVICE: which business unit, workstation and user a web-service code works as.
 */
@Service
public class WebservicesMgr {

    private static final String LOAD_WEBSERVICE =
            "select BUSINESSUNIT_ID, WORKSTATION_ID, PLANTDEPARTMENT_ID, SYSUSERPROFILE_ID from WEBSERVICE where CODE = ?";

    /**
     * A session made from the given one that works as the business unit, workstation (with its plant department)
     * and user profile the web-service code is set up with; NoDataFoundException when the code is not set up.
     */
    public Session createAndLoadWebServiceSession(Session session, String wsCode) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD_WEBSERVICE);
            stmt.setString(1, wsCode);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("No web service set up with code " + wsCode, "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            Session webServiceSession = AppServer.getInstance().createNewDummySessionFromSession(session);
            webServiceSession.setBusinessUnit(new BusinessUnit(rs.getLong("BUSINESSUNIT_ID")));
            Workstation workstation = new Workstation(rs.getLong("WORKSTATION_ID"));
            workstation.setPlantDepartment(new PlantDepartment(rs.getLong("PLANTDEPARTMENT_ID")));
            webServiceSession.setWorkstation(workstation);
            webServiceSession.setCurrentPlantDepartmentID(workstation.getPlantDepartment().getID());
            webServiceSession.setSysUserProfile(new SysUserProfile(rs.getLong("SYSUSERPROFILE_ID")));
            return webServiceSession;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}
