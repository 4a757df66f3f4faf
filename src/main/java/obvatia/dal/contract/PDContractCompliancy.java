/*
 * Looks up one compliancy rule for a contract and a named attribute by joining CONTRACTCOMPLIANCY
 * to CONTRACTATTRIBUTE.
 */
package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the compliancy rules of contracts (CONTRACTCOMPLIANCY); 999 when the contract has none for the attribute.
 */
@Repository
public final class PDContractCompliancy extends PersistenceDelegate<PersistentObject> implements IPDContractCompliancy {

    @Override
    public int getContractCompliancyForContractAttributeName(long contractID, String attributeName) throws ServerArchipelException {
        // max reduces several matching rows to one rule, and because max over no rows is NULL,
        // coalesce turns that case into 999, so a number is always returned.
        return (int) queryLong("select coalesce(max(CC.COMPLIANCYRULE), 999) from CONTRACTCOMPLIANCY CC join CONTRACTATTRIBUTE CA"
                + " on CA.CONTRACTATTRIBUTE_ID = CC.CONTRACTATTRIBUTE_ID where CC.CONTRACT_ID = ? and CA.NAME = ?", contractID, attributeName);
    }
}
