package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.TaxGroup;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Taxes.
 */
@Service
@Scope("prototype")
public class InvoiceLineTaxes extends AbstractInvoiceLineGenerator {

    /** The tax type of a customer specific tax of the invoice line type and sub type. */
    public static int getTaxTypeForCustomerSpecificTax(long invoiceLineTypeID, long invoiceLineSubType) {
        throw new UnsupportedOperationException("getTaxTypeForCustomerSpecificTax");
    }

    public TaxGroup getApplicableTaxGroup(AbstractCustomerInvoiceGenerator generator, int objectType, long objectID, long countryID, long customerID, int taxType, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("getApplicableTaxGroup");
    }

    public HashMap<Integer, TaxGroup> getTaxGroupPerInvoiceLineType(AbstractCustomerInvoiceGenerator generator, Date date, long customerID, long countryID, boolean onlyTaxable) throws ServerArchipelException {
        throw new UnsupportedOperationException("getTaxGroupPerInvoiceLineType");
    }

    public double processTaxOrChargedInvLines(AbstractCustomerInvoiceGenerator generator, ArrayList invoiceLines, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, ArrayList invoiceLineActivities, boolean invoiceOnCostCenter) throws ServerArchipelException {
        throw new UnsupportedOperationException("processTaxOrChargedInvLines");
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("doGenerateDirectLines");
    }
}
