/*
 * JAXB binding for the ABSServiceHeader root element. Field access maps the two private fields
 * straight to the child elements WebServiceCode and MessageID, and propOrder fixes that order in
 * the XML. The empty XmlType name makes the type anonymous, so it appears only as this root
 * element.
 */
package obvatia.webservice.generated.xmlbindings.absserviceheader;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The header of a web-service request: which web service is called, and the message's id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"webServiceCode", "messageID"})
@XmlRootElement(name = "ABSServiceHeader")
public class ABSServiceHeader {

    // Because access is by field, these annotations, not the getters or setters, decide how the
    // element is read and written.
    @XmlElement(name = "WebServiceCode", required = true)
    private String webServiceCode;
    @XmlElement(name = "MessageID", required = true)
    private String messageID;

    public String getWebServiceCode() {
        return webServiceCode;
    }

    public void setWebServiceCode(String webServiceCode) {
        this.webServiceCode = webServiceCode;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }
}
