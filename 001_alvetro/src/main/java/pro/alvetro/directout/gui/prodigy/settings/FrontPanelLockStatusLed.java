/*
 * Read-only LED that shows the "frontPanelLock" status. updateStatus lights it green when true and
 * gray when false, after linkToProperties has run.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrontPanelLockStatusLed extends DefaultReadOnlyLed {
    private PropertyFX frontPanelLock;

    public FrontPanelLockStatusLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontPanelLock = virtualDeviceFX.getStatusProperty("frontPanelLock");
    }

    public void updateStatus() {
        Boolean value = frontPanelLock.getValue();
        // Unboxing needs a non-null value here.
        if (value) {
            setGreen();
        } else {
            setGray();
        }
    }
}
