package obvatia.bl.billing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import obvatia.callback.CallbackObject;

/**
 * The invoice run of the old mechanism, parent of the customer invoice generators: it keeps the run's logs and tells
 * the caller's callback the messages and the invoices made.
 */
public class AbstractInvoiceGenerator_OldMechanism {

    public final ArrayList<String> logNotInvoicedCustomers = new ArrayList<>();
    private final ArrayList<String> processLog = new ArrayList<>();
    private final CallbackObject callback;
    private int debugLevel;
    private int noOfNotInvoicedCustomers;

    public AbstractInvoiceGenerator_OldMechanism(CallbackObject callback) {
        this.callback = callback;
    }

    public void setDebugLevel(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void incrementNoOfNotInvoicedCustomers() {
        noOfNotInvoicedCustomers++;
    }

    /** Adds the line to the log when the run's debug level reaches the line's. */
    public void addToLog(ArrayList<String> log, String line, int level) {
        if (level <= debugLevel) {
            log.add(line);
        }
    }

    public void writeDebugMessage(int level, String msg) {
        addToLog(processLog, msg, level);
    }

    /** Logs the message and shows it to the caller. */
    public void writeProcessLOG(String msg) {
        processLog.add(msg);
        callback.setMessage(msg);
    }

    public void writeWarningLOG(String msg) {
        writeProcessLOG(msg);
    }

    public void addProcessedObject(Object obj) {
        callback.addProcessedObject(obj);
    }

    /** Orders a customer's special charges so that the one applied to the other special charges comes last. */
    public static class MySpecialChargeComparator implements Comparator<Object>, Serializable {

        private final SpecialCharge appliedToSpecialCharges;

        public MySpecialChargeComparator(SpecialCharge appliedToSpecialCharges) {
            this.appliedToSpecialCharges = appliedToSpecialCharges;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return Boolean.compare(o1.equals(appliedToSpecialCharges), o2.equals(appliedToSpecialCharges));
        }
    }
}
