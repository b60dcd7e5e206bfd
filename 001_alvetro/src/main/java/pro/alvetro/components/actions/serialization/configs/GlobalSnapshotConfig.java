/*
 * Saves a global snapshot recall as a snapshot ID plus the enabled flag and rebuilds a
 * GlobalSnapshotRecallAction from them. Unlike most configs here, it carries no project ID.
 */
package pro.alvetro.components.actions.serialization.configs;

import pro.alvetro.components.actions.command.GlobalSnapshotRecallAction;

public class GlobalSnapshotConfig extends Configuration {

    private long globalSnapshotID;

    public long getGlobalSnapshotID() {
        return globalSnapshotID;
    }

    public void setGlobalSnapshotID(long globalSnapshotID) {
        this.globalSnapshotID = globalSnapshotID;
    }

    public static GlobalSnapshotConfig getConfigFromAction(GlobalSnapshotRecallAction action) {
        GlobalSnapshotConfig config = new GlobalSnapshotConfig();
        // The action names the ID getGlobalSnapID, but the config stores it under its own property
        // name globalSnapshotID.
        long globalSnapID = action.getGlobalSnapID();
        config.setGlobalSnapshotID(globalSnapID);
        config.setEnabled(action.isEnabled());
        return config;
    }

    public static GlobalSnapshotRecallAction getActionFromConfig(GlobalSnapshotConfig config) {
        long globalSnapID = config.getGlobalSnapshotID();
        GlobalSnapshotRecallAction globalSnapshotRecallAction = new GlobalSnapshotRecallAction(globalSnapID);
        // The constructor takes only the ID, so the enabled flag is copied after it.
        globalSnapshotRecallAction.setEnabled(config.getEnabled());
        return globalSnapshotRecallAction;
    }
}
