/*
 * Provides a clickable on/off LED for general-purpose output 2, backed by the "gpiOutput2"
 * property. It also reads "madiRedundancyMode" and "madiToGpo". When MADI redundancy is active and
 * its selection drives the GPO, clicks are ignored and the LED is shown read-only.
 */
package pro.alvetro.directout.gui.prodigy.gpio.leds;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyGPIOutput2Led extends DefaultOnOffLed {
    private PropertyFX propertyFX;
    private PropertyFX madiRedundancyMode;
    private PropertyFX madiToGpo;

    public ProdigyGPIOutput2Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFx) {
        // This override only turns on the LED's text display.
        setShowText(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFx) {
        this.propertyFX = virtualDeviceFx.getProperty("gpiOutput2");
        madiRedundancyMode = virtualDeviceFx.getProperty("madiRedundancyMode");
        madiToGpo = virtualDeviceFx.getProperty("madiToGpo");
        setOnMouseClicked(event -> {
            // Redundancy counts as active for any mode other than 0, including null. For example,
            // with mode 1 and madiToGpo true the click returns without writing, while with mode 0
            // it toggles.
            boolean madiRedundancyActive = !Objects.equals(madiRedundancyMode.getValue(), 0);
            if (madiToGpo.getValue().equals(true) && madiRedundancyActive) return;
            Boolean value = propertyFX.<Boolean>getValue();
            propertyFX.setValue(!value);
        });
        wrap(virtualDeviceFx, propertyFX);
    }

    @Override
    public void updateStatus() {
        setSelected(propertyFX.getValue());
        boolean madiRedundancyActive = !Objects.equals(madiRedundancyMode.getValue(), 0);
        // This mirrors the click guard so that the read-only look matches when clicks are ignored.
        setReadOnly(madiRedundancyActive && madiToGpo.getValue().equals(true));
    }
}
