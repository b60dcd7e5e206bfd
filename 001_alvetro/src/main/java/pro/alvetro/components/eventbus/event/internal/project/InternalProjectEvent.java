/*
 * Base for project events that concern one virtual device. The device is fixed at construction and
 * exposed read-only, and a null device is accepted unchecked.
 */
package pro.alvetro.components.eventbus.event.internal.project;

import pro.alvetro.components.eventbus.event.internal.InternalEvent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InternalProjectEvent extends InternalEvent{
    private final VirtualDeviceFX virtualDeviceFX;

    public InternalProjectEvent(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

}
