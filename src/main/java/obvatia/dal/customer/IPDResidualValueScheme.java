package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads the residual value schemes.
 */
public interface IPDResidualValueScheme extends IPersistenceDelegate<ResidualValueScheme> {
}
