package obvatia.bl;

import java.io.Serializable;

/**
 * A quantity for one ABS day of the week (Monday 1 .. Sunday 7).
 */
public class AmountPerDay implements Serializable {

    private int dayNumber;
    private int amount;

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
