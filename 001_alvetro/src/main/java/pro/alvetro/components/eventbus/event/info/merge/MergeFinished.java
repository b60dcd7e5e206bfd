/*
 * An end-of-task event whose message is the "done" string looked up from the components bundles.
 */
package pro.alvetro.components.eventbus.event.info.merge;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.components.util.bundles.ComponentsBundle;

public class MergeFinished extends EndTaskEvent {
    public MergeFinished() {
        super(ComponentsBundle.getAllBundlesAbove().getString("done"));
    }
}
