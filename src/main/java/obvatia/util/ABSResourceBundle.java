package obvatia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The texts of the server side, read from obvatia/util/ABSResources.properties.
 * A key that is not there is given back as it is.
 */
public final class ABSResourceBundle {

    private static final Properties TEXTS = new Properties();

    static {
        try (InputStream in = ABSResourceBundle.class.getResourceAsStream("ABSResources.properties")) {
            if (in != null) {
                TEXTS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private final String name;

    private ABSResourceBundle(String name) {
        this.name = name;
    }

    public static ABSResourceBundle getBundle(String name) {
        return new ABSResourceBundle(name);
    }

    public String getName() {
        return name;
    }

    public String getString(String key) {
        return TEXTS.getProperty(key, key);
    }
}
