package obvatia.dal.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads finishing methods.
 */
public interface IPDFinishingMethod extends IPersistenceDelegate<FinishingMethod> {
}
