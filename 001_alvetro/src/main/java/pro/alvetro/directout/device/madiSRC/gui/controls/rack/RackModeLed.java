/*
 * Shows on a blue rack LED whether the device runs in split or normal mode. linkToProperties sets
 * the font and the fixed blue colour once, since updateStatus only changes the text, and binds
 * splitModeEnabled.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackModeLed extends DefaultRectangularLed {

    private PropertyFX splitModeEnabled;

    public RackModeLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 80, "", new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",17d));
        setBlue();
        this.splitModeEnabled = (PropertyFX) virtualDeviceFX.getProperty("splitModeEnabled");
    }

    @Override
    public void updateStatus() {
        // equals(true) compares with a boxed Boolean, so any value other than Boolean true,
        // including a non-Boolean one, shows "Normal".
        if (splitModeEnabled.getValue().equals(true)){
            setText("Split");
        } else {
            setText("Normal");
        }
    }
}
