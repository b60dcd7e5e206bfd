/*
 * Drives a read-only LED showing whether the device reports valid LTC. The "enableLTC" GUI
 * property sets whether the LED is enabled and which colour marks an invalid signal. The
 * "ltcValid" status property decides between that colour and green.
 */
package pro.alvetro.directout.gui.prodigy.settings.ltc;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCValidLed extends DefaultReadOnlyLed {

    private PropertyFX enableLTC;
    private PropertyFX ltcValid;

    public LTCValidLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 12.5);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.enableLTC = virtualDeviceFX.getGuiProperty("enableLTC");
        this.ltcValid = virtualDeviceFX.getStatusProperty("ltcValid");
    }

    @Override
    public void updateStatus() {
        // While LTC is disabled, the LED is disabled but still shows green for a valid status.
        // Only the invalid colour softens, to gray.
        if (enableLTC.getValue().equals((false))) {
            this.setDisable(true);
            if (ltcValid.getValue().equals(true)) {
                setGreen();
            } else {
                setGray();
            }
        } else {
            this.setDisable(false);
            // With LTC enabled, an invalid status is shown in red.
            if (ltcValid.getValue().equals(true)) {
                setGreen();
            } else {
                setRed();
            }
        }
    }
}
