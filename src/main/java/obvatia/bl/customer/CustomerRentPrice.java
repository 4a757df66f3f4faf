package obvatia.bl.customer;

/**
 * A rent price agreed with a customer.
 */
public class CustomerRentPrice extends GenericPrice {

    private double coefficient;

    public double getCoefficient() {
        return coefficient;
    }
}
