package obvatia.ws.taxhu.types;

/**
 * The answer to a token exchange: the exchange token encrypted with the replacement key, and its validity (UTC).
 */
public class TokenExchangeResponse extends BasicResponseType {

    private String encodedExchangeToken;
    private String tokenValidityFrom;
    private String tokenValidityTo;

    public String getEncodedExchangeToken() {
        return encodedExchangeToken;
    }

    public void setEncodedExchangeToken(String encodedExchangeToken) {
        this.encodedExchangeToken = encodedExchangeToken;
    }

    public String getTokenValidityFrom() {
        return tokenValidityFrom;
    }

    public void setTokenValidityFrom(String tokenValidityFrom) {
        this.tokenValidityFrom = tokenValidityFrom;
    }

    public String getTokenValidityTo() {
        return tokenValidityTo;
    }

    public void setTokenValidityTo(String tokenValidityTo) {
        this.tokenValidityTo = tokenValidityTo;
    }
}
