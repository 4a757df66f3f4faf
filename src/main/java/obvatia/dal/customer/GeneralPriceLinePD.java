/*
 * Serves price-list lines from a table named at construction. create inserts one line under a
 * freshly drawn id, getPrices selects the lines that apply to a customer's product list line up to
 * a date, and read maps each row into an object made by the supplied factory. forPriceType picks
 * the delegate by price type and falls back to a shared GENERALPRICE instance. The wash flag,
 * derived from the table name, adds WASHPRICETYPE to the insert, the select, the filter and the
 * mapping alike, so these four must change together.
 */
package obvatia.dal.customer;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.function.Supplier;

import obvatia.bl.Main;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralProductPrice;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of the general price lists of one price type; their tables have the same columns
 * (GENERALWASHPRICE has WASHPRICETYPE besides). Used as it is for the price types without a table of their own.
 */
class GeneralPriceLinePD<T extends GeneralProductPrice> extends PersistenceDelegate<T> {

    /**
     * Built directly rather than fetched as a bean, and shared by every price type without a table
     * of its own.
     */
    private static final GeneralPriceLinePD<GeneralProductPrice> OTHER_TYPES = new GeneralPriceLinePD<>("GENERALPRICE", GeneralProductPrice::new);

    private final String table;
    private final boolean wash;
    private final Supplier<T> factory;

    GeneralPriceLinePD(String table, Supplier<T> factory) {
        this.table = table;
        this.factory = factory;
        // Only the exact name GENERALWASHPRICE sets wash. create and read then cast the price to
        // GeneralWashPrice, so the factory must produce that type.
        wash = "GENERALWASHPRICE".equals(table);
        // The id column is the table name plus _ID. For example, GENERALPRICE gives
        // GENERALPRICE_ID and nine placeholders, while the wash table gets a tenth for the wash
        // price type, which create binds last.
        CREATE = " insert into " + table + " (" + table + "_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, SIZEBILLINGGROUP_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP"
                + (wash ? ", WASHPRICETYPE ) values ( " + getParams(10) : " ) values ( " + getParams(9)) + " )";
        REMOVE_ALL = " delete from " + table + " where GENERALPRICELIST_ID = ? ";
    }

    /** The delegate of the lines of the price type's lists: 1 and 100 wash, 2 rent, 3 replacement, 4 sales, the others GENERALPRICE. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static GeneralPriceLinePD<GeneralProductPrice> forPriceType(int priceType) {
        // 1 and 100 share the wash delegate. Each bean is cast raw, so this holds only while the
        // bean is a GeneralPriceLinePD.
        switch (priceType) {
            case 1:
            case 100:
                return (GeneralPriceLinePD) Main.getBean(IPDGeneralWashPrice.class);
            case 2:
                return (GeneralPriceLinePD) Main.getBean(IPDGeneralRentPrice.class);
            case 3:
                return (GeneralPriceLinePD) Main.getBean(IPDGeneralReplacementPrice.class);
            case 4:
                return (GeneralPriceLinePD) Main.getBean(IPDGeneralSalesPrice.class);
            default:
                return OTHER_TYPES;
        }
    }

    @Override
    public long create(PreparedStatement stmt, T price, long sysUserID) throws SQLException {
        // The id comes from the table's own sequence, and the price carries it from here on, even
        // if the insert then fails.
        long id = nextID(table);
        price.setID(id);
        int index = 1;
        stmt.setLong(index++, id);
        stmt.setLong(index++, price.getGeneralPriceList().getID());
        stmt.setLong(index++, price.getProduct().getID());
        stmt.setLong(index++, price.getSizeDefinition().getID());
        // A missing size billing group is stored as NULL. The price list, product and size
        // definition must all be non-null, or a NullPointerException follows.
        if (price.getSizeBillingGroup() == null) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setLong(index++, price.getSizeBillingGroup().getID());
        }
        stmt.setDate(index++, price.getStartDate());
        stmt.setDouble(index++, price.getPrice());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (wash) {
            stmt.setInt(index, ((GeneralWashPrice) price).getWashPriceType());
        }
        stmt.executeUpdate();
        return id;
    }

    @Override
    protected void setParentID(T price, long listID) {
        // Only the id is set on a fresh GeneralPriceList; its other fields keep their defaults.
        GeneralPriceList priceList = new GeneralPriceList();
        priceList.setID(listID);
        price.setGeneralPriceList(priceList);
    }

    /**
     * The list's prices for the line's product starting on or before the date, oldest first. With checkSize only those
     * of the line's size, or when it has none those of the size "*"; of these only those of the size billing group (null: the standard one) or of none; with
     * checkFinishingMethod only those of the line's finishing method or of none; for wash prices only those of the wash
     * price type.
     */
    ArrayList<T> getPrices(long listID, ProductListPerCustomer plpc, Date toDate, boolean checkSize, boolean checkFinishingMethod,
            SizeBillingGroup sizeBillingGroup, int washPriceType) throws ServerArchipelException {
        // 0 stands for a line without a size. It is bound in the size filter and written straight
        // into the ordering.
        long sizeID = plpc.getSizeDefinition() == null ? 0 : plpc.getSizeDefinition().getID();
        ArrayList<Object> params = new ArrayList<>();
        // The billing-group test applies only to '*' lines that have a group; every other line
        // passes it. The left join keeps lines whose size definition is not found, with S.CODE
        // null.
        StringBuilder sql = new StringBuilder(" select L." + table + "_ID, L.PRODUCT_ID, L.SIZEDEFINITION_ID, S.CODE, L.SIZEBILLINGGROUP_ID, L.STARTDATE, L.PRICE"
                + (wash ? ", L.WASHPRICETYPE" : "") + " from " + table + " L left join SIZEDEFINITION S on S.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID "
                + " where L.GENERALPRICELIST_ID = ? and L.PRODUCT_ID = ? and L.STARTDATE <= ? "
                + " and (S.CODE is null or S.CODE <> '*' or L.SIZEBILLINGGROUP_ID is null "
                + "      or L.SIZEBILLINGGROUP_ID = coalesce(?, (select SIZEBILLINGGROUP_ID from SIZEBILLINGGROUP where STANDARD = 'Y'))) ");
        params.add(listID);
        params.add(plpc.getProduct().getID());
        params.add(toDate);
        // Null is bound when no group is given, so coalesce falls back to the group marked
        // STANDARD = 'Y'.
        params.add(sizeBillingGroup == null ? null : sizeBillingGroup.getID());
        if (checkSize) {
            // '*' lines pass whatever the line's size; the ordering and the filter after the query
            // choose between exact-size and '*' lines.
            sql.append(" and (L.SIZEDEFINITION_ID = ? or S.CODE = '*') ");
            params.add(sizeID);
        }
        // Exact-size lines sort before '*' lines, then by start date. For example, size 7 from
        // 2021 comes before '*' from 2018.
        String sizeFirst = checkSize ? "case when L.SIZEDEFINITION_ID = " + sizeID + " then 0 else 1 end, " : "";
        if (checkFinishingMethod) {
            sql.append(" and (L.FINISHINGMETHOD_ID is null or L.FINISHINGMETHOD_ID = ?) ");
            // Binds 0 when the line has no finishing method.
            params.add(plpc.getFinishingMethod() == null ? 0 : plpc.getFinishingMethod().getID());
        }
        if (wash) {
            sql.append(" and L.WASHPRICETYPE = ? ");
            params.add(washPriceType);
        }
        // The order of params must follow the placeholders: list, product, date and group, then
        // size, finishing method and wash type as they were appended.
        sql.append(" order by " + sizeFirst + "L.STARTDATE ");
        ArrayList<T> prices = query(sql.toString(), this::read, params.toArray());
        // The first row has the best size, the exact one when it has any line and '*' otherwise.
        // Dropping every other size keeps the two from mixing. For example, rows [7/2019, 7/2021,
        // '*'/2018] leave the two size 7 rows, oldest first.
        if (checkSize && !prices.isEmpty()) {
            long bestSizeID = prices.get(0).getSizeDefinition().getID();
            prices.removeIf(price -> price.getSizeDefinition().getID() != bestSizeID);
        }
        return prices;
    }

    /**
     * Columns are read by position in the select's order; the size code comes from the join and is
     * null when no size definition matched.
     */
    private T read(ResultSet rs) throws SQLException {
        int index = 1;
        T price = factory.get();
        price.setID(rs.getLong(index++));
        price.setProduct(new Product(rs.getLong(index++)));
        SizeDefinition size = new SizeDefinition(rs.getLong(index++));
        size.setCode(rs.getString(index++));
        price.setSizeDefinition(size);
        // getLong returns 0 for NULL, so wasNull is what tells a missing group apart and leaves it
        // unset.
        long sizeBillingGroupID = rs.getLong(index++);
        if (!rs.wasNull()) {
            price.setSizeBillingGroup(new SizeBillingGroup());
            price.getSizeBillingGroup().setID(sizeBillingGroupID);
        }
        price.setStartDate(rs.getDate(index++));
        price.setPrice(rs.getDouble(index++));
        if (wash) {
            ((GeneralWashPrice) price).setWashPriceType(rs.getInt(index));
        }
        return price;
    }
}
