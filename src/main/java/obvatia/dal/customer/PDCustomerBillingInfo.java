package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads how debtors are billed (CUSTOMERBILLINGINFO, one row per customer).
 */
@Repository
public final class PDCustomerBillingInfo extends PersistenceDelegate<CustomerBillingInfo> implements IPDCustomerBillingInfo {

    /** Fills the billing info of the customer whose id it has; a customer without a row keeps the defaults (no statements). */
    @Override
    public void loadInfo(CustomerBillingInfo billingInfo) throws ServerArchipelException {
        queryOne("select SENDSTATEMENT, SENDSTATEMENTBYEMAIL, STATEMENTPERCUSTOMER, STATEMENTFEE from CUSTOMERBILLINGINFO where CUSTOMER_ID = ?", rs -> {
            billingInfo.setSendStatement(rs.getInt(1));
            billingInfo.setSendStatementByEMail("Y".equals(rs.getString(2)));
            billingInfo.setStatementPerCustomer("Y".equals(rs.getString(3)));
            billingInfo.setStatementFee(rs.getDouble(4));
            return billingInfo;
        }, billingInfo.getID());
    }
}
