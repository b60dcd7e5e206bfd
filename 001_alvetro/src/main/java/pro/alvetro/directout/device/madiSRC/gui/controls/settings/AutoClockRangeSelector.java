/*
 * An on/off LED bound to the device's Boolean "followWCK" property. A click flips the property,
 * and updateStatus selects the LED when it is true. linkToProperties must run first, because it
 * fills the field that both of them read.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutoClockRangeSelector extends DefaultOnOffLed {

    private PropertyFX followWCK;

    public AutoClockRangeSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        followWCK = virtualDeviceFX.getProperty("followWCK");
        setOnMouseClicked(event -> {
            // The cast needs a Boolean value; a null value fails when it is unboxed.
            followWCK.setValue(!(Boolean) followWCK.getValue());
        });
        wrap(virtualDeviceFX, followWCK);
    }

    public void updateStatus() {
        // Any value other than true, including false, leaves the LED unselected.
        if (followWCK.getValue().equals(true)) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
    }
}
