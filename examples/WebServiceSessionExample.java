import java.sql.Statement;

import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.WebServiceProcess;
import obvatia.dal.Transaction;

/**
 * A caller of the library: a web-service endpoint that opens its session, sets up the web-service code ORDERS,
 * gets the session that code works as, and packs a message the way the endpoints send it.
 */
public class WebServiceSessionExample {

    public static void main(String[] args) throws Exception {
        System.setProperty("obvatia.db.url", "jdbc:h2:mem:example;MODE=Oracle;DB_CLOSE_DELAY=-1");
        Session session = new Session();
        AppServer.startNestedSession(session);
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            stmt.execute("insert into WEBSERVICE (WEBSERVICE_ID, CODE, BUSINESSUNIT_ID, WORKSTATION_ID, PLANTDEPARTMENT_ID, SYSUSERPROFILE_ID)"
                    + " values (1, 'ORDERS', 10, 20, 30, 40)");

            Session wsSession = WebServiceProcess.createWebServiceSession(session, "ORDERS");
            System.out.println("ORDERS works as business unit " + wsSession.getCurrentBusinessUnit().getID()
                    + ", workstation " + wsSession.getWorkstation().getID()
                    + " (plant department " + wsSession.getCurrentPlantDepartmentID() + ")"
                    + ", user profile " + wsSession.getSysUserProfile().getID());

            String packed = WebServiceProcess.zipAndEncode("<Orders><Order>4711</Order></Orders>", "UTF-8");
            System.out.println("zipped and Base64 encoded: " + packed);
            System.out.println("back: " + WebServiceProcess.decodeAndUnzip(packed));
        } finally {
            Transaction.getConnection().rollback();
            AppServer.endNestedSession();
        }
    }
}
