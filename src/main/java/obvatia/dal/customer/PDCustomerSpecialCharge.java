/*
 * Builds a customer's special charges from CUSTOMERSPECIALCHARGE joined to SPECIALCHARGE, then
 * fills each one with its prices, descriptions and invoice line types through further queries
 * keyed on the customer and special charge ids. loadDescriptions also works on its own for any
 * SpecialCharge, and the customer charges use it because they are SpecialCharges.
 */
package obvatia.dal.customer;

import java.util.ArrayList;
import java.util.HashMap;
import obvatia.bl.DescriptionObject;
import obvatia.bl.billing.CustomerSpecialCharge;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the special charges of customers (CUSTOMERSPECIALCHARGE of a SPECIALCHARGE), their prices and descriptions.
 */
@Repository
public final class PDCustomerSpecialCharge extends PersistenceDelegate<CustomerSpecialCharge> implements IPDCustomerSpecialCharge {

    /** The customer's special charges (id: the special charge), each with its prices by start date, its descriptions by language and the invoice line types it charges. */
    @Override
    public ArrayList loadAll(long customerID) throws ServerArchipelException {
        // Returns one row per special charge of the customer, sorted by code; the limits and
        // frequency come from SPECIALCHARGE, and the business unit and start date from the
        // customer's row.
        ArrayList<CustomerSpecialCharge> charges = query("select SC.SPECIALCHARGE_ID, SC.CODE, SC.FREQUENCY, SC.FIXEDAMOUNT, SC.HASMINIM, SC.MINIMUMAMOUNT, "
                + " SC.HASMAXIM, SC.MAXIMUMAMOUNT, SC.MININVOICEAMOUNT, SC.MAXINVOICEAMOUNT, SC.INCLUDEININVOICEMINIMUM, CSC.BUSINESSUNIT_ID, CSC.STARTDATE "
                + " from CUSTOMERSPECIALCHARGE CSC join SPECIALCHARGE SC on SC.SPECIALCHARGE_ID = CSC.SPECIALCHARGE_ID where CSC.CUSTOMER_ID = ? order by SC.CODE", rs -> {
                    CustomerSpecialCharge c = new CustomerSpecialCharge();
                    c.setID(rs.getLong(1));
                    c.setCode(rs.getString(2));
                    c.setFrequency(rs.getInt(3));
                    c.setFixedAmount("Y".equals(rs.getString(4)));
                    c.setHasMinim("Y".equals(rs.getString(5)));
                    c.setMinimumAmount(rs.getDouble(6));
                    c.setHasMaxim("Y".equals(rs.getString(7)));
                    c.setMaximumAmount(rs.getDouble(8));
                    c.setMinInvoiceAmount(rs.getDouble(9));
                    c.setMaxInvoiceAmount(rs.getDouble(10));
                    c.setIncludeInInvoiceMinimum("Y".equals(rs.getString(11)));
                    // getLong gives 0 for NULL, so wasNull decides whether the charge gets a
                    // business unit or null.
                    long buID = rs.getLong(12);
                    c.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(buID));
                    c.setStartDate(rs.getDate(13));
                    return c;
                }, customerID);
        // For n charges this loop runs 3n more queries, one each for the prices, descriptions and
        // line types.
        for (CustomerSpecialCharge c : charges) {
            // The customer row's own id is not kept, so the prices are reached again through the
            // customer id and the special charge id.
            c.setPrices(query("select P.STARTDATE, P.PRICE, P.PERCENTAGE from CUSTOMERSPECIALCHARGEPRICE P join CUSTOMERSPECIALCHARGE CSC "
                    + " on CSC.CUSTOMERSPECIALCHARGE_ID = P.CUSTOMERSPECIALCHARGE_ID where CSC.CUSTOMER_ID = ? and CSC.SPECIALCHARGE_ID = ?", rs -> {
                        GenericSpecialChargePrice price = new GenericSpecialChargePrice();
                        price.setStartDate(rs.getDate(1));
                        price.setPrice(rs.getDouble(2));
                        price.setPercentage(rs.getDouble(3));
                        return price;
                    }, customerID, c.getID()));
            loadDescriptions(c);
            // Each SPECIALCHARGEINVOICELINETYPE row of the special charge becomes an
            // InvoiceLineType with that id.
            c.setInvoiceLineTypes(query("select INVOICELINETYPE_ID from SPECIALCHARGEINVOICELINETYPE where SPECIALCHARGE_ID = ?", rs -> {
                InvoiceLineType type = new InvoiceLineType(rs.getInt(1));
                type.setID(rs.getInt(1));
                return type;
            }, c.getID()));
        }
        return charges;
    }

    /** Gives the special charge its descriptions by language (SPECIALCHARGEDESCRIPTION). */
    @Override
    public void loadDescriptions(SpecialCharge specialCharge) throws ServerArchipelException {
        HashMap<Long, DescriptionObject> descriptions = new HashMap<>();
        // Each row comes back as a pair of language id and description, because the query yields
        // one object per row. The map then keys the descriptions by language id, and a later row
        // for the same language replaces an earlier one.
        for (Object[] d : query("select D.LANGUAGE_ID, L.CODE, D.DESCRIPTION from SPECIALCHARGEDESCRIPTION D join LANGUAGE L on L.LANGUAGE_ID = D.LANGUAGE_ID "
                + " where D.SPECIALCHARGE_ID = ?", rs -> new Object[] {rs.getLong(1), new DescriptionObject(' ', rs.getString(2), rs.getString(3))}, specialCharge.getID())) {
            descriptions.put((Long) d[0], (DescriptionObject) d[1]);
        }
        // A special charge without descriptions gets an empty map, not null.
        specialCharge.setDescriptions(descriptions);
    }
}
