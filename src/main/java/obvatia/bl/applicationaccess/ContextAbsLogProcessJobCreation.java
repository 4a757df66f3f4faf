package obvatia.bl.applicationaccess;

/**
 * What a log job is created from: the name of the process or dialog it logs.
 */
public class ContextAbsLogProcessJobCreation {

    private final String name;

    public ContextAbsLogProcessJobCreation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
