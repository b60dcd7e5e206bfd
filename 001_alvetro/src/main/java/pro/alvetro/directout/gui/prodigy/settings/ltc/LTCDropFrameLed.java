/*
 * Drives a small read-only LED showing the device's LTC drop-frame status. It reads the
 * "enableLTC" GUI property and the "ltcDropFrame" status property and turns the pair into a colour
 * and an enabled state each time a status refresh runs.
 */
package pro.alvetro.directout.gui.prodigy.settings.ltc;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCDropFrameLed  extends DefaultReadOnlyLed {

    private PropertyFX enableLTC;
    private PropertyFX ltcValid;

    public LTCDropFrameLed(VirtualDeviceFX virtualDeviceFX) {
        // 12.5 is passed to the base LED along with the device.
        super(virtualDeviceFX, 12.5);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.enableLTC = virtualDeviceFX.getGuiProperty("enableLTC");
        this.ltcValid = virtualDeviceFX.getStatusProperty("ltcDropFrame");
    }

    @Override
    public void updateStatus() {
        // With LTC off, the LED is gray and disabled whatever the drop-frame status says, and the
        // method returns before that status is read.
        if (enableLTC.getValue().equals((false))) {
            setGray();
            setDisable(true);
            return;
        }
        this.setDisable(false);
        // With LTC on, the LED is green when the status value equals true, and gray for false or
        // any other value.
        if (ltcValid.getValue().equals(true)) {
            setGreen();
        } else {
            setGray();
        }
    }
}
