/*
 * Rectangular on/off LED that is selected only when both srcEnabled and trueBypassEnabled are
 * false, and whose click rewrites those two device properties. linkToProperties fetches both
 * properties and installs the click handler, so it must run before updateStatus or any click.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.src;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BypassLed extends DefaultRectangularOnOffLed {

    private PropertyFX srcEnabled;
    private PropertyFX trueBypassEnabled;

    public BypassLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 90, "Bypass");
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        srcEnabled = virtualDeviceFX.getProperty("srcEnabled");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");

        // In true bypass a click turns src off. Otherwise it toggles src, so src true becomes
        // false and the LED becomes selected. In both cases true bypass ends false, which leaves
        // both flags off.
        setOnMouseClicked(e -> {
            if(trueBypassEnabled.getValue().equals(true)) {
                srcEnabled.setValue(false);
            } else {
                srcEnabled.setValue(!(Boolean)srcEnabled.getValue());
            }

            trueBypassEnabled.setValue(false);
        });
    }

    @Override
    public void updateStatus() {
        if(trueBypassEnabled.getValue().equals(true)) {
            setSelected(false);
        } else {
            if(srcEnabled.getValue().equals(true)) {
                setSelected(false);
            } else {
                setSelected(true);
            }
        }
    }

}
