/*
 * Reports that adding a virtual device to the project has begun, carrying the device and the home
 * mode it is to be added in.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AddToProjectStarted extends InternalProjectEvent {
    /**
     * The mode handed in at construction; it is never checked, so it may be null.
     */
    private final DeviceHomeMode targetMode;

    public AddToProjectStarted(VirtualDeviceFX virtualDeviceFX, DeviceHomeMode targetMode) {
        super(virtualDeviceFX);
        this.targetMode = targetMode;
    }

    public DeviceHomeMode getTargetMode() {
        return targetMode;
    }
}
