package obvatia.bl.contract;

/**
 * A released contract product that fails the release validation; the message says why.
 */
public class ContractProductValidationException extends Exception {

    public ContractProductValidationException(String message) {
        super(message);
    }
}
