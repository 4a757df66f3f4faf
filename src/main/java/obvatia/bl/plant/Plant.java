/*
 * A persistent plant with a code and the language its texts are kept in. Both stay null until
 * their setters are called.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Plant extends PersistentObject {

    private String code;
    private Language language;

    public Plant(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
