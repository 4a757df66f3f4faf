package obvatia.dal.contract;

import java.util.List;
import obvatia.bl.contract.ContractAttribute;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractAttribute.
 */
@Repository
public final class PDContractAttribute extends PersistenceDelegate<ContractAttribute> implements IPDContractAttribute {

    @Override
    public List<String> getContractAttributesForPricing(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractAttributesForPricing");
    }
}
