package obvatia.bl.webservice.process;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

/**
 * The XML conversions every web-service process shares, through JAXB context paths.
 */
public abstract class WebServiceProcessCommon {

    /** The encoding of the XML the processes write. */
    protected static final String encodeXML = "UTF-8";

    /**
     * Reads XML into the object of a JAXB context path; an XML that cannot be read is logged to errorLog and thrown.
     */
    public static Object convertXMLToObject(Logger errorLog, String contextPath, String xml) throws JAXBException {
        try {
            return JAXBIntrospector.getValue(JAXBContext.newInstance(contextPath).createUnmarshaller().unmarshal(new StringReader(xml)));
        } catch (JAXBException e) {
            errorLog.log(Level.SEVERE, "Cannot convert XML to object of " + contextPath + ": " + xml, e);
            throw e;
        }
    }

    public static String convertObjectToXML(String contextPath, Object object) throws JAXBException {
        return WebServiceProcessHelper.marshal(JAXBContext.newInstance(contextPath), object, encodeXML);
    }
}
