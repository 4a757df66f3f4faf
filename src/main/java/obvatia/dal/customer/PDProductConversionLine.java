/*
 * Reads and writes product conversion lines, each linking a source and a destination product list
 * line of a conversion, optionally for one department and one distribution point. In memory an
 * absent department or distribution point is -1, and in the table it is null; the query and the
 * binder translate between the two. create and store share one binder because CREATE and STORE
 * take the same columns in the same order.
 */
package obvatia.dal.customer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import obvatia.bl.customer.ProductConversionLine;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversionLine.
 */
@Repository
public final class PDProductConversionLine extends PersistenceDelegate<ProductConversionLine> implements IPDProductConversionLine {

    public PDProductConversionLine() {
        CREATE = "insert into PRODUCTCONVERSIONLINE (PRODUCTCONVERSION_ID, SOURCEPLPC_ID, DESTINATIONPLPC_ID, DEPARTMENT_ID, DISTRIBUTIONPOINT_ID, SYSTEMUSER_ID, TIMESTAMP, PRODUCTCONVERSIONLINE_ID) values (" + getParams(8) + ")";
        STORE = "update PRODUCTCONVERSIONLINE set PRODUCTCONVERSION_ID = ?, SOURCEPLPC_ID = ?, DESTINATIONPLPC_ID = ?, DEPARTMENT_ID = ?, DISTRIBUTIONPOINT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTCONVERSIONLINE_ID = ?";
    }

    /**
     * Each argument of -1 matches any value, so each is bound twice: once for the -1 test and once
     * for the column. A department of -1 also matches lines with no department, while a real id
     * matches only that id.
     */
    @Override
    public List<ProductConversionLine> getProductLineToConvertTo(long sourcePLPCID, long destinationPLPCID, long departmentID, long distributionPointID) throws ServerArchipelException {
        return query("select PRODUCTCONVERSIONLINE_ID, PRODUCTCONVERSION_ID, SOURCEPLPC_ID, DESTINATIONPLPC_ID, DEPARTMENT_ID, DISTRIBUTIONPOINT_ID from PRODUCTCONVERSIONLINE"
                + " where (? = -1 or SOURCEPLPC_ID = ?) and (? = -1 or DESTINATIONPLPC_ID = ?) and (? = -1 or DEPARTMENT_ID = ?) and (? = -1 or DISTRIBUTIONPOINT_ID = ?) order by 1", rs -> {
                    ProductConversionLine pcl = new ProductConversionLine();
                    pcl.setID(rs.getLong(1));
                    pcl.setProductConversionID(rs.getLong(2));
                    // The product list lines are built with only their ids filled in.
                    pcl.setSourcePLPC(new ProductListPerCustomer(rs.getLong(3)));
                    pcl.setDestinationPLPC(new ProductListPerCustomer(rs.getLong(4)));
                    // A null column is read as -1, the value createOrStore writes back as null.
                    pcl.setDepartmentID(rs.getObject(5) == null ? -1 : rs.getLong(5));
                    pcl.setDistributionPointID(rs.getObject(6) == null ? -1 : rs.getLong(6));
                    return pcl;
                }, sourcePLPCID, sourcePLPCID, destinationPLPCID, destinationPLPCID, departmentID, departmentID, distributionPointID, distributionPointID);
    }

    @Override
    public long create(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws SQLException {
        // The id is drawn before binding because it fills the last placeholder and is what the
        // method returns.
        pcl.setID(nextID("PRODUCTCONVERSIONLINE"));
        createOrStore(stmt, pcl, sysUserID);
        return pcl.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws SQLException {
        // No updated row means no line with this id is stored; this is reported as NO_DATA_FOUND.
        if (createOrStore(stmt, pcl, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** Both statements take the same values, the id last. */
    private static int createOrStore(PreparedStatement stmt, ProductConversionLine pcl, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setLong(index++, pcl.getProductConversionID());
        stmt.setLong(index++, pcl.getSourcePLPC().getID());
        stmt.setLong(index++, pcl.getDestinationPLPC().getID());
        // A value of -1 is bound as SQL null.
        stmt.setObject(index++, pcl.getDepartmentID() == -1 ? null : pcl.getDepartmentID());
        stmt.setObject(index++, pcl.getDistributionPointID() == -1 ? null : pcl.getDistributionPointID());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, pcl.getID());
        return stmt.executeUpdate();
    }
}
