package obvatia.ws.taxhu.types;

/**
 * The function code of an answer: whether the request was carried out.
 */
public enum FunctionCodeType {
    OK,
    ERROR;

    public String value() {
        return name();
    }
}
