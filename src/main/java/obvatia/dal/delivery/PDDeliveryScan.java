/*
 * Counts, for a list of packing notes, how many unique items of each of the customer's wearer
 * inventories were scanned onto each note, for invoicing. One query groups the scans by note and
 * wearer inventory. Each result row is linked back to the caller's own PackingNote object, so the
 * result shares those objects instead of loading new ones.
 */
package obvatia.dal.delivery;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.DeliveryScan;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDDeliveryScan: the unique items scanned onto packing notes (DELIVERYSCAN).
 */
@Repository
public final class PDDeliveryScan extends PersistenceDelegate<DeliveryScan> implements IPDDeliveryScan {

    /** Per delivery note and wearer inventory of the customer's wearers, the number of garments scanned onto the note, with the note of the list. */
    @Override
    public ArrayList getDeliveryScansPerWearerToInvoice(ArrayList<PackingNote> deliveryNotes, long languageID, Customer customer) throws ServerArchipelException {
        // An empty list returns at once, because the in clause would otherwise have no values.
        if (deliveryNotes.isEmpty()) {
            return new ArrayList<>();
        }
        // The parameters follow the placeholder order: one note ID per in-list placeholder, then
        // the customer ID. For example, three notes give four parameters.
        ArrayList<Object> params = new ArrayList<>();
        deliveryNotes.forEach(note -> params.add(note.getID()));
        params.add(customer.getID());
        return query("select D.PACKINGNOTE_ID, WI.WEARERINVENTORY_ID, WI.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, count(*) "
                + " from DELIVERYSCAN D join UNIQUEITEM U on U.UNIQUEITEM_ID = D.UNIQUEITEM_ID join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = U.WEARERINVENTORY_ID "
                + " join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID join WEARER W on W.WEARER_ID = WE.WEARER_ID "
                + " where D.PACKINGNOTE_ID in (" + getParams(deliveryNotes.size()) + ") and W.CUSTOMER_ID = ? "
                + " group by D.PACKINGNOTE_ID, WI.WEARERINVENTORY_ID, WI.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID "
                + " order by D.PACKINGNOTE_ID, WI.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID", rs -> {
                    DeliveryScan scan = new DeliveryScan();
                    long noteID = rs.getLong(1);
                    // Finds the row's note among the passed notes by ID. The in clause only
                    // returns IDs from that list, so get() finds a match for every row.
                    scan.setPackingNote(deliveryNotes.stream().filter(note -> note.getID() == noteID).findFirst().get());
                    WearerInventory wi = new WearerInventory();
                    wi.setID(rs.getLong(2));
                    wi.setWearerEmployment(new WearerEmployment());
                    wi.getWearerEmployment().setID(rs.getLong(3));
                    wi.setProduct(new Product(rs.getLong(4)));
                    wi.setSizeDefinition(new SizeDefinition(rs.getLong(5)));
                    wi.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
                    scan.setWearerInventory(wi);
                    // The count(*) of the group is the number of scans of that wearer inventory on
                    // that note.
                    scan.setQuantity(rs.getInt(7));
                    return scan;
                }, params.toArray());
    }
}
