package obvatia.bl.invgen.line;

import java.io.Serializable;
import java.sql.Date;
import java.util.Comparator;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;

/**
 * Orders client delivery note special charges by the code of their special charge, then by its amount on the date.
 */
public class MyCDNSCComparator implements Comparator<ClientDeliveryNoteSpecCharge>, Serializable {

    private final Date date;

    public MyCDNSCComparator(Date date) {
        this.date = date;
    }

    @Override
    public int compare(ClientDeliveryNoteSpecCharge o1, ClientDeliveryNoteSpecCharge o2) {
        SpecialCharge s1 = o1.getSpecialCharge();
        SpecialCharge s2 = o2.getSpecialCharge();
        int byCode = s1.getCode().compareTo(s2.getCode());
        return byCode != 0 ? byCode : Double.compare(s1.getActiveAmount(date), s2.getActiveAmount(date));
    }
}
