package obvatia.bl.billing;

/**
 * A key of several values, for maps of invoice amounts.
 */
public class KeyStructure {

    private double price;
    private String budget;

    public KeyStructure(double price, String budget) {
        this.price = price;
        this.budget = budget;
    }

    public double getPrice() {
        return price;
    }

    public String getBudget() {
        return budget;
    }
}
