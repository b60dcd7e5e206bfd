/*
 * End-of-task event whose message comes from the generic bundle key failed, so it reads the same
 * as the other failure events.
 */
package pro.alvetro.components.eventbus.event.info.labels;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class ImportLabelsFailed extends EndTaskEvent {
    public ImportLabelsFailed() {
        super(ComponentsBundle.getAllBundlesAbove().getString("failed"));
    }
}
