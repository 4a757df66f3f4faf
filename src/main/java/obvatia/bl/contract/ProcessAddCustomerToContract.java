package obvatia.bl.contract;

import obvatia.dal.customer.IPDPriceListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The process that adds a customer to a contract, with the contract's price lists.
 */
@Service
public class ProcessAddCustomerToContract {

    private IPDPriceListPerCustomer pdPriceListPerCustomer;

    /**
     * The lowest priority the price list of the contract may take for the customer: 1, or for a secondary contract the
     * one after the customer's price lists of the type that come from its primary contract, which keep precedence.
     */
    public int getMinValue(ContractPriceList cpl, ContractCustomer contractCustomer) throws ServerArchipelException {
        Contract contract = cpl.getContract();
        if (contract == null || contract.getPrimaryContractID() <= 0) {
            return 1;
        }
        return pdPriceListPerCustomer.getMaxPriorityOfContractPriceLists(contractCustomer.getCustomer().getID(), cpl.getPriceType(),
                contract.getPrimaryContractID()) + 1;
    }
}
