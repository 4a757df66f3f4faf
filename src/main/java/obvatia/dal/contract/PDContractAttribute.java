/*
 * Reads contract attributes through the inherited query helpers. One method joins a contract's
 * entries in COMPLIANCYGROUPATTRIBUTES to the attribute names. The other builds ContractAttribute
 * objects from rows chosen by selection criteria. getDBColumnByProperty maps the two properties
 * that criteria here use to their columns and leaves any other property to the superclass.
 */
package obvatia.dal.contract;

import java.util.ArrayList;
import obvatia.util.SelectionCriteria;
import java.util.List;
import obvatia.bl.contract.ContractAttribute;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the attributes contracts are checked on (CONTRACTATTRIBUTE, reference rows).
 */
@Repository
public final class PDContractAttribute extends PersistenceDelegate<ContractAttribute> implements IPDContractAttribute {

    /** The names of the pricing group's attributes (group 11) chosen for the contract. */
    @Override
    public List<String> getContractAttributesForPricing(long contractID) throws ServerArchipelException {
        // Only attributes with a sequence number above 0 are returned, in sequence order, and each
        // row maps to its NAME column alone.
        return query("select CA.NAME from COMPLIANCYGROUPATTRIBUTES CGA join CONTRACTATTRIBUTE CA on CA.CONTRACTATTRIBUTE_ID = CGA.CONTRACTATTRIBUTE_ID"
                + " where CGA.CONTRACT_ID = ? and CA.GROUPNUMBER = 11 and CA.SEQUENCENUMBER > 0 order by CA.SEQUENCENUMBER", rs -> rs.getString(1), contractID);
    }

    /** The attributes that meet the criteria (groupNumber, sequenceNumber), by group and sequence. */
    @Override
    public ArrayList<ContractAttribute> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Only the id is read, so every other field of each ContractAttribute keeps its default;
        // the rows are sorted by group and then sequence.
        return query("select CONTRACTATTRIBUTE_ID from CONTRACTATTRIBUTE", sc, "GROUPNUMBER, SEQUENCENUMBER", rs -> {
            ContractAttribute attribute = new ContractAttribute();
            attribute.setID(rs.getLong(1));
            return attribute;
        });
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // The match is exact and case-sensitive, so "GroupNumber" falls through to the superclass
        // mapping.
        if ("groupNumber".equals(property)) {
            return "GROUPNUMBER";
        } else if ("sequenceNumber".equals(property)) {
            return "SEQUENCENUMBER";
        }
        return super.getDBColumnByProperty(property);
    }
}
