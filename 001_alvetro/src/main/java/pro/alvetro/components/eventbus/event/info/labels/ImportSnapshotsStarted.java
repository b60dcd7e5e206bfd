/*
 * Start-of-task event whose message is looked up under the bundle key importing_snapshots each
 * time one is constructed.
 */
package pro.alvetro.components.eventbus.event.info.labels;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class ImportSnapshotsStarted extends StartTaskEvent {
    public ImportSnapshotsStarted() {
        super(ComponentsBundle.getAllBundlesAbove().getString("importing_snapshots"));
    }
}
