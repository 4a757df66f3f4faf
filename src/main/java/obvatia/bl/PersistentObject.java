package obvatia.bl;

import java.util.ArrayList;
import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A row of the database: its id, the system user who wrote it last and when.
 */
public class PersistentObject implements Serializable, Cloneable {

    private long ID = -1;
    private long systemUserID;
    private Timestamp timestamp;

    public PersistentObject() {
    }

    public PersistentObject(long id) {
        this.ID = id;
    }

    public long getID() {
        return ID;
    }

    public void setID(long id) {
        this.ID = id;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public void setSystemUserID(long systemUserID) {
        this.systemUserID = systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    /** Same class (or one a subclass of the other, as a customer's special charge of its special charge) and id; an object not stored yet equals only itself. */
    @Override
    public boolean equals(Object o) {
        return this == o || ID > 0 && o != null && (getClass().isInstance(o) || o.getClass().isInstance(this)) && ((PersistentObject) o).ID == ID;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(ID);
    }

    /** A copy of the object with the same field values (the objects it refers to are shared). */
    public PersistentObject makeCopy() {
        try {
            return (PersistentObject) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of both lists, each once (either list may be null); null when both are. */
    public static ArrayList union(ArrayList list1, ArrayList list2) {
        if (list1 == null && list2 == null) {
            return null;
        }
        ArrayList union = new ArrayList();
        for (ArrayList list : new ArrayList[] {list1, list2}) {
            if (list != null) {
                for (Object o : list) {
                    if (!union.contains(o)) {
                        union.add(o);
                    }
                }
            }
        }
        return union;
    }
}
