/*
 * Start-of-task event whose message is looked up under the bundle key exporting_labels each time
 * one is constructed.
 */
package pro.alvetro.components.eventbus.event.info.labels;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class ExportLabelsStarted extends StartTaskEvent {
    public ExportLabelsStarted() {
        super(ComponentsBundle.getAllBundlesAbove().getString("exporting_labels"));
    }
}
