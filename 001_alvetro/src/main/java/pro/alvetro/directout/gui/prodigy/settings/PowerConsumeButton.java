/*
 * Read-only button that shows the device's "power" status value as text with two decimals, at a
 * fixed size.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PowerConsumeButton extends DefaultReadOnlyButton {

    public PowerConsumeButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    private PropertyFX power;

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        power = virtualDeviceFX.getStatusProperty("power");

    }

    @Override
    public void updateStatus() {
        // %.2f needs a floating-point value such as a Double, so 12.345 shows as "12.35"; the cast
        // to Object passes it as the single format argument.
        this.setText(String.format("%.2f", (Object) power.getValue()));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Min, max and preferred sizes are all 100 by 30, so the layout cannot stretch or shrink
        // the button.
        this.setMinSize(100, 30);
        this.setMaxSize(100, 30);
        this.setPrefSize(100, 30);

    }

}
