/*
 * Mutable settings for how a debtor gets statements: whether and how a statement is sent, whether
 * it goes by e-mail, whether one is made per customer, and the fee charged for it.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * How a debtor is billed (statements, e-mail).
 */
public class CustomerBillingInfo extends PersistentObject {

    /**
     * Kept as an int code rather than a boolean; this class gives its values no meaning.
     */
    private int sendStatement;
    private boolean sendStatementByEMail;
    private boolean statementPerCustomer;
    private double statementFee;

    /**
     * The id goes to PersistentObject; every other field starts at false or zero until its setter
     * runs.
     */
    public CustomerBillingInfo(long id) {
        super(id);
    }

    public int getSendStatement() {
        return sendStatement;
    }

    public void setSendStatement(int sendStatement) {
        this.sendStatement = sendStatement;
    }

    public boolean isSendStatementByEMail() {
        return sendStatementByEMail;
    }

    public void setSendStatementByEMail(boolean sendStatementByEMail) {
        this.sendStatementByEMail = sendStatementByEMail;
    }

    public double getStatementFee() {
        return statementFee;
    }

    public void setStatementFee(double statementFee) {
        this.statementFee = statementFee;
    }

    public boolean isStatementPerCustomer() {
        return statementPerCustomer;
    }

    public void setStatementPerCustomer(boolean statementPerCustomer) {
        this.statementPerCustomer = statementPerCustomer;
    }
}
