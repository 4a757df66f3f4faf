package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.IPersistenceDelegate;

/**
 * Writes the links of contract products to product list lines of customers.
 */
public interface IPDContractProductPLPC extends IPersistenceDelegate<ContractProductPLPC> {
}
