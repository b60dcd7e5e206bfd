/*
 * An end-of-task event whose message is the "load_success" string, read from the components
 * bundles when the event is built.
 */
package pro.alvetro.components.eventbus.event.info.project;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class OpenProjectSucceeded extends EndTaskEvent {
    public OpenProjectSucceeded() {
        super(ComponentsBundle.getAllBundlesAbove().getString("load_success"));
    }
}
