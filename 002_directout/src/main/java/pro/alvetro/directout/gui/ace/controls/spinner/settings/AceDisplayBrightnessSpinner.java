/*
 * Sets up the display-brightness spinner for an ACE device by reusing the generic brightness
 * spinner and then setting its maximum to 26 after the base setup has run.
 */
package pro.alvetro.directout.gui.ace.controls.spinner.settings;

import pro.alvetro.directout.gui.prodigy.settings.display.DisplayBrightnessSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDisplayBrightnessSpinner extends DisplayBrightnessSpinner {

    public AceDisplayBrightnessSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // This runs after the base setup so that 26 replaces whatever maximum the parent set.
        setMax(26);
    }
}
