package pro.alvetro.components.logger;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The LoggerSelector class is needed for retrieving the different sessions of
 * Logging. Previous results can be loaded with the LoggerSelector, by retrieving
 * the list of paths and loading the target location into the Logger
 */
public class LoggerSelector {
    /**
     * Created eagerly. LOG_FOLDER is scanned once, so sessions created later are not listed.
     */
    private static LoggerSelector instance = new LoggerSelector();

    private List<String> logDirectories;

    private LoggerSelector() {
        this.logDirectories = new ArrayList<>();
        File path = new File(Logger.LOG_FOLDER);
        // LOG_FOLDER must already exist, because listFiles returns null otherwise and the loop
        // would throw.
        File[] files = path.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                // Every subdirectory name must parse as epoch millis, or the constructor throws.
                String formattedName = getFormattedDirectoryName(file.getName());
                this.logDirectories.add(formattedName);
            }
        }
    }

    public static LoggerSelector getInstance() {
        return instance;
    }

    public List<String> getLogDirectories() {
        return logDirectories;
    }

    /**
     * Formats epoch millis to minute precision in the default time zone, so any seconds are
     * dropped.
     */
    public static String getFormattedDirectoryName(String time) {
        long l = Long.parseLong(time);
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(l);
        return format;
    }

    /**
     * This is the inverse of getFormattedDirectoryName and parses back to the start of that
     * minute. A name that is a whole minute round-trips exactly. A name 30000 ms past a minute
     * comes back 30000 lower.
     */
    public static String getUnformattedDirectoryName(String timestamp) {
        return ""+Timestamp.valueOf(timestamp+":00").getTime();
    }
}
