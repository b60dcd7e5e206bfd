/*
 * Shows the clock facade's reference frequency on a 112.5 by 25 button; linkToProperties binds the
 * property and updateStatus formats it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SampleRateBtn extends DefaultReadOnlyButton {
    @DefaultListenable
    private ReadOnlyDoubleProperty refFrequency;

    public Andiamo3SampleRateBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,112.5,25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Reaches the frequency through the clock sub-facade rather than the top-level facade.
        refFrequency = Andiamo3Facade.getInstance(virtualDeviceFX).getClockFacade().refFrequencyStatusProperty();
    }

    public void updateStatus() {
        double freq = refFrequency.get();
        // Prints two decimals plus the unit, so 48000.0 becomes "48000.00 Hz". String.format uses
        // the default locale, which may print a comma as the decimal separator.
        String text = String.format("%.2f Hz", freq);
        setText(text);
    }
}
