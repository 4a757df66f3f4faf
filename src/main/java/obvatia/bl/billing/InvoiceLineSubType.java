package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A sub type of an invoice line type.
 */
public class InvoiceLineSubType extends PersistentObject {

    private long subtype;

    public void setSubtype(long subtype) {
        this.subtype = subtype;
    }
}
