/*
 * An internal event with no data that marks the start of loading.
 */
package pro.alvetro.components.eventbus.event.loading;

import pro.alvetro.components.eventbus.event.internal.InternalEvent;

public class LoadingStarted extends InternalEvent {
}
