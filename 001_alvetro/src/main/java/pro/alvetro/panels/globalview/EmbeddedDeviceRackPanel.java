/*
 * Device rack panel that supplies an embedded-device rack, built by the rack factory from this
 * panel's device model.
 */
package pro.alvetro.panels.globalview;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EmbeddedDeviceRackPanel extends DeviceRackPanel {

    /**
     * Construction is passed straight to the base panel, and this subclass keeps no state of its
     * own.
     */
    public EmbeddedDeviceRackPanel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected Rack<?> createRack() {
        return RackFactory.createEmbeddedDeviceRack(getVirtualDeviceFX());
    }
}
