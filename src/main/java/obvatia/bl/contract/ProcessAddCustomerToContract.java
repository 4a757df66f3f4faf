package obvatia.bl.contract;

import org.springframework.stereotype.Service;

/**
 * The process that adds a customer to a contract, with the contract's price lists.
 */
@Service
public class ProcessAddCustomerToContract {

    /** The lowest priority the price list of the contract may take for the customer. */
    public int getMinValue(ContractPriceList cpl, ContractCustomer contractCustomer) {
        throw new UnsupportedOperationException("getMinValue");
    }
}
