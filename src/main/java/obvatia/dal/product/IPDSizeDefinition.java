package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes size definitions.
 */
public interface IPDSizeDefinition extends IPersistenceDelegate<SizeDefinition> {

    /** The id of the size "*". */
    long getSizeStarID() throws ServerArchipelException;

    /** Loads into the size definitions of the list what is defined for them for the product and the customer. */
    void loadProductAllSizeDefined(ArrayList<SizeDefinition> sizeDefinitions, long customerID, long productID) throws ServerArchipelException;
}
