/*
 * Holds one status quo maximum of items in circulation for a cost center, product, size and
 * finishing method. It also holds the adjustment, rent-stop and rented-per-piece quantities and
 * the header of its status quo run. The class declares getters only, so nothing in it writes these
 * fields.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A status quo maximum of items in circulation.
 */
public class SQMaxItemInCirculation extends PersistentObject {

    private CostCenter costCenter;
    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * The adjustment and rented-per-piece quantities are doubles while the two rent-stop
     * quantities are longs, so sums across them mix floating-point and integer arithmetic.
     */
    private double qtyMinAdjust;
    private double qtyPlusAdjust;
    private long qtyPlusAdjustRentStop;
    private long qtyRentStop;
    private double qtyRentedPerPiece;
    private StatusQuoHeader statusQuoHeader;

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public double getQtyMinAdjust() {
        return qtyMinAdjust;
    }

    public double getQtyPlusAdjust() {
        return qtyPlusAdjust;
    }

    public long getQtyPlusAdjustRentStop() {
        return qtyPlusAdjustRentStop;
    }

    public long getQtyRentStop() {
        return qtyRentStop;
    }

    public double getQtyRentedPerPiece() {
        return qtyRentedPerPiece;
    }

    public StatusQuoHeader getStatusQuoHeader() {
        return statusQuoHeader;
    }
}
