package obvatia.dal.contract;

import java.util.ArrayList;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPrimaryToSecLink;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractPrimaryToSecLink.
 */
@Repository
public final class PDContractPrimaryToSecLink extends PersistenceDelegate<ContractPrimaryToSecLink> implements IPDContractPrimaryToSecLink {

    @Override
    public ArrayList<Long> getAllSecondaryContracts(long primaryContractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllSecondaryContracts");
    }

    @Override
    public Contract getPrimaryContract(long secondaryContractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPrimaryContract");
    }
}
