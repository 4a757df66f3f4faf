/*
 * Reads a customer's product conversions and counts the conversion lines that use a product list
 * line.
 */
package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversion.
 */
@Repository
public final class PDProductConversion extends PersistenceDelegate<ProductConversion> implements IPDProductConversion {

    /**
     * A line counts once whether it uses the product list line as source, destination or both.
     */
    @Override
    public int getNumberOfDependentRecords(ProductListPerCustomer plpc) throws ServerArchipelException {
        return (int) queryLong("select count(*) from PRODUCTCONVERSIONLINE where SOURCEPLPC_ID = ? or DESTINATIONPLPC_ID = ?", plpc.getID(), plpc.getID());
    }

    /**
     * A product of -1 matches any product, which is why each product id is bound twice. For
     * example, source 5 and destination -1 give the customer's conversions from product 5 to any
     * product, ordered by id, with only the id filled in.
     */
    @Override
    public List<ProductConversion> getProductConversion(long customerID, long sourceProductID, long destinationProductID) throws ServerArchipelException {
        return query("select PRODUCTCONVERSION_ID from PRODUCTCONVERSION where CUSTOMER_ID = ? and (? = -1 or SOURCEPRODUCT_ID = ?) and (? = -1 or DESTINATIONPRODUCT_ID = ?) order by 1", rs -> {
            ProductConversion pc = new ProductConversion();
            pc.setID(rs.getLong(1));
            return pc;
        }, customerID, sourceProductID, sourceProductID, destinationProductID, destinationProductID);
    }
}
