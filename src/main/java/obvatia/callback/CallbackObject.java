package obvatia.callback;

import java.util.ArrayList;

import obvatia.util.ProcessCancelledException;

/**
 * The progress display of a caller: a long running process reports its messages and progress bars to it.
 */
public interface CallbackObject {

    void startProcess();

    void endProcess();

    void setMessage(String msg) throws ProcessCancelledException;

    void setCancelledMessage(String msg) throws ProcessCancelledException;

    void addListOfMessages(ArrayList<String> msgs) throws ProcessCancelledException;

    void addProcessedObject(Object obj);

    boolean isProcessCancelled();

    void setNoOfUnitsBar(int noOfUnitsBar);

    int getNoOfUnitsBar();

    void setCurrentNoOfUnitsBar(int noOfUnitsBar);

    int getCurrentNoOfUnitsBar();

    void incrementBar();

    void incrementBar(int val);

    void setNoOfSubunitsBar(int noOfSubunitsBar);

    int getNoOfSubunitsBar();

    int getCurrentNoOfSubunitsBar();

    void incrementSubUnitsBar();
}
