/*
 * Holds a delivery date and a process business unit id, with getters only, so nothing shown here
 * sets either value.
 */
package obvatia.dto.delivery;

import java.sql.Date;

/**
 * A packing note to invoice.
 */
public class DTOPackingNote {

    private Date deliveryDate;
    private long processBUId;

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public long getProcessBUId() {
        return processBUId;
    }
}
