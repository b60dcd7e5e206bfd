/*
 * Saves a per-device snapshot recall as a project ID, a snapshot ordinal and a trigger value, and
 * rebuilds a RecallSnapshotAction from those three values.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.RecallSnapshotAction;

public class SnapshotActionConfig extends Configuration {

    private long projectID;
    private int snapshotOrdinal;
    /**
     * Copied unchanged in both directions; what it triggers is decided inside
     * RecallSnapshotAction.
     */
    private float triggerValue;

    public long getProjectID() {
        return projectID;
    }
    public int getSnapshotOrdinal() {
        return snapshotOrdinal;
    }

    public void setProjectID(long projectID) {
        this.projectID = projectID;
    }
    public void setSnapshotOrdinal(int snapshotOrdinal) {
        this.snapshotOrdinal = snapshotOrdinal;
    }

    public float getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(float triggerValue) {
        this.triggerValue = triggerValue;
    }

    public static SnapshotActionConfig getConfigFromAction(RecallSnapshotAction action) {
        SnapshotActionConfig config = new SnapshotActionConfig();
        config.setProjectID(action.getProjectID());
        config.setSnapshotOrdinal(action.getSnapshotOrdinal());
        config.setEnabled(action.isEnabled());
        config.setTriggerValue(action.getTriggerValue());
        return config;
    }

    public static RecallSnapshotAction getActionFromConfig(SnapshotActionConfig config) {
        long projectID = config.getProjectID();
        int ordinal = config.getSnapshotOrdinal();
        float triggerValue = config.getTriggerValue();
        // The constructor order is project ID, ordinal, then trigger value.
        return new RecallSnapshotAction(projectID,ordinal, triggerValue);
    }
}
