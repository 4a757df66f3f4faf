/*
 * Declares filling a wearer employment with the related data that an invoice line shows.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.WearerEmployment;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of WearerEmploymentLink.
 */
public interface IPDWearerEmploymentLink {

    void loadRelatedInfoForInvoice(WearerEmployment wearerEmployment) throws ServerArchipelException;
}
