/*
 * Read-only button that shows the clock base from the device's sampleRate property. The value 0
 * shows "--", 1 shows "44.1kHz" and 2 shows "48kHz".
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockBaseBtn extends DefaultReadOnlyButton {

    private PropertyFX sampleRateProperty;

    public ClockBaseBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setPrefWidth(80.0);
    }

    /**
     * Must run before updateStatus, which reads the property stored here.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        sampleRateProperty = (PropertyFX) virtualDeviceFX.getProperty("sampleRate");
    }

    @Override
    public void updateStatus() {
        // Any other value leaves the text unchanged. A null value throws when the switch unboxes
        // it.
        switch ((Integer) sampleRateProperty.getValue()) {
            case 0:
                setText("--"); break;
            case 1:
                setText("44.1kHz"); break;
            case 2:
                setText("48kHz"); break;
        }
    }
}
