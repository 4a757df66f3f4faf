package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the size billing groups of a product group with their surcharges.
 */
public interface IPDSizeBillGroupPerProdGroup {

    ArrayList<SizeBillGroupPerProdGroup> loadAll(long productGroupID) throws ServerArchipelException;
}
