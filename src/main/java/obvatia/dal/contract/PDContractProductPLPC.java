package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductPLPC;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductPLPC.
 */
@Repository
public final class PDContractProductPLPC extends PersistenceDelegate<ContractProductPLPC> implements IPDContractProductPLPC {
}
