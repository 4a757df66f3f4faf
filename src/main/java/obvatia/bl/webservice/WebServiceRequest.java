package obvatia.bl.webservice;

/**
 * A call of a web-service endpoint: its header and its body, as XML.
 */
public class WebServiceRequest {

    private Object webServiceHeaderRequest;
    private Object webServiceRequest;

    public Object getWebServiceHeaderRequest() {
        return webServiceHeaderRequest;
    }

    public void setWebServiceHeaderRequest(Object webServiceHeaderRequest) {
        this.webServiceHeaderRequest = webServiceHeaderRequest;
    }

    public Object getWebServiceRequest() {
        return webServiceRequest;
    }

    public void setWebServiceRequest(Object webServiceRequest) {
        this.webServiceRequest = webServiceRequest;
    }
}
