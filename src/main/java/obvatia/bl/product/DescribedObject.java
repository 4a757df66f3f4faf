package obvatia.bl.product;

import java.util.ArrayList;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Language;

/**
 * A persistent object with descriptions in several languages (product, size, finishing method).
 */
public abstract class DescribedObject extends PersistentObject {

    private ArrayList<DescriptionObject> descriptions = new ArrayList<>();

    protected DescribedObject() {
    }

    protected DescribedObject(long id) {
        super(id);
    }

    public void addDescription(DescriptionObject description) {
        descriptions.add(description);
    }

    /** The description in the language; one added without a language stands for every language. */
    public String getDescription(String language) {
        for (DescriptionObject description : descriptions) {
            if (description.getLanguage() == null || description.getLanguage().equals(language)) {
                return description.getDescription();
            }
        }
        return null;
    }

    /** The description object in the language (its id as the language code); null when there is none. */
    public DescriptionObject getDescription(Language language) {
        for (DescriptionObject description : descriptions) {
            if (String.valueOf(language.getID()).equals(description.getLanguage())) {
                return description;
            }
        }
        return null;
    }
}
