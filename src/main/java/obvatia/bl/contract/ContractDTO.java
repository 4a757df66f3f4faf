/*
 * Serializable carrier of a contract's id, code, description and category for list display. It
 * holds only a long, two strings and an int, with no references to other domain objects.
 */
package obvatia.bl.contract;

import java.io.Serializable;

/**
 * The minimal information of a contract, as lists show it.
 */
public class ContractDTO implements Serializable {

    /**
     * The upper-case field name is used as it stands by getID and setID.
     */
    private long ID;
    private String code;
    private String description;
    /**
     * A plain int code with no check on its value; it starts at 0.
     */
    private int category;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
