/*
 * Declares two status quo lookups for sets in circulation, keyed by year, week, wearer employment,
 * product, size and finishing method: fetching the current or previous record, and checking
 * whether a correction is valid.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.garment.SQSetInCirculation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQSetInCirculation.
 */
public interface IPDSQSetInCirculation {

    SQSetInCirculation getCurrentOrPreviousRecord(SQProcessHelper helper, int year, int week, long wearerEmploymentID, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int changesPerWeek, boolean current, long distributionPointID, ArrayList sizesInvoiced, Date startDate, Date endDate) throws ServerArchipelException;

    boolean checkValidityOfCorrection(int year, int week, long wearerEmploymentID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;
}
