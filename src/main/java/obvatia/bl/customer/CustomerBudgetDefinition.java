/*
 * A customer's budget as read-only values: its code, the dates that bound it, and whether
 * invoicing uses it. The class offers getters only.
 */
package obvatia.bl.customer;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * A budget definition of a customer.
 */
public class CustomerBudgetDefinition extends PersistentObject {

    private String code;
    private Date startDate;
    private Date endDate;
    private boolean usedForInvoicing;

    public String getCode() {
        return code;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isUsedForInvoicing() {
        return usedForInvoicing;
    }
}
