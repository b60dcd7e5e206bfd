/*
 * A start-of-task event whose message is the fixed text "Net sync", not a bundle lookup.
 */
package pro.alvetro.components.eventbus.event.info.merge;

import pro.alvetro.components.eventbus.event.info.StartTaskEvent;

public class MergeRequired extends StartTaskEvent {
    public MergeRequired() {
        super("Net sync");
    }
}
