package obvatia.dal.garment;

import obvatia.bl.garment.GDTransaction;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes garment dispenser transactions.
 */
public interface IPDGDTransaction extends IPersistenceDelegate<GDTransaction> {
}
