/*
 * Read-only button showing the base frequency of the current clock, derived by dividing the
 * reported sample rate by the multiplier of the current clock range. linkToProperties takes both
 * status properties from the clock facade, and updateStatus combines them into text such as
 * "48000.00 Hz". updateStatus needs linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceClockBaseBtn extends DefaultReadOnlyButton {

    @DefaultListenable
    private ReadOnlyDoubleProperty sampleRate;

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;

    public AceClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        // This button needs no control parameters, so an empty array is passed.
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        this.sampleRate = clockFacade.sampleRateStatusProperty();
        this.currentClockRange = clockFacade.currentClockRangeStatusProperty();
    }

    public void updateStatus() {

        ASMData.ClockRange currentRange = currentClockRange.get();
        double currentSampleRate = sampleRate.get();

        // base rate of the current clock range
        double freq = currentSampleRate / currentRange.getMultiplier();

        // String.format uses the default locale, so the decimal separator may be a comma, as in
        // "48000,00 Hz".
        String text = String.format("%.2f", freq) + " Hz";
        setText(text);
    }

}
