/*
 * An event type with no members of its own; subclasses share it as their common base.
 */
package pro.alvetro.components.eventbus.event.internal;

import pro.alvetro.components.eventbus.event.AlvetroEvent;

public class InternalEvent extends AlvetroEvent {
}
