package obvatia.bl.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import obvatia.dal.product.IPDProductSize;

public class ProductServiceTest {

    private final SizeBillingGroup largeSizes = new SizeBillingGroup();
    private ProductService productService;

    @Before
    public void setUp() throws Exception {
        ProductSize star = size(1, "*");
        ProductSize medium = size(2, "M");
        ProductSize xxl = size(3, "XXL");
        xxl.setSizeBillingGroup(largeSizes);
        IPDProductSize pdProductSize = productID -> productID == 10 ? new ArrayList<>(Arrays.asList(star, medium, xxl)) : null;
        productService = new ProductService();
        Field field = ProductService.class.getDeclaredField("pdProductSize");
        field.setAccessible(true);
        field.set(productService, pdProductSize);
    }

    private static ProductSize size(long id, String code) {
        ProductSize size = new ProductSize(id);
        size.setCode(code);
        return size;
    }

    @Test
    public void listsTheSizesOfAProductWithoutTheStar() throws Exception {
        ArrayList<SizeDefinition> sizes = productService.getAllSizeDefinitionsForProductWithoutStar(10);

        assertEquals(2, sizes.size());
        assertEquals("M", sizes.get(0).getCode());
        assertEquals("XXL", sizes.get(1).getCode());
        assertEquals(0, productService.getAllSizeDefinitionsForProductWithoutStar(11).size());
    }

    @Test
    public void takesTheSizeBillingGroupOfTheProductSize() throws Exception {
        assertSame(largeSizes, productService.getDefaultSizeBillingGroupForProductSize(10, 3));
        assertNull(productService.getDefaultSizeBillingGroupForProductSize(10, 4));
    }

    @Test
    public void theSpecialSizeOptionsAddUpThePriceTypes() {
        int rentAndSales = 1 + 4;

        assertTrue(PriceTypeBySSChargeSpecialSize.isForRentPrice(rentAndSales));
        assertTrue(PriceTypeBySSChargeSpecialSize.isForSalesPrice(rentAndSales));
        assertFalse(PriceTypeBySSChargeSpecialSize.isForReplacementPrice(rentAndSales));
    }
}
