/*
 * Read-only button showing the base clock frequency: the sample rate divided by the multiplier of
 * the current clock range, formatted to two decimals in Hz.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyClockBaseBtn extends DefaultReadOnlyButton {

    private PropertyFX sampleRate;
    private PropertyFX currentClockRange;

    public ProdigyClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25d);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        this.sampleRate = virtualDeviceFX.getStatusProperty("sampleRate");
        this.currentClockRange = virtualDeviceFX.getStatusProperty("currentClockRange");
    }

    @Override
    public void updateStatus() {

        // Both status values are required: the range code must map to a ClockRange, and the sample
        // rate must be present because the Double is unboxed in the division.
        final Integer currentRangeCode = this.currentClockRange.getValue(Integer.class);
        final ProdigyData.ClockRange currentRange = ProdigyData.ClockRange.getFromCode(currentRangeCode);

        final Double sampleRateValue = this.sampleRate.getValue(Double.class);

        // For example, a sample rate of 88200 with a range multiplier of 2 gives "44100.00 Hz".
        final double freq = sampleRateValue / currentRange.getMultiplier();

        this.setText(String.format("%.2f", freq) + " Hz");
    }
}
