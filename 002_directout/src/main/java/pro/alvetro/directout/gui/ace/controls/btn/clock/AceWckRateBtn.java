/*
 * Shows the output frequency of one word-clock output, chosen by index, as read-only text in
 * hertz. linkToProperties reads that index from the constructor parameters to pick that output's
 * 1FS flag. It also binds the shared sample-rate and current-clock-range properties. updateStatus
 * needs these fields and uses the flag to choose between the full sample rate and its base rate.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import javafx.beans.property.ReadOnlyBooleanProperty;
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

public class AceWckRateBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_INDEX = "wckIdx";

    /**
     * Per-output flag: when true, the output runs at the base (1FS) rate instead of the current
     * sample rate.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty wck1FS;

    @DefaultListenable
    private ReadOnlyDoubleProperty sampleRate;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;

    public AceWckRateBtn(VirtualDeviceFX virtualDeviceFX, int wckIdx){
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Cast back to Integer from the int that the constructor boxed into the parameter.
        int idx = (Integer) getParameters().get(PARAMETER_INDEX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        wck1FS = clockFacade.wckOut1FsProperty(idx);
        sampleRate = clockFacade.sampleRateStatusProperty();
        currentClockRange = clockFacade.currentClockRangeStatusProperty();
    }

    @Override
    public void updateStatus() {

        boolean always1FS = wck1FS.get();
        double currentSampleRate = sampleRate.get();

        double freq;
        // Example: a sample rate of 192000 with a range multiplier of 4 shows "48000.00 Hz" when
        // the flag is set and "192000.00 Hz" when it is not.
        if (always1FS){
            // The range is read only in this branch, because it is not needed when the output
            // follows the full sample rate.
            ASMData.ClockRange currentRange = currentClockRange.getValue();
            freq = currentSampleRate / currentRange.getMultiplier();
        } else {
            freq = currentSampleRate;
        }

        // Two decimals, formatted in the default locale.
        String text = String.format("%.2f", freq) + " Hz";
        this.setText(text);

    }

}
