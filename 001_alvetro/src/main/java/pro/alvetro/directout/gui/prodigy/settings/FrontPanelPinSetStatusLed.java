/*
 * Read-only LED that shows the "frontPanelPinSet" status. updateStatus lights it green when true
 * and gray when false, after linkToProperties has run.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrontPanelPinSetStatusLed extends DefaultReadOnlyLed {
    private PropertyFX frontPanelPinSet;

    public FrontPanelPinSetStatusLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontPanelPinSet = virtualDeviceFX.getStatusProperty("frontPanelPinSet");
    }

    public void updateStatus() {
        Boolean value = frontPanelPinSet.getValue();
        // Unboxing needs a non-null value here.
        if (value) {
            setGreen();
        } else {
            setGray();
        }
    }
}
