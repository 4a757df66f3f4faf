package obvatia.util;

/**
 * The folders of the server: the log folder comes from the system property obvatia.log.folder
 * (empty: the working folder).
 */
public final class ABSFolders {

    private static final ABSFolders INSTANCE = new ABSFolders();

    private ABSFolders() {
    }

    public static ABSFolders getInstance() {
        return INSTANCE;
    }

    public String getLogFolder() {
        return System.getProperty("obvatia.log.folder", "");
    }
}
