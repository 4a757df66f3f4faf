package obvatia.bl.delivery;

import java.util.HashMap;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;

/**
 * A delivery term.
 */
public class DeliveryTerm extends PersistentObject {

    private String code;
    private double maxNetOrderValue;
    private HashMap<String, DescriptionObject> descriptions;

    public String getCode() {
        return code;
    }

    public double getMaxNetOrderValue() {
        return maxNetOrderValue;
    }

    /** The description in the language; null when there is none. */
    public DescriptionObject getDescription(String language) {
        return descriptions == null ? null : descriptions.get(language);
    }
}
