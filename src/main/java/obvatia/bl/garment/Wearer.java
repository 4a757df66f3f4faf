/*
 * Identifies a wearer by wearer number and links it to its customer, with a date from which the
 * wearer is inactive.
 */
package obvatia.bl.garment;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;

/**
 * A person at a customer who wears garments of the laundry.
 */
public class Wearer extends PersistentObject {

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Until set, dateInactive is null; the number is a String, so leading zeros and letters are
     * kept exactly as written.
     */
    private Date dateInactive;
    private String wearerNumber;

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public String getWearerNumber() {
        return wearerNumber;
    }

    public void setWearerNumber(String wearerNumber) {
        this.wearerNumber = wearerNumber;
    }
}
