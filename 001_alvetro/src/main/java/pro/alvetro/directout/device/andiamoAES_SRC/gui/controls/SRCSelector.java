/*
 * Makes an on/off LED that both shows and toggles one boolean device property, whose name is
 * passed at construction.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.controls;

import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SRCSelector extends DefaultOnOffLed {

    private PropertyFX srcProperty;

    public SRCSelector(VirtualDeviceFX virtualDeviceFX, String srcProperty) {
        super(virtualDeviceFX, 10, new DefaultControlParameter("srcProperty", srcProperty));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ((Rectangle) getLedShape()).setStroke(Color.BLACK);
        srcProperty = virtualDeviceFX.getProperty((String)getParameters().get("srcProperty"));
        // Each click writes the negation of the current value, which must be a Boolean or the cast
        // throws.
        this.setOnMouseClicked(event -> srcProperty.setValue(!(boolean)srcProperty.getValue()));
    }

    @Override
    public void updateStatus() {
        // The LED is selected only when the value equals true; false or any other value deselects
        // it.
        this.setSelected(srcProperty.getValue().equals(true));
    }
}
