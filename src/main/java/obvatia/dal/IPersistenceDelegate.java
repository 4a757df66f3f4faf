package obvatia.dal;

import java.util.ArrayList;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Reads and writes one kind of persistent object.
 */
public interface IPersistenceDelegate<T extends PersistentObject> {

    long create(T obj) throws ServerArchipelException;

    void store(T obj) throws ServerArchipelException;

    void remove(long id) throws ServerArchipelException;

    void loadInfo(T obj) throws ServerArchipelException;

    /** Loads the object again, as loadInfo does. */
    void load(T obj) throws ServerArchipelException;

    POUpdateInfo lockAndGetUpdateInfo(T obj) throws ServerArchipelException;

    ArrayList<T> getCollection(SelectionCriteria sc) throws ServerArchipelException;

    /** Makes the list the whole set of children of the parent: the old ones go, the list is created. */
    void storeAll(long parentID, ArrayList<T> list) throws ServerArchipelException;
}
