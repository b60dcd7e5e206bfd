/*
 * Read-only button, fixed at 100 by 30, that shows the "speed2" status value as text.
 * linkToProperties must run before updateStatus reads it.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FanSpeed2Button extends DefaultReadOnlyButton {
    private PropertyFX speed2;

    public FanSpeed2Button(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        speed2 = virtualDeviceFX.getStatusProperty("speed2");
    }

    public void updateStatus() {
        // Concatenating with "" turns any value into text; a null value shows as "null".
        setText(speed2.getValue() + "");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setMinSize(100, 30);
        setMaxSize(100, 30);
        setPrefSize(100, 30);
    }
}
