/*
 * Reads products with their descriptions per language, links a product's group and activity to a
 * customer, and looks up single descriptions. LOAD joins descriptions and languages, so one
 * product yields one row per description, and loadInfo consumes all of them.
 * createPgpcAndCustomerActivities runs three statements in a fixed order: reactivate an inactive
 * group link, insert a group link when none exists, then insert the activity link when none
 * exists.
 */
package obvatia.dal.product;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads products (PRODUCT) with their descriptions per language (PRODUCTDESCRIPTION).
 */
@Repository
public final class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

    public PDProduct() {
        // Left joins keep a product without descriptions as a single row whose language code and
        // description are null.
        LOAD = "select P.CODE, P.TYPEOFMERCHANDISE, L.CODE, PD.DESCRIPTION from PRODUCT P left join PRODUCTDESCRIPTION PD on PD.PRODUCT_ID = P.PRODUCT_ID "
                + " left join LANGUAGE L on L.LANGUAGE_ID = PD.LANGUAGE_ID where P.PRODUCT_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, Product product) throws SQLException {
        // Code and merchandise type come from the current row only, since every row repeats them;
        // rs must already be on the first row.
        product.setCode(rs.getString(1));
        product.setTypeOfMerchandise(rs.getInt(2));
        // The do-while handles the current row before advancing, so the first description is kept;
        // a null language code marks the no-description row, which adds nothing.
        do {
            if (rs.getString(3) != null) {
                product.addDescription(new DescriptionObject(' ', rs.getString(3), rs.getString(4)));
            }
        } while (rs.next());
    }

    /**
     * Gives the customer the product group of the product (made active again when it was not) and the activity of the product,
     * processed by the current business unit, when the customer has not got them yet.
     */
    @Override
    public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
        // One timestamp serves both inserts, so the group link and the activity link carry the
        // same time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // Runs first, so a reactivated link then blocks the insert below.
        update("update PRODUCTGROUPPERCUSTOMER set ACTIVE = 'Y' where CUSTOMER_ID = ? and ACTIVE = 'N' and PRODUCTGROUP_ID = (select PRODUCTGROUP_ID from PRODUCT where PRODUCT_ID = ?)",
                customer.getID(), product.getID());
        // The not-exists test checks links whether active or not, so a customer never gets a
        // second row for a group; a product without a group inserts nothing.
        update("insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUPPERCUSTOMER_ID, CUSTOMER_ID, PRODUCTGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) "
                + " select PRODUCTGROUPPERCUSTOMER_SEQ.nextval, ?, P.PRODUCTGROUP_ID, ?, ? from PRODUCT P where P.PRODUCT_ID = ? and P.PRODUCTGROUP_ID is not null "
                + " and not exists (select 1 from PRODUCTGROUPPERCUSTOMER G where G.CUSTOMER_ID = ? and G.PRODUCTGROUP_ID = P.PRODUCTGROUP_ID)",
                customer.getID(), getSysUserID(), now, product.getID(), customer.getID());
        // The activity is recorded as processed by the session's current business unit; a product
        // without an activity, or one the customer already has, inserts nothing.
        update("insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSINGBU_ID, SYSTEMUSER_ID, TIMESTAMP) "
                + " select CUSTOMERACTIVITIES_SEQ.nextval, ?, P.ACTIVITY_ID, ?, ?, ? from PRODUCT P where P.PRODUCT_ID = ? and P.ACTIVITY_ID is not null "
                + " and not exists (select 1 from CUSTOMERACTIVITIES A where A.CUSTOMER_ID = ? and A.ACTIVITY_ID = P.ACTIVITY_ID)",
                customer.getID(), getSession().getCurrentBusinessUnit().getID(), getSysUserID(), now, product.getID(), customer.getID());
    }

    /** The description of the product in the language; null when it has none in it. */
    @Override
    public String getDescription(long productID, long languageID) throws ServerArchipelException {
        return queryOne("select DESCRIPTION from PRODUCTDESCRIPTION where PRODUCT_ID = ? and LANGUAGE_ID = ?", rs -> rs.getString(1), productID, languageID);
    }
}
