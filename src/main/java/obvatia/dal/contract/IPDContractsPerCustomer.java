package obvatia.dal.contract;

import java.sql.Date;

import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Writes the contracts of customers that do not use contract management.
 */
public interface IPDContractsPerCustomer {

    void setContractsPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate, GainLostReason lostReason, Competitor competitor) throws ServerArchipelException;
}
