/*
 * Reads distribution points with their departments, either one point, a customer's active count,
 * or a list filtered by id and number bounds. The single and filtered lookups share SELECT and
 * read, and the count and the filtered lookup share ACTIVE.
 */
package obvatia.dal.customer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the distribution points of customers (DISTRIBUTIONPOINT) with their departments (DEPARTMENT).
 */
@Repository
public final class PDDistributionPoint extends PersistenceDelegate<DistributionPoint> implements IPDDistributionPoint {

    /**
     * The left join keeps points without a department, and coalesce turns their missing department
     * id into -1.
     */
    private static final String SELECT = "select DP.DISTRIBUTIONPOINT_ID, DP.DISTRIBUTIONPOINTNUMBER, coalesce(D.DEPARTMENT_ID, -1), D.DEPARTMENTNUMBER "
            + " from DISTRIBUTIONPOINT DP left join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID ";
    /**
     * A point whose end date is today still counts as active.
     */
    private static final String ACTIVE = " (DP.DATEINACTIVE is null or DP.DATEINACTIVE >= current_date) ";

    /**
     * A Department is always attached; for a point without one it has id -1 and number 0, since
     * getLong reads NULL as 0.
     */
    private static DistributionPoint read(ResultSet rs, DistributionPoint dip) throws SQLException {
        dip.setID(rs.getLong(1));
        dip.setDistributionPointNumber(rs.getLong(2));
        Department department = new Department();
        department.setID(rs.getLong(3));
        department.setNumber(rs.getLong(4));
        dip.setDepartment(department);
        return dip;
    }

    @Override
    public void loadDepartmentInfo(DistributionPoint distributionPoint) throws ServerArchipelException {
        // Fills the point passed in; its id is rewritten with the same value from column 1.
        queryOne(SELECT + " where DP.DISTRIBUTIONPOINT_ID = ?", rs -> read(rs, distributionPoint), distributionPoint.getID());
    }

    @Override
    public int getNoDistrPointsPerCustomer(long customerID) throws ServerArchipelException {
        return (int) queryLong("select count(*) from DISTRIBUTIONPOINT DP where DP.CUSTOMER_ID = ? and" + ACTIVE, customerID);
    }

    /** The customer's active distribution points within the bounds of department and distribution point ids and numbers (-1: no bound). */
    @Override
    public ArrayList<DistributionPoint> getAllActiveDistrbutionPointsForSelection(long customerID, long minDepID, long maxDepID, long minDepCode,
            long maxDepCode, long minDipID, long maxDipID, long minDipCode, long maxDipCode) throws ServerArchipelException {
        // Each bound is bound twice, once for the -1 test and once for the comparison; for
        // example, minDepCode 10 with maxDepCode -1 keeps department numbers from 10 up. With any
        // department bound set, points without a department drop out, because comparisons with
        // NULL are never true.
        return query(SELECT + " where DP.CUSTOMER_ID = ? and" + ACTIVE + " and (? = -1 or D.DEPARTMENT_ID >= ?) and (? = -1 or D.DEPARTMENT_ID <= ?) "
                + " and (? = -1 or D.DEPARTMENTNUMBER >= ?) and (? = -1 or D.DEPARTMENTNUMBER <= ?) and (? = -1 or DP.DISTRIBUTIONPOINT_ID >= ?) "
                + " and (? = -1 or DP.DISTRIBUTIONPOINT_ID <= ?) and (? = -1 or DP.DISTRIBUTIONPOINTNUMBER >= ?) and (? = -1 or DP.DISTRIBUTIONPOINTNUMBER <= ?) "
                + " order by D.DEPARTMENTNUMBER, DP.DISTRIBUTIONPOINTNUMBER", rs -> read(rs, new DistributionPoint()), customerID, minDepID, minDepID,
                maxDepID, maxDepID, minDepCode, minDepCode, maxDepCode, maxDepCode, minDipID, minDipID, maxDipID, maxDipID, minDipCode, minDipCode,
                maxDipCode, maxDipCode);
    }
}
