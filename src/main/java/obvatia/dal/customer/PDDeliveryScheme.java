/*
 * Looks up the frequency of a delivery scheme by its code.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryScheme;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the delivery schemes (DELIVERYSCHEME: code and frequency).
 */
@Repository
public final class PDDeliveryScheme extends PersistenceDelegate<DeliveryScheme> implements IPDDeliveryScheme {

    @Override
    public int getDeliverySchemeFrequencyForCode(String deliverySchemeCode) throws ServerArchipelException {
        // The value from queryLong is narrowed to an int by a cast.
        return (int) queryLong(" select FREQUENCY from DELIVERYSCHEME where CODE = ? ", deliverySchemeCode);
    }
}
