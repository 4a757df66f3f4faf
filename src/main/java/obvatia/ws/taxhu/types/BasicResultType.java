/*
 * A plain bean with no checks. Each setter stores its argument as given, null included, and each
 * getter returns it unchanged.
 */
package obvatia.ws.taxhu.types;

/**
 * The result part of an answer: function code, error code and message.
 */
public class BasicResultType {

    /**
     * This stays null until setFuncCode is called, so readers must handle null as well as OK and
     * ERROR.
     */
    private FunctionCodeType funcCode;
    private String errorCode;
    private String message;

    public FunctionCodeType getFuncCode() {
        return funcCode;
    }

    public void setFuncCode(FunctionCodeType funcCode) {
        this.funcCode = funcCode;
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
