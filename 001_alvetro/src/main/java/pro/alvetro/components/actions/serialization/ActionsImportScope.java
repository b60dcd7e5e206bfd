package pro.alvetro.components.actions.serialization;

import java.util.HashSet;
import java.util.Set;

/**
 * Filters used by ActionsSerializer while importing. The defaults import everything.
 */
public class ActionsImportScope {

    // set of (project) IDs of devices to skip for recall snapshots, if needed
    public Set<Long> skipTheseSnapshotRecallDevices = new HashSet<>();
    // skips importing global snapshot if true
    public boolean skipGlobalSnapshot = false;
}
