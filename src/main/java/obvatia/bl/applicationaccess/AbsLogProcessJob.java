package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A job of the database log: one run of a process or dialog whose messages are logged together.
 */
public class AbsLogProcessJob extends PersistentObject {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
