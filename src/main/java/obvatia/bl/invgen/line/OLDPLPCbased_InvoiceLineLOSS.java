package obvatia.bl.invgen.line;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of wearer inventories no longer in the product catalog left by
 * InvoiceLineLossCharge_oldPLPCforUS, at the replacement price of their product line on the sales notes.
 */
@Service
@Scope("prototype")
public class OLDPLPCbased_InvoiceLineLOSS extends InvoiceLineLossCharge_oldPLPCforUS {

    public OLDPLPCbased_InvoiceLineLOSS() {
        plpcCollection = obvatia.bl.invgen.cust.CustomerCollection.SALES_NOTES;
    }
}
