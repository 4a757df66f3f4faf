/*
 * Offers two entry points for preparing and closing statements for invoicing in advance; each
 * throws an UnsupportedOperationException carrying its own name on every call.
 */
package obvatia.dal.garment;

import java.sql.Date;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Helpers of the status quo process.
 */
@Service
public class SQProcessHelper {

    public void prepareStatementsForInvInAdvance(long businessUnitID, int changesPerWeek, Date date, boolean sets, boolean items) throws ServerArchipelException {
        throw new UnsupportedOperationException("prepareStatementsForInvInAdvance");
    }

    public void closeStatementsForInvInAdvance() throws ServerArchipelException {
        throw new UnsupportedOperationException("closeStatementsForInvInAdvance");
    }
}
