package obvatia.webservice.generated.xmlbindings.absserviceheader;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Makes this package a JAXB context path.
 */
@XmlRegistry
public class ObjectFactory {

    public ABSServiceHeader createABSServiceHeader() {
        return new ABSServiceHeader();
    }
}
