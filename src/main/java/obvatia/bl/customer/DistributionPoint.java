/*
 * A customer's point for delivery and collection, numbered within the department it links to, with
 * a cost center and a budget protection. Department and cost center can be set; the budget
 * protection has only a getter.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A point of a customer's department where goods are delivered and collected.
 */
public class DistributionPoint extends PersistentObject {

    /**
     * The point's own number, a field separate from the persistent id that PersistentObject holds.
     */
    private long distributionPointNumber;
    private Department department;

    public long getDistributionPointNumber() {
        return distributionPointNumber;
    }

    public void setDistributionPointNumber(long distributionPointNumber) {
        this.distributionPointNumber = distributionPointNumber;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    private CostCenter costCenter;
    private DistribPointBgProtection distribPointBgProtection;

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public DistribPointBgProtection getDistribPointBgProtection() {
        return distribPointBgProtection;
    }
}
