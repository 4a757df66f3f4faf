/*
 * Declares the image-care compliancy rule of a contract product and a check of a product and
 * finishing method against a named care table.
 */
package obvatia.dal.contract;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the image-care data of contract products.
 */
public interface IPDContractProductImageCare {

    int getImageCareCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * The caller names the care table, so a single method serves several tables.
     */
    boolean isCareOfProduct(String careTable, long productID, long finishingMethodID) throws ServerArchipelException;
}
