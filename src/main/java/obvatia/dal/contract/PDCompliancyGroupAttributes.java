package obvatia.dal.contract;

import java.util.HashMap;
import obvatia.bl.contract.CompliancyGroupAttributes;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCompliancyGroupAttributes.
 */
@Repository
public final class PDCompliancyGroupAttributes extends PersistenceDelegate<CompliancyGroupAttributes> implements IPDCompliancyGroupAttributes {

    @Override
    public HashMap<Integer, DTOCompliancyProductAttributes> loadCompliancyAttributesForContract(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadCompliancyAttributesForContract");
    }
}
