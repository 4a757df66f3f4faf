package obvatia.dal.customer;

import obvatia.bl.customer.MatOrderingInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * Writes the ordering information of mat products.
 */
public interface IPDMatOrderingInfo {

    void createInfo(MatOrderingInfo matOrderingInfo) throws ServerArchipelException;
}
