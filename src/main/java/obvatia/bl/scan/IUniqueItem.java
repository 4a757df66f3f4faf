package obvatia.bl.scan;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A unique item as the merchandise buyout sees it: its id, product, size and finishing method.
 */
public interface IUniqueItem {

    long getID();

    Product getProduct();

    SizeDefinition getSizeDefinition();

    FinishingMethod getFinishingMethod();
}
