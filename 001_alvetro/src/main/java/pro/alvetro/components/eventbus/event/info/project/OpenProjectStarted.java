/*
 * A start-of-task event whose message is the "loading" string read from the components bundles at
 * construction.
 */
package pro.alvetro.components.eventbus.event.info.project;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class OpenProjectStarted extends StartTaskEvent {
    public OpenProjectStarted() {
        super(ComponentsBundle.getAllBundlesAbove().getString("loading"));
    }
}
