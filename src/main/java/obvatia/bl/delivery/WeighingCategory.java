/*
 * Names one weighing category by a code and a description. The only constructor takes an id and
 * passes it to PersistentObject, so every instance is created with an id.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A category laundry is weighed in on soil and clean tickets.
 */
public class WeighingCategory extends PersistentObject {

    private String code;
    private String description;

    public WeighingCategory(long id) {
        super(id);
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
}
