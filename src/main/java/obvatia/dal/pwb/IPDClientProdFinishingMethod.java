package obvatia.dal.pwb;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the finishing methods the residential clients of a customer chose per product.
 */
public interface IPDClientProdFinishingMethod {

    /** Removes the choices of the customer's clients for the product and finishing method. */
    void removeAllForPLPC(long customerID, long productID, long finishingMethodID) throws ServerArchipelException;

    /** The ids of the customer's clients who chose the finishing method for the product. */
    ArrayList<Long> getALLClientProductFinishingMethodFilter(long customerID, long productID, long finishingMethodID) throws ServerArchipelException;

    /** Moves what refers to the client's choice of the old finishing method to the new one, before the choice is removed. */
    void updateURIBeforeRemove(long clientID, long productID, long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException;
}
