/*
 * Exercises the static helpers of WebServiceProcess and a small subclass that uses them end to
 * end. A request carries an XML header naming a web-service code, plus a zipped, Base64-encoded
 * body. The subclass parses the header, builds a session from the WEBSERVICE row for that code,
 * decodes the body and answers with a response header that is converted to and from XML. Further
 * tests cover the zip/Base64 round trip, the caching of sessions per code, and the failure for a
 * code that has no row.
 */
package obvatia.bl.webservice.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.exceptions.NoDataFoundException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

public class WebServiceProcessTest {

    private Session session;

    @Before
    public void setUp() {
        session = TestSupport.openSession();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void aProcessReadsTheHeaderWorksAsItsWebServiceAndAnswers() throws Exception {
        // The row ties this code to business unit 10, workstation 20, department 30 and user 40,
        // which the echoed answer must show.
        addWebService("ORDERS_MAIN");
        WebServiceRequest request = new WebServiceRequest();
        request.setWebServiceHeaderRequest("<ABSServiceHeader><WebServiceCode>ORDERS_MAIN</WebServiceCode><MessageID>m-7</MessageID></ABSServiceHeader>");
        // The body is zipped and encoded here because EchoProcess decodes it before echoing.
        request.setWebServiceRequest(WebServiceProcess.zipAndEncode("<Orders/>", "UTF-8"));

        WebServiceResponse response = new EchoProcess().doExecute(session, new ProxyCallbackProgressListener(), request);

        assertEquals("<Orders/>|ws 20 dept 30 user 40", response.getWebServiceResponse());
        // The header comes back as XML; it is parsed with the JAXB package of ABSServiceResponse
        // to check that the message ID was echoed and the status set.
        ABSServiceResponse header = (ABSServiceResponse) WebServiceProcess.convertXMLToObject(
                ABSServiceResponse.class.getPackage().getName(), response.getWebServiceHeaderResponse());
        assertEquals("m-7", header.getMessageID());
        assertEquals("OK", header.getStatus());
        // Replacing the opening Status tag gives the element an empty default namespace and leaves
        // its content intact.
        assertTrue(WebServiceProcess.addEmptyXmlnsToABSServiceResponseXmlElements(response.getWebServiceHeaderResponse(), "<Status>", "<Status xmlns=\"\">")
                .contains("<Status xmlns=\"\">OK</Status>"));
    }

    @Test
    public void zipAndBase64RoundTrip() throws Exception {
        // Twenty copies of accented text give a body that compresses and contains multi-byte UTF-8
        // characters.
        String xml = "<Message>" + "árvíztűrő tükörfúrógép ".repeat(20) + "</Message>";

        String encoded = WebServiceProcess.zipAndEncode(xml, "UTF-8");

        // The encoded form contains CRLF line breaks, and decodeAndUnzip must accept them.
        assertTrue(encoded.contains("\r\n"));
        assertEquals(xml, WebServiceProcess.decodeAndUnzip(encoded));
    }

    @Test
    public void theSessionOfAWebServiceCodeIsReadOnceAndCached() throws Exception {
        addWebService("ORDERS_CACHED");
        Session first = WebServiceProcess.createWebServiceSession(session, "ORDERS_CACHED");
        // Deleting every WEBSERVICE row after the first call makes the second call depend on the
        // cache alone.
        TestSupport.execute("delete from WEBSERVICE");

        Session second = WebServiceProcess.createWebServiceSession(session, "ORDERS_CACHED");

        // The second call yields a different Session object that still carries the cached IDs.
        assertNotSame(first, second);
        assertEquals(20, second.getWorkstation().getID());
        assertEquals(30, second.getCurrentPlantDepartmentID());
        assertEquals(40, second.getSysUserProfile().getID());
        assertEquals(10, second.getCurrentBusinessUnit().getID());
    }

    @Test(expected = NoDataFoundException.class)
    public void aWebServiceCodeThatIsNotSetUpHasNoSession() throws Exception {
        // No row is inserted for this code, so the lookup fails with NoDataFoundException.
        WebServiceProcess.createWebServiceSession(session, "NOT_SET_UP");
    }

    /**
     * Always inserts WEBSERVICE_ID 1, so it can run only once per test; the code is spliced into
     * the SQL text as given.
     */
    private static void addWebService(String code) throws Exception {
        TestSupport.execute("insert into WEBSERVICE (WEBSERVICE_ID, CODE, BUSINESSUNIT_ID, WORKSTATION_ID, PLANTDEPARTMENT_ID, SYSUSERPROFILE_ID)"
                + " values (1, '" + code + "', 10, 20, 30, 40)");
    }

    /** A web-service process that answers with the unzipped body and the session it works as. */
    private static final class EchoProcess extends WebServiceProcess {

        /**
         * Parses the header, builds the session for its web-service code and echoes the message ID
         * with status OK. It answers with the decoded body followed by the session's workstation,
         * department and user IDs, marked by "|ws", "dept" and "user".
         */
        @Override
        public WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener progressListener, WebServiceRequest wsRequest) throws Exception {
            ABSServiceHeader header = getHeader(wsRequest);
            Session wsSession = createWebServiceSession(session, header.getWebServiceCode());
            ABSServiceResponse responseHeader = new ABSServiceResponse();
            responseHeader.setMessageID(header.getMessageID());
            responseHeader.setStatus("OK");
            return getWebServResponse(decodeAndUnzip((String) wsRequest.getWebServiceRequest()) + "|ws " + wsSession.getWorkstation().getID()
                    + " dept " + wsSession.getCurrentPlantDepartmentID() + " user " + wsSession.getSysUserProfile().getID(), responseHeader);
        }
    }
}
