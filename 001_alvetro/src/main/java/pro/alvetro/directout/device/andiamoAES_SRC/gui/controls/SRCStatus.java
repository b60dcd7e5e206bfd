/*
 * Shows a read-only LED for one boolean device property named at construction: blue while it is
 * true, gray otherwise.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.controls;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SRCStatus extends DefaultReadOnlyLed {

    private PropertyFX srcProperty;

    public SRCStatus(VirtualDeviceFX virtualDeviceFX, String srcProperty) {
        super(virtualDeviceFX, 5, new DefaultControlParameter("srcProperty", srcProperty));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ((Circle) getLedShape()).setStroke(Color.BLACK);
        // Unlike SRCSelector, no click handler is attached, so the LED only reflects the value.
        srcProperty = virtualDeviceFX.getProperty((String)getParameters().get("srcProperty"));
    }

    @Override
    public void updateStatus() {
        // Because of equals(true), any value other than Boolean true, including false, falls
        // through to gray.
        if(srcProperty.getValue().equals(true)) {
            this.setBlue();
        } else {
            this.setGray();
        }
    }
}
