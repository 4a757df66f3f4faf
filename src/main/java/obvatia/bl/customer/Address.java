/*
 * Holds street, zip code and city as strings, each null until set. Nothing here formats or
 * validates them. Keeping the zip code a string preserves leading zeros.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A postal address (of a contract, a customer).
 */
public class Address extends PersistentObject {

    private String street;
    private String zipCode;
    private String city;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
