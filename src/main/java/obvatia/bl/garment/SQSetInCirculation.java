/*
 * Holds one status quo set in circulation for a distribution point, product, size and finishing
 * method. It also holds the changes per week, the number of employments charged, a
 * no-department-budget flag and its status quo header. It declares getters only, so none of its
 * fields is written by this class.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A status quo set in circulation.
 */
public class SQSetInCirculation extends PersistentObject {

    private int changesPerWeek;
    private DistributionPoint distributionPoint;
    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;
    private int numberEmploymentsCharge;
    private StatusQuoHeader statusQuoHeader;
    /**
     * When nothing has set it, this flag reads false, as every boolean field does in Java.
     */
    private boolean noDepartmentBudget;

    public int getChangesPerWeek() {
        return changesPerWeek;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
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

    public int getNumberEmploymentsCharge() {
        return numberEmploymentsCharge;
    }

    public StatusQuoHeader getStatusQuoHeader() {
        return statusQuoHeader;
    }

    public boolean isNoDepartmentBudget() {
        return noDepartmentBudget;
    }
}
