/*
 * Gives subclasses a shared toolkit for handling web-service calls: each subclass implements
 * doExecute, and the helpers here unmarshal the request header and body from XML, marshal the
 * response header back into a WebServiceResponse, and compress and Base64-encode payload strings.
 * Sessions for calls are built in two stages: a template session per web-service code is loaded
 * once under a nested session and kept in a static map, then each call gets a fresh dummy session
 * copied from that template.
 */
package obvatia.bl.webservice.process;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.StringZipper;
import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.bl.webservices.WebservicesMgr;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import java.util.Base64;

public abstract class WebServiceProcess extends WebServiceProcessCommon {

    /**
     * Template sessions keyed by web-service code; static and shared by all subclasses and
     * threads, so it is read and written only inside the synchronized getSessionFromCache.
     */
    private static Map<String, Session> cachedSessions = new HashMap<String, Session>();

    /**
     * Runs one call with a session already prepared for it, typically from
     * createWebServiceSession.
     */
    public abstract WebServiceResponse doExecute(Session session, ProxyCallbackProgressListener progressListener, WebServiceRequest wsRequest) throws ServerArchipelException, Exception;

    /**
     * Unmarshals with the server's error log passed through, so parse problems are logged the same
     * way for every process.
     */
    public static Object convertXMLToObject(String jaxbContextLocation, String message) throws JAXBException, Exception {
        return WebServiceProcessCommon.convertXMLToObject(ExceptionHandlerServer.getErrorLog(), jaxbContextLocation, message);
    }

    public static String convertObjectToXML(String jaxbContext, Object request, Class classRequest) throws FileNotFoundException, IOException, JAXBException {
        return WebServiceProcessHelper.convertObjectToXML(jaxbContext, request, encodeXML, classRequest);
    }

    public static String addEmptyXmlnsToABSServiceResponseXmlElements(String absServiceResponse, String textToReplace, String textToReplaceWith) {
        return WebServiceProcessHelper.addEmptyXmlnsToABSServiceResponseXmlElements(absServiceResponse, textToReplace, textToReplaceWith);
    }

    public static String convertObjectToXML(String jaxbContext, Object request, String charSet, boolean saveTest) throws FileNotFoundException, IOException, JAXBException {
        return WebServiceProcessHelper.convertObjectToXML(jaxbContext, request, charSet, saveTest);
    }

    /**
     * Zips the text in the given charset, then Base64-encodes the bytes; null passes through
     * unchanged rather than raising an error.
     */
    public static String zipAndEncode(String decodedUnzipped, String charSetName) throws IOException {
        if (decodedUnzipped != null) {
            byte[] zipped = StringZipper.zipStringToBytes(decodedUnzipped, charSetName);
            // The MIME encoder breaks output into lines of at most 76 characters, so the result
            // may contain line separators.
            Base64.Encoder base64 = Base64.getMimeEncoder();
            return base64.encodeToString(zipped);
        }
        return decodedUnzipped;
    }

    /**
     * Reverses zipAndEncode; null is returned as is.
     */
    public static String decodeAndUnzip(String encodedZipped) throws IOException {
        if (encodedZipped != null) {
            // The MIME decoder skips characters outside the Base64 alphabet, so the line breaks
            // added by zipAndEncode decode cleanly.
            Base64.Decoder base64 = Base64.getMimeDecoder();
            byte[] decodedZipped = base64.decode(encodedZipped);
            return StringZipper.unzipStringFromBytes(decodedZipped);
        }
        return encodedZipped;
    }

    /**
     * The header binding package name serves as the JAXB context, so the header XML must match the
     * ABSServiceHeader bindings.
     */
    public ABSServiceHeader getHeader(WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {
        String jaxbContext = ABSServiceHeader.class.getPackage().getName();
        return (ABSServiceHeader) WebServiceProcess.convertXMLToObject(jaxbContext, (String) webServiceRequest.getWebServiceHeaderRequest());
    }

    /**
     * Only the header is marshalled; the body string is stored exactly as given.
     */
    public WebServiceResponse getWebServResponse(String response, ABSServiceResponse msgHeaderResponse) throws ServerArchipelException, Exception {
        WebServiceResponse webServiceResponse = new WebServiceResponse();
        webServiceResponse.setWebServiceResponse(response);
        String jaxbContext = ABSServiceResponse.class.getPackage().getName();
        webServiceResponse.setWebServiceHeaderResponse(WebServiceProcess.convertObjectToXML(jaxbContext, msgHeaderResponse));
        return webServiceResponse;
    }

    /**
     * The caller picks the JAXB context, since each service has its own body bindings.
     */
    public Object getObjectBodyRequest(String contextName, WebServiceRequest webServiceRequest) throws ServerArchipelException, Exception {
        return WebServiceProcess.convertXMLToObject(contextName, (String) webServiceRequest.getWebServiceRequest());
    }

    /**
     * Synchronized so that two threads asking for the same code at once cannot both load and store
     * a template.
     */
    private static synchronized Session getSessionFromCache(Session session, String wsCode) throws ServerArchipelException {
        Session cachedSession = cachedSessions.get(wsCode);
        if (cachedSession == null) {
            // If loading fails, null is stored; because get then returns null again, the next call
            // for that code retries the load.
            cachedSession = loadSessionInfoForWebServiceCalls(session, wsCode);
            cachedSessions.put(wsCode, cachedSession);
        }
        return cachedSession;
    }

    /**
     * Each call gets a new dummy session, so changes made during one call do not touch the cached
     * template.
     */
    public static Session createWebServiceSession(Session session, String wsCode) throws ServerArchipelException {
        Session cachedSession = getSessionFromCache(session, wsCode);
        Session webserviceSession = AppServer.getInstance().createNewDummySessionFromSession(cachedSession);
        // Business unit, workstation, user profile and plant department are copied explicitly from
        // the template onto the new session.
        webserviceSession.setBusinessUnit(cachedSession.getCurrentBusinessUnit());
        webserviceSession.setWorkstation(cachedSession.getWorkstation());
        webserviceSession.setSysUserProfile(cachedSession.getSysUserProfile());
        webserviceSession.setCurrentPlantDepartmentID(cachedSession.getWorkstation().getPlantDepartment().getID());
        return webserviceSession;
    }

    private static Session loadSessionInfoForWebServiceCalls(Session session, String wsCode) throws ServerArchipelException {
        Session webserviceSession = null;
        try {
            // Loading runs inside a nested session; endNestedSession in finally closes it on both
            // success and failure.
            AppServer.startNestedSession(session);

            WebservicesMgr mgr = Main.getBean(WebservicesMgr.class);
            webserviceSession = mgr.createAndLoadWebServiceSession(session, wsCode);
        } catch (Exception ex) {
            // Failures are handed to the server exception handler instead of propagating, and the
            // method yields null.
            ExceptionHandlerServer.handle(ex);
            return webserviceSession;
        } finally {
            AppServer.endNestedSession();
        }
        return webserviceSession;
    }
}
