package obvatia.bl.invgen.line.rent;

import obvatia.bl.invgen.line.AbstractInvoiceLineRentGenerator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the rent lines of direct (US) invoices.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentDirectUS extends AbstractInvoiceLineRentGenerator {

    /** Rent lines are invoice line type 1. */
    InvoiceLineRentDirectUS() {
        super(1, 0);
    }
}
