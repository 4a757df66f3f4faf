package obvatia.bl.plant;

/**
 * A plant's settings for the Hungarian tax authority's online invoice API.
 */
public class PlantTaxExportSettings {

    private String replacementKey;

    public String getReplacementKey() {
        return replacementKey;
    }

    public void setReplacementKey(String replacementKey) {
        this.replacementKey = replacementKey;
    }
}
