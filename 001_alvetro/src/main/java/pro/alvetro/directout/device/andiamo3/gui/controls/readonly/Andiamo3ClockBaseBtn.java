/*
 * Displays the clock base as the reference frequency divided by the multiplier of the current
 * clock range, both taken from the clock facade. linkToProperties assigns the two properties and
 * updateStatus recomputes the text from them, so linkToProperties must run first.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.readonly;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ClockFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ClockBaseBtn extends DefaultReadOnlyButton {

    @DefaultListenable
    private ReadOnlyDoubleProperty refFrequency;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ClockRange> multiplier;

    public Andiamo3ClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 112.5, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final Andiamo3ClockFacade clockFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getClockFacade();
        this.refFrequency = clockFacade.refFrequencyStatusProperty();
        this.multiplier = clockFacade.multiplierStatusProperty();
    }

    @Override
    public void updateStatus() {
        final double freq = refFrequency.get();
        final int mul = multiplier.get().getMultiplier();
        // Example: a frequency of 96000 with a multiplier of 2 gives 48000.00 Hz. A multiplier of
        // 0 yields Infinity or NaN, because the division is done on doubles.
        final double clockBase = freq / mul;
        // %.2f follows the default locale, so the decimal separator may be a comma.
        final String text = String.format("%.2f Hz", clockBase);

        setText(text);
    }
}
