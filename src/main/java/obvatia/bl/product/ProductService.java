package obvatia.bl.product;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

import obvatia.bl.GenericService;
import obvatia.dal.product.IPDProductSize;
import obvatia.exceptions.ServerArchipelException;

/**
 * Services on products and their sizes.
 */
@Service
public class ProductService extends GenericService {

    private IPDProductSize pdProductSize;

    /** The size billing group the prices of the product in the size default to; null when the product has not the size. */
    public SizeBillingGroup getDefaultSizeBillingGroupForProductSize(long productID, long sizeDefinitionID) throws ServerArchipelException {
        for (ProductSize productSize : loadSizes(productID)) {
            if (productSize.getID() == sizeDefinitionID) {
                return productSize.getSizeBillingGroup();
            }
        }
        return null;
    }

    /** The sizes of the product, without the size "*". */
    public ArrayList<SizeDefinition> getAllSizeDefinitionsForProductWithoutStar(long productID) throws ServerArchipelException {
        ArrayList<SizeDefinition> sizes = new ArrayList<>();
        for (ProductSize productSize : loadSizes(productID)) {
            if (!"*".equals(productSize.getCode())) {
                sizes.add(productSize);
            }
        }
        return sizes;
    }

    private ArrayList<ProductSize> loadSizes(long productID) throws ServerArchipelException {
        ArrayList<ProductSize> sizes = pdProductSize.loadAll(productID);
        return sizes != null ? sizes : new ArrayList<>();
    }
}
