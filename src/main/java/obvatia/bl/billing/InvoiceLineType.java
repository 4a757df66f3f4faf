/*
 * Describes a kind of invoice line by an int type number, with a description, a flag telling
 * whether lines of this kind count toward the minimum calculation, and a list of its sub-types.
 */
package obvatia.bl.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;

/**
 * A type of invoice line (rent, wash, sales, taxes, ...), by its number.
 */
public class InvoiceLineType extends PersistentObject {

    private int type;
    private boolean includeInMinimumCalc;
    private String description;
    private ArrayList<InvoiceLineSubType> subType;

    /**
     * This is the only constructor, so every instance starts with a type number.
     * includeInMinimumCalc starts false, and description and subType start null.
     */
    public InvoiceLineType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isIncludeInMinimumCalc() {
        return includeInMinimumCalc;
    }

    public void setIncludeInMinimumCalc(boolean includeInMinimumCalc) {
        this.includeInMinimumCalc = includeInMinimumCalc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubType(ArrayList<InvoiceLineSubType> subType) {
        this.subType = subType;
    }
}
