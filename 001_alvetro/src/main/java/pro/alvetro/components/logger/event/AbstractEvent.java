package pro.alvetro.components.logger.event;

import java.sql.Timestamp;

/**
 * Common part of the logged events: when it happened, its level ("INFO", "WARNING", "SEVERE",
 * ...) and the note the user can edit in the log window.
 */
public abstract class AbstractEvent {
    private Timestamp timestamp;
    private String    level;
    private String    note;

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
