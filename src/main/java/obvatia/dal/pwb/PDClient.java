/*
 * Serves client invoicing from CLIENT, DISTRIBUTIONPOINT and the client delivery note tables. The
 * two not-invoiced reads share the NOTE and NOT_INVOICED fragments and the readNote mapper, so
 * their select lists must end with the note columns in that order. The charge read then fills each
 * charge's descriptions through pdCustomerSpecialCharge. The two set methods write the invoice
 * line and price per item, one update each, which takes that item out of the not-invoiced reads.
 */
package obvatia.dal.pwb;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.bl.pwb.InventoryCategory;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.customer.IPDCustomerSpecialCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the residential clients of customers (CLIENT), their delivery notes' lines and special charges not invoiced yet
 * (CLIENTDELIVERYNOTE, ...LINE, ...SPECCHARGE), sets them invoiced, and reads the inventory categories.
 */
@Repository
public final class PDClient extends PersistenceDelegate<PersistentObject> implements IPDClient {

    /**
     * Used only to load descriptions for charges found by getNotInvoicedSpecCharges; it must be
     * non-null whenever that method finds any charge.
     */
    private IPDCustomerSpecialCharge pdCustomerSpecialCharge;

    /** The note columns the line and charge queries end with, from N (the note) and B (its batch). */
    private static final String NOTE = " N.CLIENTDELIVERYNOTE_ID, N.CLIENT_ID, N.DELIVERYDATE, N.PROCESSBU_ID, B.WEEKYEAR, B.WEEKNUMBER"
            + " from CLIENTDELIVERYNOTE N left join BATCH B on B.BATCH_ID = N.BATCH_ID join ";
    /**
     * X is the line or charge table joined last; the date bound is inclusive. Ordering by delivery
     * date, then column 1 (the item's own id), keeps items of one day in id order. With notes on
     * the 3rd and 5th and a date of the 4th, only the 3rd's uninvoiced items come back.
     */
    private static final String NOT_INVOICED = " where N.CLIENT_ID = ? and N.DELIVERYDATE <= ? and X.INVOICELINE_ID is null order by N.DELIVERYDATE, 1";

    /** The client's distribution point, with its cost center. */
    @Override
    public DistributionPoint getDipAndCC(long clientID) throws ServerArchipelException {
        // The left join keeps a client without a distribution point, read as id 0 with no cost
        // center.
        return queryOne("select C.DISTRIBUTIONPOINT_ID, D.COSTCENTER_ID from CLIENT C left join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = C.DISTRIBUTIONPOINT_ID"
                + " where C.CLIENT_ID = ?", rs -> {
                    DistributionPoint dp = new DistributionPoint();
                    dp.setID(rs.getLong(1));
                    long costCenterID = rs.getLong(2);
                    // wasNull must follow the read of column 2 directly, so a null cost center
                    // stays null.
                    dp.setCostCenter(rs.wasNull() ? null : new CostCenter(costCenterID));
                    return dp;
                }, clientID);
    }

    /** The cost center of the distribution point of the customer's client; null when it has none. */
    @Override
    public CostCenter getDefaultCostCenter(long customerID, long clientID) throws ServerArchipelException {
        // Inner joins give no row when the client has no distribution point or belongs to another
        // customer.
        long id = queryLong("select D.COSTCENTER_ID from CLIENT C join DISTRIBUTIONPOINT D on D.DISTRIBUTIONPOINT_ID = C.DISTRIBUTIONPOINT_ID"
                + " where C.CLIENT_ID = ? and C.CUSTOMER_ID = ?", clientID, customerID);
        // An id of 0 from queryLong means no cost center and maps to null.
        return id == 0 ? null : new CostCenter(id);
    }

    @Override
    public long getCustomerID(long clientID) throws ServerArchipelException {
        return queryLong("select CUSTOMER_ID from CLIENT where CLIENT_ID = ?", clientID);
    }

    @Override
    public long getClientCategoryID(long clientID) throws ServerArchipelException {
        return queryLong("select CLIENTCATEGORY_ID from CLIENT where CLIENT_ID = ?", clientID);
    }

    /** The lines of the client's delivery notes up to the date that are not invoiced, each with its note and the price factor of its finishing method. */
    @Override
    public ArrayList<ClientDeliveryNoteLine> getNotInvoicedLines(long clientID, Date date) throws ServerArchipelException {
        // NOTE ends with 'join', so the item table and alias X come next; the inner join to
        // FINISHINGMETHOD drops lines whose method row does not exist.
        return query("select X.CLIENTDELIVERYNOTELINE_ID, X.PRODUCT_ID, X.SIZEDEFINITION_ID, X.FINISHINGMETHOD_ID, F.PRICEFACTOR, X.QTYCOUNTEDIN, X.QTYCOUNTEDOUT,"
                + " X.QTYSCANNEDIN, X.QTYSCANNEDOUT, X.NODEPARTMENTBUDGET," + NOTE + " CLIENTDELIVERYNOTELINE X on X.CLIENTDELIVERYNOTE_ID = N.CLIENTDELIVERYNOTE_ID"
                + " join FINISHINGMETHOD F on F.FINISHINGMETHOD_ID = X.FINISHINGMETHOD_ID" + NOT_INVOICED, rs -> {
                    ClientDeliveryNoteLine line = new ClientDeliveryNoteLine();
                    line.setID(rs.getLong(1));
                    line.setProduct(new Product(rs.getLong(2)));
                    line.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                    line.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                    line.getFinishingMethod().setPriceFactor(rs.getDouble(5));
                    line.setQtyCountedIn(rs.getInt(6));
                    line.setQtyCountedOut(rs.getInt(7));
                    line.setQtyScannedIn(rs.getInt(8));
                    line.setQtyScannedOut(rs.getInt(9));
                    // Only the exact string 'Y' sets the flag; null or any other value gives
                    // false.
                    line.setNoDepartmentBudget("Y".equals(rs.getString(10)));
                    // The ten line columns come first, so the note columns start at 11.
                    line.setClientDeliveryNote(readNote(rs, 11));
                    return line;
                }, clientID, date);
    }

    /** The special charges of the client's delivery notes up to the date that are not invoiced, each with its note and its special charge's code and descriptions. */
    @Override
    public ArrayList<ClientDeliveryNoteSpecCharge> getNotInvoicedSpecCharges(long clientID, Date date) throws ServerArchipelException {
        ArrayList<ClientDeliveryNoteSpecCharge> charges = query("select X.CLIENTDELIVERYNOTESPECCHARGE_ID, X.SPECIALCHARGE_ID, S.CODE, X.QUANTITY," + NOTE
                + " CLIENTDELIVERYNOTESPECCHARGE X on X.CLIENTDELIVERYNOTE_ID = N.CLIENTDELIVERYNOTE_ID join SPECIALCHARGE S on S.SPECIALCHARGE_ID = X.SPECIALCHARGE_ID"
                + NOT_INVOICED, rs -> {
                    ClientDeliveryNoteSpecCharge charge = new ClientDeliveryNoteSpecCharge();
                    charge.setID(rs.getLong(1));
                    charge.setSpecialCharge(new SpecialCharge(rs.getLong(2)));
                    charge.getSpecialCharge().setCode(rs.getString(3));
                    charge.setQuantity(rs.getInt(4));
                    // Four charge columns come first, so the note columns start at 5.
                    charge.setClientDeliveryNote(readNote(rs, 5));
                    return charge;
                }, clientID, date);
        // One description load per charge, after the main query has finished.
        for (ClientDeliveryNoteSpecCharge charge : charges) {
            pdCustomerSpecialCharge.loadDescriptions(charge.getSpecialCharge());
        }
        return charges;
    }

    /**
     * Reads six consecutive columns from index: note id, client, delivery date, process business
     * unit, batch year and week; index 11 reads columns 11 to 16. The client is a bare
     * PersistentObject with only its id. A batch object is always set; for a note without a batch
     * the left join leaves year and week null, and they read as 0.
     */
    private static ClientDeliveryNote readNote(ResultSet rs, int index) throws SQLException {
        ClientDeliveryNote note = new ClientDeliveryNote();
        note.setID(rs.getLong(index++));
        note.setClient(new PersistentObject(rs.getLong(index++)));
        note.setDeliveryDate(rs.getDate(index++));
        long processBU = rs.getLong(index++);
        // wasNull must follow the read just before it; a null process business unit stays null.
        note.setProcessBU(rs.wasNull() ? null : new BusinessUnit(processBU));
        Batch batch = new Batch();
        batch.setYear(rs.getInt(index++));
        // The last read does not advance the index, since nothing follows.
        batch.setWeek(rs.getInt(index));
        note.setBatch(batch);
        return note;
    }

    /** Writes on each line the invoice line it went to and its price. */
    @Override
    public void setLinesToInvoiced(ArrayList<ClientDeliveryNoteLine> lines) throws ServerArchipelException {
        for (ClientDeliveryNoteLine line : lines) {
            // Each line needs an invoice line; writing INVOICELINE_ID is what drops the line from
            // getNotInvoicedLines.
            update("update CLIENTDELIVERYNOTELINE set INVOICELINE_ID = ?, PRICE = ? where CLIENTDELIVERYNOTELINE_ID = ?", line.getInvoiceLine().getID(), line.getPrice(), line.getID());
        }
    }

    /** Writes on each charge the invoice line it went to and its price. */
    @Override
    public void setSpecChargesToInvoiced(ArrayList<ClientDeliveryNoteSpecCharge> charges) throws ServerArchipelException {
        for (ClientDeliveryNoteSpecCharge charge : charges) {
            // Same rule as for lines: the written INVOICELINE_ID drops the charge from
            // getNotInvoicedSpecCharges.
            update("update CLIENTDELIVERYNOTESPECCHARGE set INVOICELINE_ID = ?, PRICE = ? where CLIENTDELIVERYNOTESPECCHARGE_ID = ?", charge.getInvoiceLine().getID(),
                    charge.getPrice(), charge.getID());
        }
    }

    @Override
    public ArrayList<InventoryCategory> getAllInventoryCategory() throws ServerArchipelException {
        // Sorted by category code; a null CLIENTCATEGORY_ID reads as 0 through getLong.
        return query("select INVENTORYCATEGORY_ID, CATEGORYCODE, CLIENTCATEGORY_ID from INVENTORYCATEGORY order by CATEGORYCODE", rs -> {
            InventoryCategory category = new InventoryCategory();
            category.setID(rs.getLong(1));
            category.setCategoryCode(rs.getString(2));
            category.setClientCategoryID(rs.getLong(3));
            return category;
        });
    }
}
