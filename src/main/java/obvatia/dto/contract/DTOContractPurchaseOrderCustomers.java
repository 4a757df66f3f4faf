package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * A contract customer of a purchase order with its period; the flag says whether it is added or removed.
 */
public class DTOContractPurchaseOrderCustomers implements Serializable {

    private long ID;
    private Date startDate;
    private Date endDate;
    private char dbFlag;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
