/*
 * Read-only button that shows the clock's base frequency. linkToProperties takes the sample rate
 * and current clock range status properties from the clock facade. updateStatus divides the rate
 * by the range's multiplier and formats the result with two decimals followed by Hz. Both fields
 * are null until linkToProperties runs, so it must come first.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockBaseBtn extends DefaultReadOnlyButton {


    @DefaultListenable
    private ReadOnlyDoubleProperty sampleRate;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;


    public MavenClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        sampleRate = clockFacade.sampleRateStatusProperty();
        currentClockRange = clockFacade.currentClockRangeStatusProperty();
    }

    public void updateStatus() {
        ASMData.ClockRange currentRange = currentClockRange.get();
        double currentSampleRate = sampleRate.get();
        // Example: a sample rate of 96000 with a range multiplier of 2 gives 48000.00 Hz. A null
        // current range throws here.
        double freq = currentSampleRate / currentRange.getMultiplier();
        // String.format uses the default locale, so the decimal separator may be a comma instead
        // of a point.
        String text = String.format("%.2f", freq) + " Hz";
        setText(text);
    }


}
