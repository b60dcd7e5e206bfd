/*
 * A display brightness spinner limited to 1 through 26. The range is set after the parent's setup,
 * so these limits are the last ones applied.
 */
package pro.alvetro.directout.gui.maven.spinner.settings;

import pro.alvetro.directout.gui.prodigy.settings.display.DisplayBrightnessSpinner;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AsmDisplayBrightnessSpinner extends DisplayBrightnessSpinner {

    public AsmDisplayBrightnessSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setMax(26);
        setMin(1);
    }
}
