/*
 * Declares the lookup that counts garments scanned per wearer onto packing notes for invoicing;
 * PDDeliveryScan implements it.
 */
package obvatia.dal.delivery;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of DeliveryScan.
 */
public interface IPDDeliveryScan {

    ArrayList getDeliveryScansPerWearerToInvoice(ArrayList<PackingNote> deliveryNotes, long languageID, Customer customer) throws ServerArchipelException;
}
