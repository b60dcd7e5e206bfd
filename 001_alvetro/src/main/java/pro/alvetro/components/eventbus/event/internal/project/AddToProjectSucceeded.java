package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Successful end of adding the given device to the project.
 */
public class AddToProjectSucceeded extends InternalProjectEvent {
    public AddToProjectSucceeded(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
