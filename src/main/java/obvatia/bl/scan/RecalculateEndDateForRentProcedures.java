package obvatia.bl.scan;

import org.springframework.stereotype.Service;

import obvatia.bl.GenericService;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

/**
 * Recalculates the end date of the rent of the unique items from their residual value scheme.
 */
@Service
public class RecalculateEndDateForRentProcedures extends GenericService {

    /**
     * Recalculates the rent end date of the unique items of the customers, products, sizes and finishing methods
     * in the ranges (null: no limit), with the residual value scheme (-1: the scheme of each item's product line);
     * simulate only logs what would change.
     */
    public void doRecalculate(CallbackObject pl, long fromCustomerNumber, long toCustomerNumber, String fromProductCode,
            String toProductCode, String fromSizeCode, String toSizeCode, String fromFinishingMethodCode,
            String toFinishingMethodCode, boolean simulate, long residualValueSchemeID) throws ServerArchipelException {
        throw new UnsupportedOperationException("doRecalculate");
    }
}
