/*
 * A device rack panel whose rack is the plug-in global view built for its virtual device's type.
 */
package pro.alvetro.panels.globalview;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class WindowDeviceRackPanel extends DeviceRackPanel {


    public WindowDeviceRackPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Delegates to the window variant of RackFactory.
     */
    @Override
    protected Rack<?> createRack() {
        return RackFactory.createWindowDeviceRack(getVirtualDeviceFX());
    }
}
