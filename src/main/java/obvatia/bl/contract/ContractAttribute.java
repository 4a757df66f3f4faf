package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * An attribute a contract can be checked on for compliancy.
 */
public class ContractAttribute extends PersistentObject {
}
