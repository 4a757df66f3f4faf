/*
 * Finds the unique items in the given customer, product, size and finishing method ranges whose
 * rent end date is unset or differs from the rent start date plus the weeks of a residual value
 * scheme, and sets it to that date. The scheme is either the one passed in or the highest scheme
 * id of the item's product list entry active today. The select runs first and collects every new
 * date; the update then runs per item on the same transaction connection, unless simulate is set.
 * The number of items found is logged and reported to the progress listener either way.
 */
package obvatia.bl.scan;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import obvatia.bl.GenericService;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Recalculates the end date of the rent of the unique items from their residual value scheme.
 */
@Service
public class RecalculateEndDateForRentProcedures extends GenericService {

    /**
     * Recalculates the rent end date of the unique items of the customers, products, sizes and finishing methods
     * in the ranges (null: no limit), with the residual value scheme (-1: the scheme of each item's product line);
     * simulate only logs what would change.
     */
    public void doRecalculate(CallbackObject pl, long fromCustomerNumber, long toCustomerNumber, String fromProductCode,
            String toProductCode, String fromSizeCode, String toSizeCode, String fromFinishingMethodCode,
            String toFinishingMethodCode, boolean simulate, long residualValueSchemeID) throws ServerArchipelException {
        // The listener is started before the work and ended after the message is set, so the
        // caller sees one process spanning both select and update.
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
        proxyPL.startProcess();
        // the new end date of each item in the ranges: its rent start date plus the weeks of the scheme
        String sql = "select U.UNIQUEITEM_ID, U.RENTSTARTDATE + 7 * S.NOOFWEEKS from UNIQUEITEM U join CUSTOMER C on C.CUSTOMER_ID = U.CUSTOMER_ID "
                + " join PRODUCT PR on PR.PRODUCT_ID = U.PRODUCT_ID join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = U.SIZEDEFINITION_ID "
                + " left join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = U.FINISHINGMETHOD_ID join RESIDUALVALUESCHEME S on S.RESIDUALVALUESCHEME_ID = "
                + (residualValueSchemeID > 0 ? "?" : "(select max(P.RESIDUALVALUESCHEME_ID) from PRODUCTLISTPERCUSTOMER P where P.CUSTOMER_ID = U.CUSTOMER_ID "
                        + " and P.PRODUCT_ID = U.PRODUCT_ID and P.FINISHINGMETHOD_ID = U.FINISHINGMETHOD_ID and current_date between P.DATEACTIVE and P.DATEINACTIVE)")
                + " where U.RENTSTARTDATE is not null and C.CUSTOMERNUMBER between ? and ? and PR.CODE between coalesce(?, PR.CODE) and coalesce(?, PR.CODE) "
                + " and SD.CODE between coalesce(?, SD.CODE) and coalesce(?, SD.CODE) and coalesce(FM.CODE, ' ') between coalesce(?, FM.CODE, ' ') "
                + " and coalesce(?, FM.CODE, ' ') and (U.RENTENDDATE is null or U.RENTENDDATE <> U.RENTSTARTDATE + 7 * S.NOOFWEEKS)";
        // The order here must match the placeholders of the where clause: customer numbers, then
        // product, size and finishing method codes, each as from and to. A null code becomes the
        // column itself through coalesce, so it sets no limit; items without a finishing method
        // compare as a single space.
        Object[] params = {fromCustomerNumber, toCustomerNumber, fromProductCode, toProductCode, fromSizeCode, toSizeCode, fromFinishingMethodCode,
                toFinishingMethodCode};
        // A LinkedHashMap keeps the rows in query order, so updates run in that order; a repeated
        // item id would keep only its last date.
        Map<Long, Date> endDates = new LinkedHashMap<>();
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql)) {
            int index = 1;
            // The scheme placeholder sits in the join, before the where clause, so it must be
            // bound first; any value of zero or below leaves the subselect in the SQL and binds
            // nothing here.
            if (residualValueSchemeID > 0) {
                stmt.setLong(index++, residualValueSchemeID);
            }
            for (Object param : params) {
                stmt.setObject(index++, param);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // The date is computed by the database, for example a rent start date plus 7 ×
                    // 26 = 182 days for a scheme of 26 weeks. Items already at that date are
                    // excluded by the query, so an immediate rerun finds none.
                    endDates.put(rs.getLong(1), rs.getDate(2));
                }
            }
            // In simulation the map is still filled, so the reported count is the number of items
            // that would change.
            if (!simulate) {
                try (PreparedStatement update = Transaction.getConnection().prepareStatement("update UNIQUEITEM set RENTENDDATE = ? where UNIQUEITEM_ID = ?")) {
                    for (Map.Entry<Long, Date> item : endDates.entrySet()) {
                        update.setDate(1, item.getValue());
                        update.setLong(2, item.getKey());
                        // One statement per item, all on the transaction's connection, so
                        // committing is left to the surrounding transaction.
                        update.executeUpdate();
                    }
                }
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }
        // For example, 12 items in a simulation give "12 " followed by the text of
        // msgRentEndDateWouldChange from the resource bundle.
        String message = endDates.size() + " " + getResourceBundle().getString(simulate ? "msgRentEndDateWouldChange" : "msgRentEndDateChanged");
        ExceptionHandlerServer.addToLogOnly(message);
        proxyPL.setMessage(message);
        proxyPL.endProcess(getSession());
    }
}
