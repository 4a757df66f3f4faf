package obvatia.dal.contract;

import java.util.ArrayList;

import obvatia.bl.contract.ContractEmbTemp;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Reads and writes the emblem templates of contracts, with their lines and prices.
 */
public interface IPDContractEmbTemp extends IPersistenceDelegate<ContractEmbTemp> {

    ArrayList<ContractEmbTemp> getCollection(SelectionCriteria sc, boolean loadLines, boolean loadPrices) throws ServerArchipelException;

    void loadLines(ContractEmbTemp contractembtemp) throws ServerArchipelException;

    void loadPrices(ContractEmbTemp contractembtemp) throws ServerArchipelException;

    /** Loads the lines and the totals: emblems, name labels, and the contract's prep-charge price. */
    void loadDetails(ContractEmbTemp contractembtemp) throws ServerArchipelException;

    ArrayList<ContractEmbTemp> getAvailableContractEmblemTemplates(long contractID) throws ServerArchipelException;

    /** Links the contract template to a customer's emblem template. */
    void createContractEmbTempCust(long contractEmbTempID, long emblemTemplateID) throws ServerArchipelException;
}
