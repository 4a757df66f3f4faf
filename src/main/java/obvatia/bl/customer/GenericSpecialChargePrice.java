/*
 * Adds a percentage plus a lower and an upper amount to a dated price, so a special charge is
 * stored as a price with bounds. The class only stores these values; applying the percentage or
 * the bounds is up to callers.
 */
package obvatia.bl.customer;

/**
 * A special charge price of a price list.
 */
public class GenericSpecialChargePrice extends GenericPrice {

    private double percentage;
    private double minimumAmount;
    private double maximumAmount;

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }
}
