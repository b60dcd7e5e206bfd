/*
 * An end-of-task event whose message is the "load_failed" string read from the components bundles
 * at construction.
 */
package pro.alvetro.components.eventbus.event.info.project;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class OpenProjectFailed extends EndTaskEvent {
    public OpenProjectFailed() {
        super(ComponentsBundle.getAllBundlesAbove().getString("load_failed"));
    }
}
