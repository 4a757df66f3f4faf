package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Writes the finishing methods of product conversions.
 */
public interface IPDProductConversionFM {

    /** Replaces the source (or destination) finishing method of the conversion (-1 for the one not replaced); the number of rows changed. */
    int updateFinishingMethodID(long productConversionID, long sourceFinishingMethodID, long destinationFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException;
}
