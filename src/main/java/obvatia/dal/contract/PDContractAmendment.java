/*
 * Creates contract amendment rows. create draws a new id with nextID and fills in any missing
 * dates. It then passes the values in the column order of CREATE, stamped with the given system
 * user and the current time.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.contract.ContractAmendment;
import obvatia.dal.PersistenceDelegate;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Writes the amendments of contracts; one without dates holds from today to the maximum date.
 */
@Repository
public final class PDContractAmendment extends PersistenceDelegate<ContractAmendment> implements IPDContractAmendment {

    public PDContractAmendment() {
        CREATE = " insert into CONTRACTAMENDMENT (CONTRACTAMENDMENT_ID, CONTRACT_ID, DESCRIPTION, STARTDATE, ENDDATE, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(7) + " )";
    }

    @Override
    public long create(PreparedStatement stmt, ContractAmendment amendment, long sysUserID) throws SQLException {
        // The id is set on the amendment before the insert, so the caller's object carries it and
        // the same value is returned.
        amendment.setID(nextID("CONTRACTAMENDMENT"));
        // Missing dates are written back onto the object, so after create the amendment holds
        // exactly the dates that were stored.
        if (amendment.getStartDate() == null) {
            amendment.setStartDate(new Date(System.currentTimeMillis()));
        }
        if (amendment.getEndDate() == null) {
            amendment.setEndDate(ABSUtil.getABSMaxDate());
        }
        executeUpdate(stmt, amendment.getID(), amendment.getContract().getID(), amendment.getDescription(), amendment.getStartDate(),
                amendment.getEndDate(), sysUserID, new Timestamp(System.currentTimeMillis()));
        return amendment.getID();
    }
}
