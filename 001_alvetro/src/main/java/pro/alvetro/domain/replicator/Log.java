package pro.alvetro.domain.replicator;

import java.util.logging.Level;

/**
 * One log entry of the replicator, as passed to Replicator.log and handed to a LogListener.
 */
public class Log {

    private final Level level;
    private final String message;

    public Log(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
