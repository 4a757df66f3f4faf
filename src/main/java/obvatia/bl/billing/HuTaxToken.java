/*
 * Holds a decoded exchange token, the time range it is valid for, and the status, error code and
 * message of the answer it came with. The class does no decoding or checking, so the caller
 * compares its validity range against the current time.
 */
package obvatia.bl.billing;

import java.util.Date;

/**
 * An exchange token of the Hungarian tax authority, decrypted, with its validity and the answer's status.
 */
public class HuTaxToken {

    /**
     * Set already decoded. This class neither decodes nor validates it.
     */
    private String decodedToken;
    /**
     * Nothing here checks that the start of validity comes before the end.
     */
    private Date tokenValidityFrom;
    private Date tokenValidityTo;
    private String status;
    private String errorCode;
    private String message;

    public String getDecodedToken() {
        return decodedToken;
    }

    public void setDecodedToken(String decodedToken) {
        this.decodedToken = decodedToken;
    }

    public Date getTokenValidityFrom() {
        return tokenValidityFrom;
    }

    public void setTokenValidityFrom(Date tokenValidityFrom) {
        this.tokenValidityFrom = tokenValidityFrom;
    }

    public Date getTokenValidityTo() {
        return tokenValidityTo;
    }

    public void setTokenValidityTo(Date tokenValidityTo) {
        this.tokenValidityTo = tokenValidityTo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
