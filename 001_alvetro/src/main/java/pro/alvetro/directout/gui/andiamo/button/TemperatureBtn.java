/*
 * Read-only button, 70 wide, that shows the device's temperature status value as a plain number.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TemperatureBtn extends DefaultReadOnlyButton {

    private PropertyFX temperature;

    public TemperatureBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(70.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Read from the status properties, and must be linked before updateStatus runs.
        temperature = (PropertyFX)virtualDeviceFX.getStatusProperty("temperature");
    }

    @Override
    public void updateStatus() {
        // Shown without units, e.g. 42 shows "42". A null value shows "null".
        setText(""+(Integer)temperature.getValue());
    }

}
