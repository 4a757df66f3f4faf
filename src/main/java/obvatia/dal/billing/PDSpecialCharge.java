package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the special charges related to other rows.
 */
@Repository
public final class PDSpecialCharge extends PersistenceDelegate<SpecialCharge> implements IPDSpecialCharge {

    /** The children the select gives for the parent's id (its one parameter): objects of the child class, with the id of its second column. */
    @Override
    public ArrayList loadRelatedChildren(String select, long parentID, String childClass) throws ServerArchipelException {
        return query(select, rs -> {
            try {
                PersistentObject child = (PersistentObject) Class.forName(childClass).getDeclaredConstructor().newInstance();
                child.setID(rs.getLong(2));
                return child;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(childClass, e);
            }
        }, parentID);
    }
}
