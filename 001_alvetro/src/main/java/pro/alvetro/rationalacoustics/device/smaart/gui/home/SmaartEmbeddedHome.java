/*
 * Shows the Smaart home in EMBEDDED mode. After the base init, it moves the tab selector pane to
 * the top of the rack details pane.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.home;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SmaartEmbeddedHome extends SmaartHome {
    public SmaartEmbeddedHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DeviceHomeMode.EMBEDDED);
    }

    @Override
    public void init() {
        super.init();
        rack_details_borderpane.setTop(null);
        rack_details_borderpane.setTop(tabSelectorPane);
    }
}
