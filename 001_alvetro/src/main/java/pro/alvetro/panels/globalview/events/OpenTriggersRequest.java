/*
 * Internal event with no data, used as a signal.
 */
package pro.alvetro.panels.globalview.events;

import pro.alvetro.components.eventbus.event.internal.InternalEvent;

public class OpenTriggersRequest extends InternalEvent {
}
