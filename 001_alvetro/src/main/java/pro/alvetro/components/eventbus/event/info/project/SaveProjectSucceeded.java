/*
 * An end-of-task event whose message is the "saved" string read from the components bundles at
 * construction.
 */
package pro.alvetro.components.eventbus.event.info.project;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class SaveProjectSucceeded extends EndTaskEvent {
    public SaveProjectSucceeded() {
        super(ComponentsBundle.getAllBundlesAbove().getString("saved"));
    }
}
