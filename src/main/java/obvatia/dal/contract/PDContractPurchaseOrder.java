package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the purchase orders of contracts. A purchase order without dates holds from today on; one without a
 * maximum amount (0) takes any amount.
 */
@Repository
public final class PDContractPurchaseOrder extends PersistenceDelegate<ContractPurchaseOrder> implements IPDContractPurchaseOrder {

    public PDContractPurchaseOrder() {
        CREATE = " insert into CONTRACTPURCHASEORDER (CONTRACT_ID, PONUMBER, STARTDATE, ENDDATE, MAXAMOUNT, SINGLECUSTOMERPO, SYSTEMUSER_ID, TIMESTAMP, CONTRACTPURCHASEORDER_ID) values ( " + getParams(9) + " )";
        STORE = " update CONTRACTPURCHASEORDER set CONTRACT_ID = ?, PONUMBER = ?, STARTDATE = ?, ENDDATE = ?, MAXAMOUNT = ?, SINGLECUSTOMERPO = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPURCHASEORDER_ID = ? ";
    }

    private static int bind(PreparedStatement stmt, ContractPurchaseOrder cpo, long sysUserID) throws SQLException {
        return executeUpdate(stmt, cpo.getContract().getID(), cpo.getPoNumber(),
                cpo.getStartDate() != null ? cpo.getStartDate() : new Date(System.currentTimeMillis()),
                cpo.getEndDate() != null ? cpo.getEndDate() : ABSUtil.getABSMaxDate(),
                cpo.getMaxAmount() > 0 ? cpo.getMaxAmount() : null, cpo.isSingleCustomerPO() ? "Y" : "N", sysUserID,
                new Timestamp(System.currentTimeMillis()), cpo.getID());
    }

    @Override
    public long create(PreparedStatement stmt, ContractPurchaseOrder cpo, long sysUserID) throws SQLException {
        cpo.setID(nextID("CONTRACTPURCHASEORDER"));
        bind(stmt, cpo, sysUserID);
        return cpo.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ContractPurchaseOrder cpo, long sysUserID) throws SQLException {
        if (bind(stmt, cpo, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** Creates the purchase order; a second one of the number in the contract fails with UniqueConstrainedException, logged only when asked. */
    @Override
    public long create(ContractPurchaseOrder cpo, boolean logUniqueConstrainedException) throws ServerArchipelException {
        if (logUniqueConstrainedException) {
            return create(cpo);
        }
        try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(CREATE)) {
            return create(stmt, cpo, getSysUserID());
        } catch (SQLException e) {
            if ("23505".equals(e.getSQLState())) {
                throw new UniqueConstrainedException(e.getMessage(), e);
            }
            ExceptionHandlerServer.handle(e);
            return 0;
        }
    }

    /** The invoice line types the purchase order is for; empty when it is for every type. */
    @Override
    public List<Integer> getAllCPOInvoiceLineTypes(long contractPurchaseOrderID) throws ServerArchipelException {
        return query(" select INVOICELINETYPE from CONTRACTPOINVOICELINETYPE where CONTRACTPURCHASEORDER_ID = ? order by INVOICELINETYPE ",
                rs -> rs.getInt(1), contractPurchaseOrderID);
    }

    /**
     * The purchase orders, valid on the invoice date, of the contracts the customer is on that day, which hold for the
     * customer (a single-customer one through its customers) and whose maximum amount, less what their invoice lines
     * already charge on them, takes the invoiced value.
     */
    @Override
    public List<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, double invoicedValue) throws ServerArchipelException {
        return query(" select PO.CONTRACTPURCHASEORDER_ID, PO.PONUMBER from CONTRACTPURCHASEORDER PO "
                + " join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = PO.CONTRACT_ID and CC.CUSTOMER_ID = ? and ? between CC.STARTDATE and CC.ENDDATE "
                + " where ? between PO.STARTDATE and PO.ENDDATE "
                + " and (PO.SINGLECUSTOMERPO = 'N' or exists (select 1 from CONTRACTPOCUSTOMER POC where POC.CONTRACTPURCHASEORDER_ID = PO.CONTRACTPURCHASEORDER_ID "
                + "      and POC.CONTRACTCUSTOMER_ID = CC.CONTRACTCUSTOMER_ID and ? between POC.STARTDATE and POC.ENDDATE)) "
                + " and (PO.MAXAMOUNT is null or PO.MAXAMOUNT - (select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL "
                + "      where IL.CONTRACTPURCHASEORDER_ID = PO.CONTRACTPURCHASEORDER_ID) >= ?) "
                + " order by PO.PONUMBER ",
                rs -> {
                    DTOContractPONumber dto = new DTOContractPONumber();
                    dto.setID(rs.getLong(1));
                    dto.setPoNumber(rs.getString(2));
                    return dto;
                }, customerID, invoiceDate, invoiceDate, invoiceDate, invoicedValue);
    }
}
