package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.WeighingCategory;

/**
 * A weighing category a customer is invoiced for, with its prices per kilogram of soil and of clean laundry.
 */
public class WeighingCategoryPerCustomer extends PersistentObject {

    private WeighingCategory weighingCategory;
    private double soilPrice;
    private double cleanPrice;

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public double getSoilPrice() {
        return soilPrice;
    }

    public void setSoilPrice(double soilPrice) {
        this.soilPrice = soilPrice;
    }

    public double getCleanPrice() {
        return cleanPrice;
    }

    public void setCleanPrice(double cleanPrice) {
        this.cleanPrice = cleanPrice;
    }
}
