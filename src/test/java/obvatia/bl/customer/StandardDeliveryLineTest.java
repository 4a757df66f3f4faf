package obvatia.bl.customer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import org.junit.Test;

public class StandardDeliveryLineTest {

    private static StandardDeliveryLine line(long distributionPointID, long productID, String dateActive) {
        DistributionPoint distributionPoint = new DistributionPoint();
        distributionPoint.setID(distributionPointID);
        ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(-1);
        plpd.setDistributionPoint(distributionPoint);
        plpd.setProduct(new Product(productID));
        plpd.setSizeDefinition(new SizeDefinition(3));
        plpd.setFinishingMethod(new FinishingMethod(4));
        StandardDeliveryLine sdl = new StandardDeliveryLine();
        sdl.setProductListPerDistrPoint(plpd);
        sdl.setDateActive(Date.valueOf(dateActive));
        return sdl;
    }

    @Test
    public void isActiveFromItsStartDateThroughItsEndDate() {
        StandardDeliveryLine sdl = line(1, 2, "2024-03-01");
        sdl.setDateInactive(Date.valueOf("2024-03-31"));
        assertFalse(sdl.isActive(Date.valueOf("2024-02-29")));
        assertTrue(sdl.isActive(Date.valueOf("2024-03-01")));
        assertTrue(sdl.isActive(Date.valueOf("2024-03-31")));
        assertFalse(sdl.isActive(Date.valueOf("2024-04-01")));
        sdl.setDateInactive(null);
        assertTrue(sdl.isActive(Date.valueOf("2030-01-01")));
    }

    @Test
    public void equalOnUniqueIndexWhenProductLineAndStartDateMatch() {
        StandardDeliveryLine sdl = line(1, 2, "2024-03-01");
        assertTrue(sdl.equalsOnUniqueIndex(line(1, 2, "2024-03-01")));
        assertFalse(sdl.equalsOnUniqueIndex(line(5, 2, "2024-03-01")));
        assertFalse(sdl.equalsOnUniqueIndex(line(1, 2, "2024-03-02")));
    }

    @Test
    public void copyCanBeChangedWithoutChangingTheLine() {
        StandardDeliveryLine sdl = line(1, 2, "2024-03-01");
        sdl.setAllRelatedLines(new ArrayList<>());
        StandardDeliveryLine copy = (StandardDeliveryLine) sdl.makeCopy();
        copy.setAllRelatedLines(null);
        assertNotSame(sdl, copy);
        assertSame(sdl.getProductListPerDistrPoint(), copy.getProductListPerDistrPoint());
        assertNull(copy.getAllRelatedLines());
        assertNotNull(sdl.getAllRelatedLines());
    }
}
