package obvatia.bl.product;

/**
 * A size in which products are made; the size "*" stands for all sizes of a product.
 */
public class SizeDefinition extends DescribedObject {

    private String code;
    private String legacySizeCode;

    public SizeDefinition(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLegacySizeCode() {
        return legacySizeCode;
    }

    public void setLegacySizeCode(String legacySizeCode) {
        this.legacySizeCode = legacySizeCode;
    }
}
