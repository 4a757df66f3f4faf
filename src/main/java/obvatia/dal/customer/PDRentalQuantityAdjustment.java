/*
 * Stores the rental quantity adjustments of one distribution point product row and tells whether a
 * customer's product list line has customer-owned goods adjusted.
 * storeAllForProductListPerDistributionPoint hands the list to storeAll with the row's id. That id
 * is the key REMOVE_ALL deletes by and the parent setParentID gives each adjustment, and create
 * binds each row in the column order of CREATE.
 */
package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.scan.NonGarmentMBYO;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the rental quantity adjustments of the products of distribution points (RENTALQUANTITYADJUSTMENT).
 */
@Repository
public final class PDRentalQuantityAdjustment extends PersistenceDelegate<RentalQuantityAdjustment> implements IPDRentalQuantityAdjustment {

    /**
     * Supplies the id of the size "*" that isCOG compares against.
     */
    private IPDSizeDefinition pdSizeDefinition;

    public PDRentalQuantityAdjustment() {
        // The id is the last column, so create binds it last.
        CREATE = "insert into RENTALQUANTITYADJUSTMENT (PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, COG, SYSTEMUSER_ID, TIMESTAMP, "
                + " RENTALQUANTITYADJUSTMENT_ID) values (" + getParams(7) + ")";
        REMOVE_ALL = "delete from RENTALQUANTITYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
    }

    @Override
    public long create(PreparedStatement stmt, RentalQuantityAdjustment rqa, long sysUserID) throws SQLException {
        rqa.setID(nextID("RENTALQUANTITYADJUSTMENT"));
        // The COG flag is stored as 'Y' or 'N', and the id drawn just before is bound last.
        executeUpdate(stmt, rqa.getProductListPerDistributionPoint().getID(), rqa.getAdjustmentDate(), rqa.getQuantity(), rqa.isCog() ? "Y" : "N",
                sysUserID, new Timestamp(System.currentTimeMillis()), rqa.getID());
        return rqa.getID();
    }

    @Override
    protected void setParentID(RentalQuantityAdjustment rqa, long plpdID) {
        rqa.setProductListPerDistributionPoint(new ProductListPerDistributionPoint(plpdID));
    }

    /** Whether the product list line (size "*": of any size) has customer-owned goods adjusted at one of the customer's distribution points. */
    @Override
    public boolean isCOG(long plpcID) throws ServerArchipelException {
        // The product list line matches distribution point rows of the same customer, product and
        // finishing method whose size equals the line's size or, when the line has size "*", any
        // size. So a line of size "*" counts COG adjustments of every size, and a single matching
        // adjustment makes the result true.
        return queryLong("select count(*) from RENTALQUANTITYADJUSTMENT R join PRODUCTLISTPERDISTRIBPOINT D on D.PRODUCTLISTPERDISTRIBPOINT_ID = R.PRODUCTLISTPERDISTRIBPOINT_ID "
                + " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID join PRODUCTLISTPERCUSTOMER P on P.CUSTOMER_ID = DP.CUSTOMER_ID "
                + " and P.PRODUCT_ID = D.PRODUCT_ID and P.SIZEDEFINITION_ID in (D.SIZEDEFINITION_ID, ?) and P.FINISHINGMETHOD_ID = D.FINISHINGMETHOD_ID "
                + " where P.PRODUCTLISTPERCUSTOMER_ID = ? and R.COG = 'Y'", pdSizeDefinition.getSizeStarID(), plpcID) > 0;
    }

    @Override
    public void storeAllForProductListPerDistribPoint(ArrayList<RentalQuantityAdjustment> list, long plpdID) throws ServerArchipelException {
        storeAll(plpdID, list);
    }

    @Override
    public RentalQuantityAdjustment createRentalQtyToClosePeriod(NonGarmentMBYO nonGarmentMBYO, ProductListPerCustomer plpc, ReasonCode reasonCode, int quantity) throws ServerArchipelException {
        throw new UnsupportedOperationException("createRentalQtyToClosePeriod");
    }

    @Override
    public int getRentAmountPerPLPCustomer(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRentAmountPerPLPCustomer");
    }
}
