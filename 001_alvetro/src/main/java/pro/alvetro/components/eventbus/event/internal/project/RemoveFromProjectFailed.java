/*
 * Reports that removing the given virtual device from the project failed; it carries only the
 * device.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RemoveFromProjectFailed extends InternalProjectEvent {
    public RemoveFromProjectFailed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
