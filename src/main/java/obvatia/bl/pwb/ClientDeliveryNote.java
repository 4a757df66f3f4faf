/*
 * A persistent delivery note that ties together a batch, a client, a delivery date and the
 * business unit that processed it. Delivery note lines and special charges point back to it
 * through their own note field. All four fields are null until set.
 */
package obvatia.bl.pwb;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A delivery note of a client (residential).
 */
public class ClientDeliveryNote extends PersistentObject {

    private Batch batch;
    /**
     * The client is typed only as PersistentObject, so code reading it here has no client-specific
     * accessors.
     */
    private PersistentObject client;
    private Date deliveryDate;
    private BusinessUnit processBU;

    public Batch getBatch() {
        return batch;
    }

    public PersistentObject getClient() {
        return client;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public BusinessUnit getProcessBU() {
        return processBU;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    public void setClient(PersistentObject client) {
        this.client = client;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setProcessBU(BusinessUnit processBU) {
        this.processBU = processBU;
    }
}
