/*
 * Shows a read-only frequency: the device sample rate divided by the multiplier of the current
 * clock range. Both values come from status properties that linkToProperties resolves, so it must
 * run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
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
        setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRate = virtualDeviceFX.getStatusProperty("sampleRate");
        currentClockRange = virtualDeviceFX.getStatusProperty("currentClockRange");
    }

    public void updateStatus() {

        Integer currentRangeCode = currentClockRange.getValue(Integer.class);
        ASMData.ClockRange currentRange = ASMData.ClockRange.getFromCode(currentRangeCode);

        Double sampleRateValue = sampleRate.getValue(Double.class);

        // For example, a sample rate of 48000.0 and a range multiplier of 2 give 24000.0, shown as
        // "24000.00 Hz"; String.format uses the default locale's decimal separator.
        double freq = sampleRateValue / currentRange.getMultiplier();
        setText(String.format("%.2f", freq) + " Hz");
    }
}
