package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The status quo process: lease lines to invoice.
 */
@Service
public class StatusQuoScheduledProcess {

    public void runSQLeaseFromInvoicing(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("runSQLeaseFromInvoicing");
    }
}
