/*
 * Read-only button, 70 wide, that shows the device's fanSpeed status value as a plain number.
 */
package pro.alvetro.directout.gui.andiamo.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FanSpeedBtn extends DefaultReadOnlyButton {

    private PropertyFX fanSpeed;

    public FanSpeedBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefWidth(70.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Taken from the status properties, not the regular device properties.
        fanSpeed = (PropertyFX)virtualDeviceFX.getStatusProperty("fanSpeed");
    }

    @Override
    public void updateStatus() {
        // Concatenation with an empty string turns the value into text, e.g. 1200 shows "1200". A
        // null value shows "null".
        setText(""+(Integer)fanSpeed.getValue());
    }
}
