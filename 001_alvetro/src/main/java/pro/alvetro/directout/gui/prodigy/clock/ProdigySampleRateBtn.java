/*
 * Shows the device's status sampleRate as read-only button text in hertz with two decimals, so
 * 48000.0 becomes "48000.00 Hz"; linkToProperties must run before updateStatus, because it assigns
 * the property that updateStatus reads.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySampleRateBtn  extends DefaultReadOnlyButton {

    private PropertyFX sampleRate;

    public ProdigySampleRateBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final String property = "";
        virtualDeviceFX.getProperty(property);

        sampleRate = virtualDeviceFX.getStatusProperty("sampleRate");

    }

    public void updateStatus() {
        // The cast fails if the status value is not a Double, and %.2f follows the default locale,
        // so the decimal separator may be a comma.
        setText(String.format("%.2f", (Double) sampleRate.getValue()) + " Hz");
    }
}
