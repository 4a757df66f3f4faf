/*
 * Inserts garment dispenser transactions. The constructor builds a 31-placeholder insert, and
 * create fills it from the transaction after taking a new ID, which is both the last column and
 * the return value.
 */
package obvatia.dal.garment;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.garment.GDTransaction;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Writes the transactions sent to garment dispensers (GDTRANSACTION).
 */
@Repository
public final class PDGDTransaction extends PersistenceDelegate<GDTransaction> implements IPDGDTransaction {

    public PDGDTransaction() {
        // The column order here must match the argument order in create, with GDTRANSACTION_ID
        // last.
        CREATE = "insert into GDTRANSACTION (BUSINESSUNIT_ID, CUSTOMER_ID, GDTRANSACTIONTYPE, CREATIONDATE, EXPORTDATE, ACCEPTDATE, STATUS_ID, WEARERNUMBER, "
                + " WEARERNAME, WEARERFIRSTNAME, WEARERDATEACTIVE, WEARERDATEINACTIVE, DEPARTMENTNUMBER, CARDNUMBER, SEX, FUNCTIONCODE, PRIMARYID, LASTISSUEDATE, "
                + " PRODUCTCODE, SIZECODE, GRADECODE, NUMBEROFWASHINGS, CREDIT, CHANGESPERWEEK, PERSONALIZEDITEM, PRODUCTDESCRIPTION, PRODUCTTRANSACTIONDATE, "
                + " GARMENTDISPENSERCODE, SYSTEMUSER_ID, TIMESTAMP, GDTRANSACTION_ID) values (" + getParams(31) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, GDTransaction t, long sysUserID) throws SQLException {
        // The ID is drawn before the insert and stored on the object, so the caller's transaction
        // carries it afterwards.
        t.setID(nextID("GDTRANSACTION"));
        // A missing business unit is written as null, but the customer and status are dereferenced
        // and must be set. The personalized flag is stored as Y or N, and the timestamp is the
        // current time.
        executeUpdate(stmt, t.getBusinessUnit() != null ? t.getBusinessUnit().getID() : null, t.getCustomer().getID(), t.getGdTransactionType(),
                t.getCreationDate(), t.getExportDate(), t.getAcceptDate(), t.getStatus().getID(), t.getWearerNumber(), t.getWearerName(),
                t.getWearerFirstName(), t.getWearerDateActive(), t.getWearerDateInactive(), t.getDepartmentNumber(), t.getCardNumber(), t.getSex(),
                t.getFunctionCode(), t.getPrimaryID(), t.getLastIssueDate(), t.getProductCode(), t.getSizeCode(), t.getGradeCode(), t.getNumberOfWashings(),
                t.getCredit(), t.getChangesPerWeek(), t.isPersonalizedItem() ? "Y" : "N", t.getProductDescription(), t.getProductTransactionDate(),
                t.getGarmentDispenserCode(), sysUserID, new Timestamp(System.currentTimeMillis()), t.getID());
        return t.getID();
    }
}
