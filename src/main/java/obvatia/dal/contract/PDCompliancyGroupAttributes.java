package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import obvatia.bl.contract.Contract;
import java.util.HashMap;
import obvatia.bl.contract.CompliancyGroupAttributes;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the contract attributes chosen per compliancy group (COMPLIANCYGROUPATTRIBUTES); an object's id is the
 * attribute's, storeAll replaces the attributes of a contract.
 */
@Repository
public final class PDCompliancyGroupAttributes extends PersistenceDelegate<CompliancyGroupAttributes> implements IPDCompliancyGroupAttributes {

    public PDCompliancyGroupAttributes() {
        CREATE = " insert into COMPLIANCYGROUPATTRIBUTES (CONTRACT_ID, CONTRACTATTRIBUTE_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?) ";
        REMOVE_ALL = " delete from COMPLIANCYGROUPATTRIBUTES where CONTRACT_ID = ? ";
    }

    /**
     * Per group number, the names of the group's attributes chosen for the contract, with the contract's compliancy rule for
     * the group (that of the group's attribute of sequence 0; 999 when it has none).
     */
    @Override
    public HashMap<Integer, DTOCompliancyProductAttributes> loadCompliancyAttributesForContract(long contractID) throws ServerArchipelException {
        HashMap<Integer, DTOCompliancyProductAttributes> map = new HashMap<>();
        HashMap<Integer, ArrayList<String>> names = new HashMap<>();
        query("select CA.GROUPNUMBER, CA.NAME, (select max(CC.COMPLIANCYRULE) from CONTRACTCOMPLIANCY CC join CONTRACTATTRIBUTE G"
                + " on G.CONTRACTATTRIBUTE_ID = CC.CONTRACTATTRIBUTE_ID where CC.CONTRACT_ID = CGA.CONTRACT_ID and G.GROUPNUMBER = CA.GROUPNUMBER and G.SEQUENCENUMBER = 0)"
                + " from COMPLIANCYGROUPATTRIBUTES CGA join CONTRACTATTRIBUTE CA on CA.CONTRACTATTRIBUTE_ID = CGA.CONTRACTATTRIBUTE_ID"
                + " where CGA.CONTRACT_ID = ? and CA.SEQUENCENUMBER > 0 order by CA.GROUPNUMBER, CA.SEQUENCENUMBER", rs -> {
                    DTOCompliancyProductAttributes dto = map.computeIfAbsent(rs.getInt(1), group -> new DTOCompliancyProductAttributes());
                    int rule = rs.getInt(3);
                    dto.setCompliancyRule(rs.wasNull() ? 999 : rule);
                    names.computeIfAbsent(rs.getInt(1), group -> new ArrayList<>()).add(rs.getString(2));
                    return dto;
                }, contractID);
        names.forEach((group, list) -> map.get(group).setCompliancyAttributes(list.toArray(new String[0])));
        return map;
    }

    @Override
    protected void setParentID(CompliancyGroupAttributes obj, long parentID) {
        obj.setContract(new Contract(parentID));
    }

    /** Adds the attribute (the object's id) to the contract's. */
    @Override
    public long create(PreparedStatement stmt, CompliancyGroupAttributes obj, long sysUserID) throws SQLException {
        stmt.setLong(1, obj.getContract().getID());
        stmt.setLong(2, obj.getID());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return obj.getID();
    }
}
