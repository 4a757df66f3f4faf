/*
 * Inserts and updates ADDRESS rows through a prepared statement supplied by the caller; create and
 * store both go through bind, which stamps the system user and the current time.
 */
package obvatia.dal.customer;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.customer.Address;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import org.springframework.stereotype.Repository;

/**
 * Writes addresses.
 */
@Repository
public final class PDAddress extends PersistenceDelegate<Address> implements IPDAddress {

    public PDAddress() {
        // The insert lists its columns in the order of the update's set values followed by its
        // where id, so one bind order fills both.
        CREATE = " insert into ADDRESS (STREET, ZIPCODE, CITY, SYSTEMUSER_ID, TIMESTAMP, ADDRESS_ID) values ( " + getParams(6) + " )";
        STORE = " update ADDRESS set STREET = ?, ZIPCODE = ?, CITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ADDRESS_ID = ? ";
    }

    private static int bind(PreparedStatement stmt, Address address, long sysUserID) throws SQLException {
        return executeUpdate(stmt, address.getStreet(), address.getZipCode(), address.getCity(), sysUserID,
                new Timestamp(System.currentTimeMillis()), address.getID());
    }

    @Override
    public long create(PreparedStatement stmt, Address address, long sysUserID) throws SQLException {
        // The new id is set on the address first because bind passes address.getID() as the last
        // value.
        address.setID(nextID("ADDRESS"));
        bind(stmt, address, sysUserID);
        return address.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Address address, long sysUserID) throws SQLException {
        // A zero result from bind means no row had that id, and it is reported as NO_DATA_FOUND.
        if (bind(stmt, address, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }
}
