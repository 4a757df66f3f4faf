package obvatia.dal.garment;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDSQItemInCirculation: the daily status quo of a customer's items in circulation (SQITEMINCIRCULATION), a
 * quantity per product, size, finishing method and date.
 */
@Repository
public final class PDSQItemInCirculation extends PersistenceDelegate<CustomerProdSizeFM> implements IPDSQItemInCirculation {

    static CustomerProdSizeFM read(ResultSet rs) throws SQLException {
        CustomerProdSizeFM line = new CustomerProdSizeFM();
        line.setProduct(new Product(rs.getLong(1)));
        line.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
        line.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
        line.setQuantity(rs.getDouble(4));
        return line;
    }

    /** Per product, size and finishing method: the customer's items in circulation on the last status quo up to the date. */
    @Override
    public ArrayList<CustomerProdSizeFM> getLinesToInvoiceForCustomerPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException {
        return query("select PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, sum(QUANTITY) from SQITEMINCIRCULATION where CUSTOMER_ID = ? and SQDATE = "
                + " (select max(SQDATE) from SQITEMINCIRCULATION where CUSTOMER_ID = ? and SQDATE <= ?) group by PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID "
                + " order by 1, 2, 3", PDSQItemInCirculation::read, customerID, customerID, invoiceDate);
    }

    /** Per product, size and finishing method: the most of the customer's items in circulation on one day of the week up to the date. */
    @Override
    public ArrayList<CustomerProdSizeFM> getLinesToInvoiceForCustomerPerPSFM_MaxQty(long customerID, Date invoiceDate) throws ServerArchipelException {
        return query("select PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, max(Q) from (select PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SQDATE, "
                + " sum(QUANTITY) Q from SQITEMINCIRCULATION where CUSTOMER_ID = ? and SQDATE between ? - 6 and ? group by PRODUCT_ID, SIZEDEFINITION_ID, "
                + " FINISHINGMETHOD_ID, SQDATE) X group by PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID order by 1, 2, 3",
                PDSQItemInCirculation::read, customerID, invoiceDate, invoiceDate);
    }
}
