/*
 * Holds one line of a weighing ticket: a back reference to the ticket, the weighing category, the
 * weight, and the customer's entry for that category, which carries the customer's soil and clean
 * prices. All fields are stored as given.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WeighingCategoryPerCustomer;

/**
 * The weight of one weighing category on a weighing ticket, with the customer's line of that category (null: none).
 */
public class WeighingTicketLine extends PersistentObject {

    private WeighingTicket weighingTicket;
    private WeighingCategory weighingCategory;
    /**
     * A double stored as given; no unit conversion or sign check happens here.
     */
    private double weight;
    /**
     * Nothing checks that this entry's own weighing category equals this line's weighingCategory,
     * so keep the two matched when setting either.
     */
    private WeighingCategoryPerCustomer weighingCategoryPerCustomer;

    public WeighingTicket getWeighingTicket() {
        return weighingTicket;
    }

    public void setWeighingTicket(WeighingTicket weighingTicket) {
        this.weighingTicket = weighingTicket;
    }

    public WeighingCategory getWeighingCategory() {
        return weighingCategory;
    }

    public void setWeighingCategory(WeighingCategory weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public WeighingCategoryPerCustomer getWeighingCategoryPerCustomer() {
        return weighingCategoryPerCustomer;
    }

    public void setWeighingCategoryPerCustomer(WeighingCategoryPerCustomer weighingCategoryPerCustomer) {
        this.weighingCategoryPerCustomer = weighingCategoryPerCustomer;
    }
}
