package obvatia.bl.invgen.line.rent;

import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the rent lines of periodical invoices.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentPeriodical extends AbstractInvoiceLineRentGenerator {

    /** Rent lines are invoice line type 1. */
    InvoiceLineRentPeriodical() {
        super(1, 0);
    }
}
