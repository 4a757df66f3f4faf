package obvatia.bl;

import static org.junit.Assert.assertEquals;

import java.sql.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.applicationaccess.ScheduledProcess;
import obvatia.bl.garment.LabelLayoutPrice;
import obvatia.bl.product.ProductService;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

public class GenericServiceTest {

    private GenericService service;

    @Before
    public void setUp() {
        TestSupport.openSession();
        service = Main.getBean(ProductService.class);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void createsLoadsAndSelectsThroughTheDelegateOfTheClass() throws Exception {
        LabelLayoutPrice price = new LabelLayoutPrice();
        price.setLabelLayoutID(3);
        price.setStartDate(Date.valueOf("2024-01-01"));
        price.setPrice(1.5);

        long id = service.genericCreate(price);
        LabelLayoutPrice loaded = service.genericLoadInfo(id, LabelLayoutPrice.class);
        loaded.setPrice(2.5);
        service.genericStore(loaded);

        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("LABELLAYOUT", SelectionCriteria.EQUAL, 3L, SelectionCriteria.AND);
        assertEquals(2.5, service.genericGetAll(sc, LabelLayoutPrice.class).get(0).getPrice(), 0);
    }

    @Test(expected = ServerArchipelException.class)
    public void aClassWithoutDelegateIsAnError() throws Exception {
        service.genericLoadInfo(1, ScheduledProcess.class);
    }
}
