package obvatia.bl.customer;

/**
 * The short names of the companies whose installations have rules of their own.
 */
public enum CustomerCode {
    VEN("VEN");

    private final String code;

    CustomerCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
