/*
 * Start-of-task event whose message is looked up under the key recall_event_start in the combined
 * components bundle each time one is constructed.
 */
package pro.alvetro.components.eventbus.event.info.globalsnapshots;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class RecallGlobalSnapshotStarted extends StartTaskEvent {
    public RecallGlobalSnapshotStarted() {
        super(ComponentsBundle.getAllBundlesAbove().getString("recall_event_start"));
    }
}
