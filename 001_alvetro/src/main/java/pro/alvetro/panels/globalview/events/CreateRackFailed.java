/*
 * Task-end event reporting that building the GUI failed. It carries the affected device so
 * handlers can tell which one failed.
 */
package pro.alvetro.panels.globalview.events;

import pro.alvetro.components.eventbus.event.info.EndTaskEvent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CreateRackFailed extends EndTaskEvent {

    private final VirtualDeviceFX virtualDeviceFX;

    public CreateRackFailed(VirtualDeviceFX virtualDeviceFX) {
        super("ERROR!");
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
