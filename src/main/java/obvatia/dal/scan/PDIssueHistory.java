package obvatia.dal.scan;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.IssueHistory;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDIssueHistory: the garments issued to customers' wearers (ISSUEHISTORY), with their prep charge (PREPCHARGEPRICE
 * null: none), invoiced by INVOICEHEADER_ID; their special size charge (SPECIALSIZECHARGE: of a special size reason) by SPECIALSIZEINVOICEHEADER_ID.
 */
@Repository
public final class PDIssueHistory extends PersistenceDelegate<IssueHistory> implements IPDIssueHistory {

    private static final String SELECT = "select ISSUEHISTORY_ID, BUSINESSUNIT_ID, WEAREREMPLOYMENT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, "
            + " CHARGEDATE, coalesce(PREPCHARGEPRICE, -999), SPECIALSIZECHARGE, SPECIALSIZECHARGESTATUS from ISSUEHISTORY where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? "
            + " and CHARGEDATE <= ? and ";

    private static IssueHistory read(ResultSet rs) throws SQLException {
        IssueHistory issue = new IssueHistory();
        issue.setID(rs.getLong(1));
        issue.setForBusinessUnit(new BusinessUnit(rs.getLong(2)));
        long id = rs.getLong(3);
        if (!rs.wasNull()) {
            issue.setWearerEmployment(new WearerEmployment());
            issue.getWearerEmployment().setID(id);
        }
        id = rs.getLong(4);
        if (!rs.wasNull()) {
            issue.setDistributionPoint(new DistributionPoint());
            issue.getDistributionPoint().setID(id);
        }
        issue.setProduct(new Product(rs.getLong(5)));
        issue.setSizeDefinition(new SizeDefinition(rs.getLong(6)));
        issue.setQuantity(rs.getInt(7));
        issue.setAssignDate(rs.getDate(8));
        issue.setPrepChargePrice(rs.getDouble(9));
        ReasonCode reasonCode = new ReasonCode();
        reasonCode.setSpecialSizeCharge("Y".equals(rs.getString(10)));
        issue.setReasonCode(reasonCode);
        issue.setSpecialSizeChargeStatus(rs.getByte(11));
        return issue;
    }

    /** The customer's issues of the business unit up to the date whose prep charge is not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query(SELECT + "INVOICEHEADER_ID is null order by WEAREREMPLOYMENT_ID, CHARGEDATE, ISSUEHISTORY_ID", PDIssueHistory::read,
                customer.getID(), businessUnit.getID(), invoiceDate);
    }

    /** The customer's issues of the business unit up to the date whose special size charge is not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoiceForSpecialSize(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query(SELECT + "SPECIALSIZEINVOICEHEADER_ID is null order by WEAREREMPLOYMENT_ID, BUSINESSUNIT_ID, ISSUEHISTORY_ID", PDIssueHistory::read,
                customer.getID(), businessUnit.getID(), invoiceDate);
    }

    /** Writes the invoice header on the issues, for the special size charge with the charge's status and price. */
    @Override
    public void setLinesToInvoiced(ArrayList issueHistories, InvoiceHeader invoiceHeader, boolean forSpecialSizeCharge) throws ServerArchipelException {
        for (Object o : issueHistories) {
            IssueHistory issue = (IssueHistory) o;
            if (forSpecialSizeCharge) {
                update("update ISSUEHISTORY set SPECIALSIZEINVOICEHEADER_ID = ?, SPECIALSIZECHARGESTATUS = ?, SPECIALSIZECHARGEPRICE = ? where ISSUEHISTORY_ID = ?",
                        invoiceHeader.getID(), issue.getSpecialSizeChargeStatus(), issue.getSpecialSizeChargePrice(), issue.getID());
            } else {
                update("update ISSUEHISTORY set INVOICEHEADER_ID = ? where ISSUEHISTORY_ID = ?", invoiceHeader.getID(), issue.getID());
            }
        }
    }
}
