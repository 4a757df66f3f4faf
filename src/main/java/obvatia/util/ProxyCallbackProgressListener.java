/*
 * Wraps an optional CallbackObject so server-side work can report progress and messages through it
 * without breaking on callback errors. Most methods do nothing when no callback is set, and most
 * callback exceptions are logged through ExceptionHandlerServer rather than passed on. The first
 * message or end call registers the callback with CallbackManager and starts it. If that start
 * fails, messages are buffered and handed over ahead of the next message once a start succeeds.
 * When a FileWriter is supplied, delivered messages are also written to it, and endProcess closes
 * it.
 */
package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ProxyCallbackProgressListener {

    private static final String NEWLINE = "\r\n";
    private static final String SPACE = " ";

    /**
     * Target of all forwarding; when null, most methods become no-ops and the getters return -1.
     */
    protected CallbackObject pl = null;

    /**
     * Set only after startProcess has registered and started pl without throwing, or by
     * setProcessAlreadyStarted; message methods retry the start while it is false.
     */
    private boolean processStarted = false;

    private boolean processEnded = false;

    /**
     * Messages kept while starting keeps failing; handed to pl in one addListOfMessages call ahead
     * of the next delivered message.
     */
    private ArrayList<String> messages = new ArrayList<>();

    /**
     * Count of incrementBar calls whose forwarding threw, replayed as one incrementBar(n) before
     * the next increment or subunit call. Example: two failed calls leave 2, so the next
     * incrementBar sends incrementBar(2) and then incrementBar().
     */
    private int notIncrementedProgress = 0;

    /**
     * Optional log file that receives each delivered message line and is closed by endProcess; may
     * be null.
     */
    private FileWriter fw;

    public ProxyCallbackProgressListener() {
        this(null, null);
    }

    public ProxyCallbackProgressListener(CallbackObject pl) {
        this(pl, null);
    }

    public ProxyCallbackProgressListener(CallbackObject pl, FileWriter fw) {
        this.pl = pl;

        this.fw = fw;
    }

    public void setFileWriter(FileWriter fw) {
        this.fw = fw;
    }

    /**
     * Registers pl with CallbackManager before starting it; a failure in either step leaves
     * processStarted false, so later message or end calls try again.
     */
    public void startProcess() {
        if (pl == null) {
            return;
        }

        try {
            CallbackManager.getInstance().addCallbackObject(pl);

            pl.startProcess();

            processStarted = true;
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    public void setErrorMessage(String msg) throws ProcessCancelledException {
        setMessage('~' + msg);
    }

    public void setWarningMessage(String msg) throws ProcessCancelledException {
        setMessage('^' + msg);
    }

    public void setMessage(String msg) throws ProcessCancelledException {
        if (msg == null || msg.isEmpty()) {
            return;
        }

        // A leading '~' marks an error and '^' a warning; the marker is moved in front of the
        // timestamp so pl still sees it. Example: "~Disk full" becomes "~" + current date-time + "
        // Disk full".
        final boolean isFirstErrorOrWarning = msg.charAt(0) == '~' || msg.charAt(0) == '^';

        msg = (isFirstErrorOrWarning ? msg.charAt(0) : "") + ABSUtil.getCurrentDateTimeToString() + SPACE
                + (isFirstErrorOrWarning ? msg.substring(1) : msg);

        // The timestamped text is built before this check, but without a callback nothing is
        // delivered or written.
        if (pl == null) {
            return;
        }

        if (!processStarted) {
            startProcess();
        }

        try {
            if (processStarted) {
                // Flushes messages buffered during failed starts, so they reach pl before this one
                // and keep their order.
                if (messages.size() > 0) {
                    pl.addListOfMessages(messages);
                }

                messages.clear();

                pl.setMessage(msg);

                if (fw != null) {
                    // The file copy drops the error or warning marker but keeps the timestamp.
                    if (isFirstErrorOrWarning) {
                        fw.write(msg.substring(1) + NEWLINE);
                    } else {
                        fw.write(msg + NEWLINE);
                    }
                }
            } else {
                // Reached when the start attempt just above failed; the line is held rather than
                // lost.
                messages.add(msg);
            }
        } catch (IOException ioe) {
            ExceptionHandlerServer.handleWithLogOnly(ioe, "");
        }
    }

    /**
     * Same start-and-flush path as setMessage, but the text gets no timestamp or marker handling
     * and goes to the file unchanged.
     */
    public void setCancelledMessage(String msg) throws ProcessCancelledException {
        if (pl == null) {
            return;
        }

        if (!processStarted) {
            startProcess();
        }

        try {
            if (processStarted) {
                if (messages.size() > 0) {
                    pl.addListOfMessages(messages);
                }

                messages.clear();

                pl.setCancelledMessage(msg);

                if (fw != null) {
                    fw.write(msg + NEWLINE);
                }
            } else {
                messages.add(msg);
            }
        } catch (IOException ioe) {
            ExceptionHandlerServer.handleWithLogOnly(ioe, "");
        }
    }

    public void addListOfMessages(ArrayList msgs) throws ProcessCancelledException {
        throw new UnsupportedOperationException("addListOfMessages is dummy !!!!");
    }

    /**
     * Returns early when the session is logged out, leaving fw and processEnded untouched.
     * Otherwise it starts the process if needed, so pl gets a start call before its end.
     * processEnded becomes true only if ending pl and closing the file both succeed.
     */
    public void endProcess(Session session) {
        if (pl == null) {
            return;
        }

        if (session != null
                && session.isLogout()) {
            return;
        }

        if (!processStarted) {
            startProcess();
        }

        try {
            pl.endProcess();

            if (fw != null) {
                fw.close();
            }

            processEnded = true;
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    public void setNoOfUnitsBar(int noOfUnitsBar) {
        if (pl == null) {
            return;
        }

        try {
            pl.setNoOfUnitsBar(noOfUnitsBar);
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    /**
     * Replays earlier failed increments before this one. If either call throws, this increment
     * joins the backlog, which restarts at 1 when the replay itself succeeded.
     */
    public void incrementBar() {
        if (pl == null) {
            return;
        }

        try {
            if (notIncrementedProgress != 0) {
                pl.incrementBar(notIncrementedProgress);

                notIncrementedProgress = 0;
            }

            pl.incrementBar();
        } catch (Exception re) {
            notIncrementedProgress++;

            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    /**
     * Flushes the backlog of failed increments before the subunit count changes; a failure here is
     * only logged and does not grow the backlog.
     */
    public void setNoOfSubunitsBar(int noOfSubUnitsBar) {
        if (pl == null) {
            return;
        }

        try {
            if (notIncrementedProgress != 0) {
                pl.incrementBar(notIncrementedProgress);

                notIncrementedProgress = 0;
            }
            pl.setNoOfSubunitsBar(noOfSubUnitsBar);
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    /**
     * Replays the backlog the same way before moving the subunit bar; failures are logged without
     * adding to the backlog.
     */
    public void incrementSubUnitsBar() {
        if (pl == null) {
            return;
        }

        try {
            if (notIncrementedProgress != 0) {
                pl.incrementBar(notIncrementedProgress);

                notIncrementedProgress = 0;
            }
            pl.incrementSubUnitsBar();
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    public void incrementBar(int val) {
        throw new UnsupportedOperationException("incrementBar(int) is dummy !!!!");
    }

    public void addProcessedObject(Object obj) {
        if (pl == null) {
            return;
        }

        try {
            pl.addProcessedObject(obj);
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    /**
     * Returns false without a callback but true when asking pl throws, so a failing callback reads
     * as cancelled.
     */
    public boolean isProcessCancelled() {
        if (pl == null) {
            return false;
        }

        try {
            return pl.isProcessCancelled();
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }

        return true;
    }

    /**
     * Marks the process as started without registering or starting pl, so message calls deliver
     * straight to pl and skip startProcess.
     */
    public void setProcessAlreadyStarted() {
        processStarted = true;
    }

    /**
     * -1 means either no callback or a failed query; the other bar getters below follow the same
     * rule.
     */
    public int getCurrentNoOfSubunitsBar() {
        if (pl == null) {
            return -1;
        }

        try {
            return pl.getCurrentNoOfSubunitsBar();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");

            return -1;
        }
    }

    public int getCurrentNoOfUnitsBar() {
        if (pl == null) {
            return -1;
        }

        try {
            return pl.getCurrentNoOfUnitsBar();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");

            return -1;
        }
    }

    public void setCurrentNoOfUnitsBar(int noOfUnitsBar) {
        if (pl == null) {
            return;
        }

        try {
            pl.setCurrentNoOfUnitsBar(noOfUnitsBar);
        } catch (Exception re) {
            ExceptionHandlerServer.handleWithLogOnly(re, "");
        }
    }

    public int getNoOfSubunitsBar() {
        if (pl == null) {
            return -1;
        }

        try {
            return pl.getNoOfSubunitsBar();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");

            return -1;
        }
    }

    public int getNoOfUnitsBar() {
        if (pl == null) {
            return -1;
        }

        try {
            return pl.getNoOfUnitsBar();
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "");

            return -1;
        }
    }

    public boolean isProcessEnded() {
        return processEnded;
    }

    public boolean isProcessStarted() {
        return processStarted;
    }
}
