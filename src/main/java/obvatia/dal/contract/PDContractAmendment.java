package obvatia.dal.contract;

import obvatia.bl.contract.ContractAmendment;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractAmendment.
 */
@Repository
public final class PDContractAmendment extends PersistenceDelegate<ContractAmendment> implements IPDContractAmendment {
}
