/*
 * End-of-task event whose message comes from the bundle key export_success, which the label export
 * success event shares.
 */
package pro.alvetro.components.eventbus.event.info.labels;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class ExportSnapshotSucceeded extends EndTaskEvent {
    public ExportSnapshotSucceeded() {
        super(ComponentsBundle.getAllBundlesAbove().getString("export_success") );
    }
}
