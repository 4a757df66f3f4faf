package obvatia.bl.webservice;

/**
 * The answer of a web-service process: its body and its response header, as XML.
 */
public class WebServiceResponse {

    private String webServiceResponse;
    private String webServiceHeaderResponse;

    public String getWebServiceResponse() {
        return webServiceResponse;
    }

    public void setWebServiceResponse(String webServiceResponse) {
        this.webServiceResponse = webServiceResponse;
    }

    public String getWebServiceHeaderResponse() {
        return webServiceHeaderResponse;
    }

    public void setWebServiceHeaderResponse(String webServiceHeaderResponse) {
        this.webServiceHeaderResponse = webServiceHeaderResponse;
    }
}
