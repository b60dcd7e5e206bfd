/*
 * Rectangular LED that puts the device into true bypass when clicked and blinks blue while that
 * mode is active. A click sets srcEnabled false and then trueBypassEnabled true. updateStatus
 * shows gray whenever srcEnabled is true, even if trueBypassEnabled is also true.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.src;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TrueBypassLed extends DefaultRectangularOnOffLed {

    private PropertyFX srcEnabled;
    private PropertyFX trueBypassEnabled;


    public TrueBypassLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 90, "True Bypass");
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        srcEnabled = virtualDeviceFX.getProperty("srcEnabled");
        trueBypassEnabled = virtualDeviceFX.getProperty("trueBypassEnabled");

        setOnMouseClicked(e -> {
            srcEnabled.setValue(false);
            trueBypassEnabled.setValue(true);
        });
    }

    @Override
    public void updateStatus() {
        // For example, srcEnabled false with trueBypassEnabled true gives blinking blue, and every
        // other combination gives gray.
        if(srcEnabled.getValue().equals(true)) {
            setGray();
        } else {
            if(trueBypassEnabled.getValue().equals(true)) {
                setBlink(blue);
            } else {
                setGray();
            }
        }
    }

}
