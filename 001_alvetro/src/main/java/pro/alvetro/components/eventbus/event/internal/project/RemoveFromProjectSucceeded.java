/*
 * Reports that the given virtual device was removed from the project; it carries only that device.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoveFromProjectSucceeded extends InternalProjectEvent {
    public RemoveFromProjectSucceeded(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
