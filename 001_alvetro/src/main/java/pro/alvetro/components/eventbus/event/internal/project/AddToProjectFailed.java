/*
 * Reports that adding the given virtual device to the project failed; it only carries that device.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AddToProjectFailed extends InternalProjectEvent {
    public AddToProjectFailed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
