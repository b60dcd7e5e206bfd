/*
 * Read-only button that shows the device's "temp2" status value as text at a fixed 100 by 30 size.
 * linkToProperties must run before updateStatus, which reads the stored property.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Temp2Button extends DefaultReadOnlyButton {
    private PropertyFX temp2;

    public Temp2Button(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.temp2 = virtualDeviceFX.getStatusProperty("temp2");
    }

    public void updateStatus() {
        // String concatenation renders a null value as "null" instead of throwing.
        setText("" + temp2.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Equal minimum, maximum and preferred sizes keep layouts from resizing the button.
        this.setMinSize(100,30);
        this.setMaxSize(100,30);
        this.setPrefSize(100,30);

    }
}
