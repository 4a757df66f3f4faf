/*
 * Inserts and removes the plant rows of a contract. REMOVE_ALL deletes every row of one contract,
 * setParentID puts a contract's id on a row, and create binds the columns of CREATE.
 */
package obvatia.dal.customer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Writes the plants that serve a residential-service contract, all of a contract at once.
 */
@Repository
public final class PDPlantsPerRSContract extends PersistenceDelegate<PlantsPerRSContract> implements IPDPlantsPerRSContract {

    public PDPlantsPerRSContract() {
        CREATE = " insert into PLANTSPERRSCONTRACT (PLANTSPERRSCONTRACT_ID, CONTRACT_ID, PLANT_ID, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(5) + " )";
        REMOVE_ALL = " delete from PLANTSPERRSCONTRACT where CONTRACT_ID = ? ";
    }

    @Override
    protected void setParentID(PlantsPerRSContract obj, long contractID) {
        obj.setContractID(contractID);
    }

    @Override
    public long create(PreparedStatement stmt, PlantsPerRSContract obj, long sysUserID) throws SQLException {
        // The id is drawn first because CREATE takes it as the first value, followed by contract,
        // plant, user and the current time.
        obj.setID(nextID("PLANTSPERRSCONTRACT"));
        executeUpdate(stmt, obj.getID(), obj.getContractID(), obj.getPlantID(), sysUserID, new Timestamp(System.currentTimeMillis()));
        return obj.getID();
    }
}
