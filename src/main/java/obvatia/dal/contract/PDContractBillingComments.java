package obvatia.dal.contract;

import java.util.ArrayList;
import obvatia.bl.contract.ContractBillingComments;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractBillingComments.
 */
@Repository
public final class PDContractBillingComments extends PersistenceDelegate<ContractBillingComments> implements IPDContractBillingComments {

    @Override
    public ArrayList<ContractBillingComments> getContractBillingCommentsForContractID(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractBillingCommentsForContractID");
    }

    @Override
    public ContractBillingComments getContractBillingCommentsForIDAndType(long contractID, int type) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractBillingCommentsForIDAndType");
    }
}
