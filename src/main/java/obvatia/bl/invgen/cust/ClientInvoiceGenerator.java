package obvatia.bl.invgen.cust;

import obvatia.bl.invgen.InvoiceParametersForClientDTO;
import obvatia.bl.pwb.ClientDeliveryNote;

/**
 * The invoice generator of clients (residential).
 */
public class ClientInvoiceGenerator {

    private InvoiceParametersForClientDTO invoiceParametersForClientDTO;
    private ClientDeliveryNote latestClientDeliveryNote;
    private long crtTemporarDummyID;

    public InvoiceParametersForClientDTO getInvoiceParametersForClientDTO() {
        return invoiceParametersForClientDTO;
    }

    public ClientDeliveryNote getLatestClientDeliveryNote() {
        return latestClientDeliveryNote;
    }

    public void setLatestClientDeliveryNote(ClientDeliveryNote latestClientDeliveryNote) {
        this.latestClientDeliveryNote = latestClientDeliveryNote;
    }

    public long incrementCrtTemporarDummyID() {
        return ++crtTemporarDummyID;
    }
}
