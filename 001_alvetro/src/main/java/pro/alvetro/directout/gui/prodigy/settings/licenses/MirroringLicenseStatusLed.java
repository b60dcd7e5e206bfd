/*
 * LED whose colour is fixed once, at construction, from the device's coredVersion status string;
 * nothing re-evaluates it later.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MirroringLicenseStatusLed extends ReadOnlyLed {

    private final VirtualDeviceFX virtualDeviceFX;

    public MirroringLicenseStatusLed(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        init();
    }

    private void init() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        String versionString = coredVersion.getValue(String.class);
        // Only v0 or v1 versions with a single-digit minor give gray. For example, v1.4.12 gives
        // gray, while v2.0.1 and v1.10.3 give blue.
        if (versionString.matches("v[0-1]\\.[0-9]\\.\\d+")) {
            setGray();
        } else {
            setBlue();
        }
    }

}
