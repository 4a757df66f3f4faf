package obvatia.dal.contract;

import java.util.ArrayList;

import obvatia.bl.contract.ContractEmbTempLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the emblem lines of contract emblem templates.
 */
public interface IPDContractEmbTempLine extends IPersistenceDelegate<ContractEmbTempLine> {

    /** The lines of the template; with loadPrice each carries its emblem's price valid today. */
    ArrayList<ContractEmbTempLine> loadAll(long contractEmbTempID, boolean loadPrice) throws ServerArchipelException;
}
