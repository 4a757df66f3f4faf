/*
 * JAXB binding for the ABSServiceResponse root element. It is read and written through its private
 * fields in the order MessageID, Status, Message, as set by propOrder.
 */
package obvatia.webservice.generated.xmlbindings.absserviceresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The response header of a web-service call: the request's message id, the status and its message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"messageID", "status", "message"})
@XmlRootElement(name = "ABSServiceResponse")
public class ABSServiceResponse {

    // This uses the same MessageID element name as ABSServiceHeader, so both documents name the id
    // the same way.
    @XmlElement(name = "MessageID", required = true)
    private String messageID;
    // Status is plain text, not an enum, so any value found in the XML is accepted without a
    // check.
    @XmlElement(name = "Status", required = true)
    private String status;
    // Message is the only element not marked required, so it may be missing, and then the field
    // stays null after unmarshalling.
    @XmlElement(name = "Message")
    private String message;

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
