package pro.alvetro.preferencesfx.util;

/**
 * Orders the saving of settings that share the same id: on apply they are persisted and saved
 * from the highest priority number to the lowest, so a switch (0) is saved after the values it reads. Settings with other ids, or with none, keep
 * their places.
 */
public class AlvetroPriorityField {

    private final String id;
    private final int priority;

    public AlvetroPriorityField(String id, int priority) {
        this.id = id;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public int getPriority() {
        return priority;
    }
}
