package obvatia.dal.garment;

import obvatia.bl.garment.GDTransaction;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGDTransaction.
 */
@Repository
public final class PDGDTransaction extends PersistenceDelegate<GDTransaction> implements IPDGDTransaction {
}
