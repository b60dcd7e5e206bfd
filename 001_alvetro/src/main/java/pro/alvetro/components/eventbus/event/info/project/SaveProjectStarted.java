/*
 * A start-of-task event whose message is the "saving" string read from the components bundles at
 * construction.
 */
package pro.alvetro.components.eventbus.event.info.project;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class SaveProjectStarted extends StartTaskEvent {
    public SaveProjectStarted() {
        super(ComponentsBundle.getAllBundlesAbove().getString("saving"));
    }
}
