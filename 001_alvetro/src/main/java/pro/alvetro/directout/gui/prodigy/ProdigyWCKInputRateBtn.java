/*
 * Read-only button that shows the word clock rate for one word clock output, but only while the
 * device's sync source equals the source this button was built for. linkToProperties resolves the
 * status properties from the parameters stored at construction, and updateStatus combines them.
 * The sample rate is divided by the current clock range multiplier to get a base rate, and that
 * base rate is then scaled by the multiplier selected for this output.
 */
package pro.alvetro.directout.gui.prodigy;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.clock.SyncTabUtils;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCKInputRateBtn extends DefaultReadOnlyButton {

    /**
     * Parameter keys under which the constructor stores its arguments; linkToProperties reads them
     * back by the same keys.
     */
    public final static String PARAMETER_INDEX = "wckIndex";
    public final static String PARAMETER_SYNC_SOURCE = "refSyncSource";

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


    public ProdigyWCKInputRateBtn(final VirtualDeviceFX virtualDeviceFX, final int wckIndex, final ProdigyData.SyncSource refSyncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIndex), new DefaultControlParameter(PARAMETER_SYNC_SOURCE, refSyncSource));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25d);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        // The zero-based index picks a one-based property name, so index 0 reads "wck1Mul".
        final int wckIndex = (int) this.getParameters().get(PARAMETER_INDEX);

        final PropertyFX wckMulProperty = virtualDeviceFX.getStatusProperty("wck" + (wckIndex + 1) + "Mul");
        this.wckMultiplier = wckMulProperty.valueProperty();

        this.refSyncSource = (ProdigyData.SyncSource) this.getParameters().get(PARAMETER_SYNC_SOURCE);

        final PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        this.syncSource = syncSourceProperty.valueProperty();

        final PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        this.sampleRate = sampleRateProperty.valueProperty();

        final PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        this.currentClockRange = currentClockRangeProperty.valueProperty();

    }

    @Override
    public void updateStatus() {

        // Status values arrive as Object. These casts require an Integer sync source code here,
        // and later an Integer range code, an Integer multiplier code and a Double sample rate.
        final int syncSourceCode = (int) this.syncSource.get();
        final ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode);

        if (Objects.equals(currentSyncSource, this.refSyncSource)) {

            final double sampleRateValue = (double) this.sampleRate.getValue();

            final int currentRangeCode = (int) this.currentClockRange.getValue();
            final ProdigyData.ClockRange currentRange = ProdigyData.ClockRange.getFromCode(currentRangeCode);

            // For example, if the sample rate is 96000 and the current range's getMultiplier
            // returns 2, the base rate is 48000; a word clock range whose multiplier is 1 then
            // gives "48000.00 Hz".
            final double baseRate = sampleRateValue / currentRange.getMultiplier();

            final int mulCode = (int) this.wckMultiplier.get();
            final ProdigyData.ClockRange wckClockRange = ProdigyData.ClockRange.getFromCode(mulCode);

            final double wckRate = baseRate * wckClockRange.getMultiplier();

            this.setText(String.format("%.2f", wckRate) + " Hz");
            this.setVisible(true);

        } else {

            // Any other sync source hides the button and clears its text.
            this.setText("");
            this.setVisible(false);
        }


    }
}
