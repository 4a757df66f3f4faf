package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * How a debtor is billed (statements, e-mail).
 */
public class CustomerBillingInfo extends PersistentObject {

    private int sendStatement;
    private boolean sendStatementByEMail;
    private boolean statementPerCustomer;

    public CustomerBillingInfo(long id) {
        super(id);
    }

    public int getSendStatement() {
        return sendStatement;
    }

    public boolean isSendStatementByEMail() {
        return sendStatementByEMail;
    }

    public boolean isStatementPerCustomer() {
        return statementPerCustomer;
    }
}
