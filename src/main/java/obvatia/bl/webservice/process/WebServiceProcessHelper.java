package obvatia.bl.webservice.process;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes the objects of a JAXB context path as XML, and patches the namespaces of a service response.
 */
public final class WebServiceProcessHelper {

    private WebServiceProcessHelper() {
    }

    /**
     * The XML of an object, its JAXB context path loaded by the class loader of objectClass.
     */
    public static String convertObjectToXML(String contextPath, Object object, String charSet, Class<?> objectClass) throws JAXBException {
        return marshal(JAXBContext.newInstance(contextPath, objectClass.getClassLoader()), object, charSet);
    }

    /**
     * The XML of an object; with saveTest it is also saved as &lt;simple class name&gt;.xml in the temporary folder.
     */
    public static String convertObjectToXML(String contextPath, Object object, String charSet, boolean saveTest) throws IOException, JAXBException {
        String xml = marshal(JAXBContext.newInstance(contextPath), object, charSet);
        if (saveTest) {
            Files.writeString(Path.of(System.getProperty("java.io.tmpdir"), object.getClass().getSimpleName() + ".xml"), xml, Charset.forName(charSet));
        }
        return xml;
    }

    public static String addEmptyXmlnsToABSServiceResponseXmlElements(String absServiceResponse, String textToReplace, String textToReplaceWith) {
        return absServiceResponse == null ? null : absServiceResponse.replace(textToReplace, textToReplaceWith);
    }

    static String marshal(JAXBContext context, Object object, String charSet) throws JAXBException {
        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_ENCODING, charSet);
        StringWriter writer = new StringWriter();
        marshaller.marshal(object, writer);
        return writer.toString();
    }
}
