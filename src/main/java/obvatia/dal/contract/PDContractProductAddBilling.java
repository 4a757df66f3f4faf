package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductAddBilling.
 */
@Repository
public final class PDContractProductAddBilling extends PersistenceDelegate<ContractProductAddBilling> implements IPDContractProductAddBilling {

    @Override
    public boolean existsResidualValueScheme(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("existsResidualValueScheme");
    }

    @Override
    public void load(ContractProductAddBilling obj, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("load");
    }

    @Override
    public void storeInfo(ContractProductAddBilling obj) throws ServerArchipelException {
        throw new UnsupportedOperationException("storeInfo");
    }
}
