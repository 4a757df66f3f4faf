/*
 * Reads an invoice frequency's count of weeks or months per period. getDirectInvoiceFrequency
 * builds a frequency with id 0 and fills it through loadInfo.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the invoice frequencies (INVOICEFREQUENCY); id 0 is the direct invoice.
 */
@Repository
public final class PDInvoiceFrequency extends PersistenceDelegate<InvoiceFrequency> implements IPDInvoiceFrequency {

    public PDInvoiceFrequency() {
        LOAD = "select NOOFWEEKORMONTHINPERIOD from INVOICEFREQUENCY where INVOICEFREQUENCY_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, InvoiceFrequency frequency) throws SQLException {
        frequency.setNoOfWeekOrMonthInInvoicePeriod(rs.getInt(1));
    }

    @Override
    public InvoiceFrequency getDirectInvoiceFrequency() throws ServerArchipelException {
        InvoiceFrequency frequency = new InvoiceFrequency();
        // The id is set first because LOAD selects by INVOICEFREQUENCY_ID; 0 picks the direct
        // invoice row.
        frequency.setID(0);
        loadInfo(frequency);
        return frequency;
    }
}
