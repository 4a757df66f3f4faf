package obvatia.bl;

import java.io.Serializable;

/**
 * A description of an object in one language, with the flag telling what is to be done with it.
 */
public class DescriptionObject implements Serializable {

    private char dbFlag;
    private String language;
    private String description;

    public DescriptionObject(char dbFlag, String language, String description) {
        this.dbFlag = dbFlag;
        this.language = language;
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public String getDescription() {
        return description;
    }
}
