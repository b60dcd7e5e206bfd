/*
 * End-of-task event whose message comes from the bundle key import_success, which the label import
 * success event shares.
 */
package pro.alvetro.components.eventbus.event.info.labels;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class ImportSnapshotsSucceeded extends EndTaskEvent {
    public ImportSnapshotsSucceeded() {
        super(ComponentsBundle.getAllBundlesAbove().getString("import_success") );
    }
}
