/*
 * End-of-task event whose message is looked up under the key recall_event_fail in the combined
 * components bundle each time one is constructed.
 */
package pro.alvetro.components.eventbus.event.info.globalsnapshots;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class RecallGlobalSnapshotFailed extends EndTaskEvent {
    public RecallGlobalSnapshotFailed() {
        super(ComponentsBundle.getAllBundlesAbove().getString("recall_event_fail"));
    }
}
