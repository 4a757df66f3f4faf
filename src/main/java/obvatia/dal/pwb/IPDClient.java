/*
 * Declares data access for residential clients used in invoicing. It covers lookups of a client's
 * distribution point, cost center, customer and category, and reads of delivery note lines and
 * special charges not invoiced up to a date. It also covers the writes that mark those items
 * invoiced, and the list of inventory categories. The two set methods take back items that carry
 * an invoice line and a price.
 */
package obvatia.dal.pwb;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.bl.pwb.InventoryCategory;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of Client.
 */
public interface IPDClient {

    DistributionPoint getDipAndCC(long clientID) throws ServerArchipelException;

    CostCenter getDefaultCostCenter(long customerID, long clientID) throws ServerArchipelException;

    long getCustomerID(long clientID) throws ServerArchipelException;

    long getClientCategoryID(long clientID) throws ServerArchipelException;

    ArrayList<ClientDeliveryNoteLine> getNotInvoicedLines(long clientID, Date date) throws ServerArchipelException;

    ArrayList<ClientDeliveryNoteSpecCharge> getNotInvoicedSpecCharges(long clientID, Date date) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList<ClientDeliveryNoteLine> lines) throws ServerArchipelException;

    void setSpecChargesToInvoiced(ArrayList<ClientDeliveryNoteSpecCharge> charges) throws ServerArchipelException;

    ArrayList<InventoryCategory> getAllInventoryCategory() throws ServerArchipelException;
}
