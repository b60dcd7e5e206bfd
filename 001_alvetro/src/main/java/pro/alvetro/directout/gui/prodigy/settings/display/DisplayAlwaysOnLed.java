/*
 * Shows and toggles whether the display's screensaver timeout is switched off, treating a stored
 * value of 0 as always on.
 */
package pro.alvetro.directout.gui.prodigy.settings.display;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayAlwaysOnLed extends DefaultOnOffLed {
    private PropertyFX screenTimeout;

    public DisplayAlwaysOnLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    /**
     * Must run before updateStatus, which reads the property fetched here. A click while the LED
     * is selected writes 1, otherwise it writes 0.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        screenTimeout = virtualDeviceFX.getProperty("screensaverTimeout");

        setOnMouseClicked(event -> {
            if (isSelected()) {
                screenTimeout.setValue(1);
            }
            else {
                screenTimeout.setValue(0);
            }
        });
    }

    public void updateStatus() {
        Integer value = screenTimeout.getValue(Integer.class);
        // Selected exactly when the stored timeout is 0, the same value the timeout label shows as
        // infinite.
        setSelected(value.equals(0));
    }
}
