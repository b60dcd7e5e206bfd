/*
 * Read-only button that shows the word-clock rate of one WCK output while the device is synced to
 * a given reference source, and hides itself otherwise. The constructor stores the WCK index and
 * the reference source as control parameters. linkToProperties reads them back and binds four
 * device status properties. It must run before updateStatus, which reads those properties and
 * recomputes the text.
 */
package pro.alvetro.directout.gui.prodigy;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCKInputRateBtn extends DefaultReadOnlyButton {

    public static final String PARAMETER_INDEX = "wckIndex";
    public static final String PARAMETER_SYNC_SOURCE = "refSyncSource";

    @DefaultListenable
    private SimpleObjectProperty<Object> sampleRate;

    @DefaultListenable
    private SimpleObjectProperty<Object> currentClockRange;

    @DefaultListenable
    private SimpleObjectProperty<Object> wckMultiplier;

    @DefaultListenable
    private SimpleObjectProperty<Object> syncSource;

    @DefaultListenable
    private ProdigyData.SyncSource refSyncSource;

    //----------------  SETUP  -----------------------------------------------------------------------------------------

    public ProdigyWCKInputRateBtn(VirtualDeviceFX virtualDeviceFX, int wckIndex, ProdigyData.SyncSource refSyncSource) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_INDEX, wckIndex), new DefaultControlParameter(PARAMETER_SYNC_SOURCE, refSyncSource)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int wckIndex = (int) getParameters().get(PARAMETER_INDEX);
        // Status names are one-based: wckIndex 0 reads wck1Mul.
        PropertyFX wckMulProperty = virtualDeviceFX.getStatusProperty("wck" + (wckIndex + 1) + "Mul");
        wckMultiplier = wckMulProperty.valueProperty();

        refSyncSource = (ProdigyData.SyncSource) getParameters().get(PARAMETER_SYNC_SOURCE);
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        syncSource = syncSourceProperty.valueProperty();

        PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        sampleRate = sampleRateProperty.valueProperty();

        PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        currentClockRange = currentClockRangeProperty.valueProperty();
    }

    public void updateStatus() {
        // These casts require the syncSource, currentClockRange and wck multiplier properties to
        // hold Integer values and sampleRate to hold a Double. A null value or any other type
        // throws.
        int syncSourceCode = (int) syncSource.get();
        ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode);
        if (Objects.equals(currentSyncSource, refSyncSource)) {
            double sampleRateValue = (double) sampleRate.getValue();

            int currentRangeCode = (int) currentClockRange.getValue();
            ASMData.ClockRange currentRange = ASMData.ClockRange.getFromCode(currentRangeCode);

            // The sample rate is divided by the current range's multiplier to get the base rate,
            // which is then scaled by the WCK multiplier. For example, 96000 with a range
            // multiplier of 2 gives 48000, and a WCK multiplier of 1 then shows 48000.00 Hz.
            double baseRate = sampleRateValue / currentRange.getMultiplier();

            int mulCode = (int) wckMultiplier.get();
            ASMData.ClockRange wckClockRange = ASMData.ClockRange.getFromCode(mulCode);

            double wckRate = baseRate * wckClockRange.getMultiplier();
            // String.format without a locale uses the default one, so the decimal separator can
            // differ between systems.
            setText(String.format("%.2f", wckRate) + " Hz");

            setVisible(true);
        } else {
            // Any other source clears the text and hides the button until a later updateStatus
            // sees the reference source again.
            setText("");
            setVisible(false);
        }
    }
}
