package obvatia.webservice.generated.xmlbindings.absserviceresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes this package a JAXB context path.
 */
@XmlRegistry
public class ObjectFactory {

    public ABSServiceResponse createABSServiceResponse() {
        return new ABSServiceResponse();
    }
}
