/*
 * Reports that removal of the given virtual device from the project has begun; it carries only
 * that device.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoveFromProjectStarted extends InternalProjectEvent {
    public RemoveFromProjectStarted(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
