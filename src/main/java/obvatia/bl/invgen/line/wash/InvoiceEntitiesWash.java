/*
 * Holds the maps and the process business unit id that the wash line steps pass between them. The
 * two cost center maps start empty, while the per-process-unit activity map starts null and the id
 * starts at 0. The class has only getters.
 */
package obvatia.bl.invgen.line.wash;

import java.util.HashMap;

/**
 * What the wash line generator shares between its steps.
 */
public class InvoiceEntitiesWash {

    private HashMap costCenterInvoiceLinesSoldPerPrice = new HashMap();
    private HashMap costCenterReportLinesSoldPerPrice = new HashMap();
    private HashMap invoicelineActivitiesPerProcBU_SoldPerPrice;
    private long processBU_ID;

    /**
     * The live maps are returned, so callers fill them in place.
     */
    public HashMap getCostCenterInvoiceLinesSoldPerPrice() {
        return costCenterInvoiceLinesSoldPerPrice;
    }

    public HashMap getCostCenterReportLinesSoldPerPrice() {
        return costCenterReportLinesSoldPerPrice;
    }

    public HashMap getInvoicelineActivitiesPerProcBU_SoldPerPrice() {
        return invoicelineActivitiesPerProcBU_SoldPerPrice;
    }

    public long getProcessBU_ID() {
        return processBU_ID;
    }
}
