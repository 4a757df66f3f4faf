package obvatia.bl.applicationaccess;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import obvatia.bl.Main;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;
import obvatia.util.HelperTools;

/**
 * The log of one run of a process. Its lines go to a log file and, when the run has a log job, to the database log,
 * as the plant setting LOGDESTINATION says: 0 database, 1 file, 2 both; not set, the file.
 * The file name is the process name, the run's time stamp and a suffix; the file is made at the first line.
 */
public class ScheduledProcessLogFile {

    public static final int DESTINATION_DATABASE = 0;
    public static final int DESTINATION_FILE = 1;

    private static final String NEWLINE = "\r\n";

    private final File file;
    private final int messageType;
    private final long absLogProcessJobID;
    private final int logDestination;
    private FileWriter writer;

    public ScheduledProcessLogFile(String name, String timestamp, String suffix, int messageType) {
        this(name, timestamp, suffix, messageType, -1, DESTINATION_FILE);
    }

    public ScheduledProcessLogFile(String name, String timestamp, String suffix, int messageType, long absLogProcessJobID,
            int logDestination) {
        this(name + "_" + timestamp + (suffix == null ? "" : suffix), messageType, absLogProcessJobID, logDestination, null);
    }

    public ScheduledProcessLogFile(String name, String timestamp, long absLogProcessJobID, int logDestination) {
        this(name + "_" + timestamp, 0, absLogProcessJobID, logDestination, null);
    }

    public ScheduledProcessLogFile(String name, String timestamp, long absLogProcessJobID, int logDestination, String folder) {
        this(name + "_" + timestamp, 0, absLogProcessJobID, logDestination, folder);
    }

    private ScheduledProcessLogFile(String fileName, int messageType, long absLogProcessJobID, int logDestination, String folder) {
        this.file = new File(folder != null ? folder : ABSFolders.getInstance().getLogFolder(), fileName + ".log");
        this.messageType = messageType;
        this.absLogProcessJobID = absLogProcessJobID;
        this.logDestination = logDestination;
    }

    /** The log destination the plant's setting LOGDESTINATION gives; -1 when the plant has no such setting. */
    public static int getSettingLogDestination(Plant plant) {
        try {
            return AppServer.getInstance().getIntSettingValue(plant, "LOGDESTINATION");
        } catch (ServerArchipelException e) {
            return -1;
        }
    }

    public void addMessageLine(String message) throws ServerArchipelException {
        addMessageLinePlusNewLine(message, messageType);
    }

    public void addMessageLinePlusNewLine(String message) throws ServerArchipelException {
        addMessageLinePlusNewLine(message, messageType);
    }

    /** Adds the message as a line of the type (1 information, 3 error). */
    public void addMessageLinePlusNewLine(String message, int type) throws ServerArchipelException {
        boolean toDatabase = absLogProcessJobID > 0 && logDestination != DESTINATION_FILE;
        if (toDatabase) {
            Main.getBean(LogProcessJob.class).addMessage(absLogProcessJobID, message, type);
        }
        if (!toDatabase || logDestination != DESTINATION_DATABASE) {
            try {
                if (writer == null) {
                    HelperTools.makeFolder(file.getAbsoluteFile().getParent());
                    writer = new FileWriter(file, true);
                }
                writer.write(message + NEWLINE);
            } catch (IOException e) {
                throw new ServerArchipelException("Cannot write to " + file, e);
            }
        }
    }

    /** Closes the log file. */
    public void end() throws ServerArchipelException {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                throw new ServerArchipelException("Cannot close " + file, e);
            } finally {
                writer = null;
            }
        }
    }
}
