/*
 * Names a tax group by code and holds its percentage as a double; nothing here bounds the
 * percentage or applies it to an amount.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A tax group of products and activities.
 */
public class TaxGroup extends PersistentObject {

    private String code;
    private double percentage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
