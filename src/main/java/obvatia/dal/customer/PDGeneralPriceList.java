package obvatia.dal.customer;

import java.util.ArrayList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGeneralPriceList.
 */
@Repository
public final class PDGeneralPriceList extends PersistenceDelegate<GeneralPriceList> implements IPDGeneralPriceList {

    @Override
    public String getMaxNumericCodeForType(int priceType) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMaxNumericCodeForType");
    }

    @Override
    public ArrayList<GeneralPriceList> loadBothPricelists(SelectionCriteria sc, long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadBothPricelists");
    }
}
