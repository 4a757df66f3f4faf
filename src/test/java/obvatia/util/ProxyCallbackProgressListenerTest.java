/*
 * Checks how ProxyCallbackProgressListener relays progress to a caller's CallbackObject. A
 * RecordingCallback logs each call as a short tag and keeps the full message texts, and each test
 * drives the listener and compares these logs. Together the tests cover registration with
 * CallbackManager, message prefixes, the optional log writer, messages queued while the display
 * cannot start, and the skipped end for a logged-out session.
 */
package obvatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;

public class ProxyCallbackProgressListenerTest {

    @Test
    public void reportsProgressToTheCallersCallback() throws Exception {
        RecordingCallback callback = new RecordingCallback(0);
        File log = File.createTempFile("progress", ".log");
        // With a writer given, messages are also written to the log file.
        ProxyCallbackProgressListener listener = new ProxyCallbackProgressListener(callback, new FileWriter(log));

        listener.startProcess();
        listener.setNoOfUnitsBar(2);
        listener.setErrorMessage("no price");
        listener.incrementBar();
        listener.endProcess(new Session());

        // The callback ends up registered with the global CallbackManager.
        assertTrue(CallbackManager.getInstance().getCallbackObjects().contains(callback));
        // The error message reaches the display with "~" as its first character.
        assertEquals(List.of("start", "units 2", "message ~", "increment", "end"), callback.calls);
        assertTrue(callback.messages.get(0).startsWith("~") && callback.messages.get(0).endsWith(" no price"));
        // The log gets the same text without the leading mark, ended by CRLF, so the mark appears
        // only on the display.
        assertEquals(callback.messages.get(0).substring(1) + "\r\n", Files.readString(log.toPath()));
        assertTrue(listener.isProcessEnded());
        log.delete();
    }

    @Test
    public void queuesMessagesUntilTheProcessStarts() throws Exception {
        // Its first start fails, so the process cannot start on the first message.
        RecordingCallback callback = new RecordingCallback(1);
        ProxyCallbackProgressListener listener = new ProxyCallbackProgressListener(callback);

        // The listener absorbs the failing start and keeps the message instead of passing the
        // exception on.
        listener.setMessage("first");
        assertFalse(listener.isProcessStarted());
        listener.setWarningMessage("second");

        // The next message retries the start, which now succeeds. The queued message is flushed as
        // a list of one, and then the warning arrives with "^" as its first character.
        assertEquals(List.of("start", "list 1", "message ^"), callback.calls);
        assertTrue(callback.messages.get(0).endsWith(" first"));
        assertTrue(callback.messages.get(1).endsWith(" second"));
    }

    @Test
    public void doesNotEndTheProcessOfALoggedOutSession() {
        RecordingCallback callback = new RecordingCallback(0);
        ProxyCallbackProgressListener listener = new ProxyCallbackProgressListener(callback);
        Session session = new Session();
        session.setLogout(true);

        // With the session logged out nothing reaches the callback, not even the end call.
        listener.endProcess(session);

        assertTrue(callback.calls.isEmpty());
        assertFalse(listener.isProcessEnded());
    }

    /** A caller's progress display that records what it is told; its first failingStarts starts fail. */
    private static final class RecordingCallback implements CallbackObject {

        /**
         * One tag per call, holding only the first character of each message, so prefixes can be
         * compared exactly.
         */
        private final List<String> calls = new ArrayList<>();
        private final List<String> messages = new ArrayList<>();
        /**
         * Starts still to fail; it is decremented on every start, so it drops below zero once the
         * failures are used up.
         */
        private int failingStarts;

        private RecordingCallback(int failingStarts) {
            this.failingStarts = failingStarts;
        }

        public void startProcess() {
            // Post-decrement: with 1, the first call sees 1 and throws, and the second sees 0 and
            // records "start".
            if (failingStarts-- > 0) {
                throw new IllegalStateException("display not ready");
            }
            calls.add("start");
        }

        public void endProcess() {
            calls.add("end");
        }

        public void setMessage(String msg) {
            calls.add("message " + msg.charAt(0));
            messages.add(msg);
        }

        public void setCancelledMessage(String msg) {
            calls.add("cancelled");
        }

        /**
         * Records the count as a tag and appends each text after any earlier messages.
         */
        public void addListOfMessages(ArrayList<String> msgs) {
            calls.add("list " + msgs.size());
            messages.addAll(msgs);
        }

        public void addProcessedObject(Object obj) {
        }

        /**
         * Never cancelled, so the listener is never told to stop.
         */
        public boolean isProcessCancelled() {
            return false;
        }

        public void setNoOfUnitsBar(int noOfUnitsBar) {
            calls.add("units " + noOfUnitsBar);
        }

        /**
         * The getters return zero and the unrecorded setters do nothing; the tests assert only on
         * the recorded calls.
         */
        public int getNoOfUnitsBar() {
            return 0;
        }

        public void setCurrentNoOfUnitsBar(int noOfUnitsBar) {
        }

        public int getCurrentNoOfUnitsBar() {
            return 0;
        }

        public void incrementBar() {
            calls.add("increment");
        }

        public void incrementBar(int val) {
        }

        public void setNoOfSubunitsBar(int noOfSubunitsBar) {
        }

        public int getNoOfSubunitsBar() {
            return 0;
        }

        public int getCurrentNoOfSubunitsBar() {
            return 0;
        }

        public void incrementSubUnitsBar() {
        }
    }
}
