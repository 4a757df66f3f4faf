package obvatia.ws.taxhu.clientrestws;

/**
 * The outcome an answer of the tax authority reports in its function code.
 */
public enum BasicResponseStatus {
    OK,
    ERROR
}
