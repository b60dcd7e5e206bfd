/*
 * Shows the word-clock rate for one given sync source, and hides itself whenever the active sync
 * source is a different one. The reference source is passed as a constructor parameter.
 * linkToProperties reads it back and binds four clock-facade properties, and updateStatus needs
 * all of them set. The rate is the sample rate divided by the current clock range's multiplier to
 * get its base, then multiplied by the multiplier of word clock 0.
 */
package pro.alvetro.directout.gui.ace.controls.btn.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceWckInputRateBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_SYNC_SOURCE = "refSyncSource";
    /**
     * Null until linkToProperties reads it from the parameters; it is compared with the live sync
     * source on every update.
     */
    private AceData.SyncSource refSyncSource;

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> multiplier;

    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyDoubleProperty sampleRate;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;

    public AceWckInputRateBtn(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource refSyncSource){
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SYNC_SOURCE, refSyncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        refSyncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SYNC_SOURCE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // Index 0 is fixed, so the shown rate always follows the first word-clock multiplier,
        // whatever the reference source.
        multiplier = clockFacade.wckMultiplierProperty(0);

        syncSource = clockFacade.syncSourceStatusProperty();
        sampleRate = clockFacade.sampleRateStatusProperty();
        currentClockRange = clockFacade.currentClockRangeStatusProperty();

    }

    @Override
    public void updateStatus() {
        AceData.SyncSource theMaster = syncSource.get();

        // Objects.equals makes a null status count as a mismatch, which hides the button.
        if (Objects.equals(theMaster, refSyncSource)) {
            double currentSampleRate = sampleRate.get();
            ASMData.ClockRange currentRange = currentClockRange.get();

            // Example: a sample rate of 96000 with a range multiplier of 2 gives a base of 48000,
            // and a word-clock multiplier of 1 then shows "48000.00 Hz".
            double baseRate = currentSampleRate / currentRange.getMultiplier();

            ASMData.ClockRange wckClockRange = multiplier.get();

            double wckRate = baseRate * wckClockRange.getMultiplier();

            // String.format uses the default locale, so the decimal separator may be a comma.
            String text = String.format("%.2f", wckRate) + " Hz";
            this.setText(text);
            this.setVisible(true);
        } else {
            // The text is cleared as well as hidden, so no old rate remains if the button becomes
            // visible again.
            this.setText("");
            this.setVisible(false);
        }

    }

}
