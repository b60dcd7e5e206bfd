/*
 * LED for the NMOS server state that is linked to no property, so only callers such as
 * setNMOSStatus switch it between gray and green.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NmosServerOnOffLed extends DefaultReadOnlyLed {
    public NmosServerOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // Starts at 15 by 15 and gray, and stays gray until a status reply reports the server as
        // on.
        setPrefSize(15, 15);
        setGray();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }
}
