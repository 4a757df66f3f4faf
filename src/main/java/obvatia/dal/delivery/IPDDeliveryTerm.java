/*
 * Declares one operation that loads a DeliveryTerm given by the caller and returns nothing.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.DeliveryTerm;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of DeliveryTerm.
 */
public interface IPDDeliveryTerm {

    void load(DeliveryTerm deliveryTerm) throws ServerArchipelException;
}
