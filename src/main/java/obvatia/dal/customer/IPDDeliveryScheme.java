package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of DeliveryScheme.
 */
public interface IPDDeliveryScheme {

    int getDeliverySchemeFrequencyForCode(String deliverySchemeCode) throws ServerArchipelException;
}
