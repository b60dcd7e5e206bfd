/*
 * Shows the word clock input rate as text, but only while the device reports the reference sync
 * source given at construction; otherwise the button is blank and hidden. linkToProperties reads
 * that reference from the control parameters and binds four clock status properties from the
 * device's clock facade. It must run before updateStatus, which reads those fields and would fail
 * on null.
 */
package pro.alvetro.directout.gui.maven.btn.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenWckInputRateBtn extends DefaultReadOnlyButton {

    /**
     * Key under which the constructor stores the reference sync source and linkToProperties reads
     * it back.
     */
    public static final String PARAMETER_SYNC_SOURCE = "refSyncSource";

    private MavenData.SyncSource refSyncSource;

    @DefaultListenable private ReadOnlyObjectProperty<ASMData.ClockRange> multiplier;
    @DefaultListenable private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;
    @DefaultListenable private ReadOnlyDoubleProperty sampleRate;
    @DefaultListenable private ReadOnlyObjectProperty<ASMData.ClockRange> currentClockRange;

    public MavenWckInputRateBtn(VirtualDeviceFX proxy, MavenData.SyncSource masterSyncSource) {
        super(proxy, new DefaultControlParameter(PARAMETER_SYNC_SOURCE, masterSyncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        refSyncSource = (MavenData.SyncSource)getParameters().get(PARAMETER_SYNC_SOURCE);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();

        // Takes the word clock multiplier at index 0 only.
        multiplier = clockFacade.wckMultiplierProperty(0);
        syncSource = clockFacade.syncSourceStatusProperty();
        sampleRate = clockFacade.sampleRateStatusProperty();
        currentClockRange = clockFacade.currentClockRangeStatusProperty();
    }

    public void updateStatus() {
        MavenData.SyncSource theMaster = syncSource.get();

        // Objects.equals treats a null status and a null reference as equal, so neither side needs
        // its own null check.
        if (Objects.equals(theMaster, refSyncSource)) {
            double currentSampleRate = sampleRate.get();
            ASMData.ClockRange currentRange = currentClockRange.get();
            // Divides out the current range multiplier to get the base rate, then scales by the
            // word clock multiplier. For example, 96000 Hz in a range with multiplier 2, with a
            // word clock multiplier of 1, gives 48000.00 Hz.
            double baseRate = currentSampleRate / (double)currentRange.getMultiplier();
            ASMData.ClockRange wckClockRange = multiplier.get();
            double wckRate = baseRate * wckClockRange.getMultiplier();
            // String.format uses the default locale, so the decimal separator may differ between
            // systems.
            String text = String.format("%.2f",wckRate) + " Hz";
            this.setText(text);
            this.setVisible(true);
        } else {
            this.setText("");
            this.setVisible(false);
        }
    }


}
