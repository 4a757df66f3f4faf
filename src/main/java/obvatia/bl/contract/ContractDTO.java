package obvatia.bl.contract;

import java.io.Serializable;

/**
 * The minimal information of a contract, as lists show it.
 */
public class ContractDTO implements Serializable {
}
