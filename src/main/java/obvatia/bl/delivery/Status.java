package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A status code of a status group (of a contract, of a garment dispenser transaction, ...).
 */
public class Status extends PersistentObject {

    private String statusGroup;
    private String code;

    public String getStatusGroup() {
        return statusGroup;
    }

    public void setStatusGroup(String statusGroup) {
        this.statusGroup = statusGroup;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Status(long id) {
        super(id);
    }
}
