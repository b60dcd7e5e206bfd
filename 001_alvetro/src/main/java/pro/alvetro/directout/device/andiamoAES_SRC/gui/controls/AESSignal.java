/*
 * Draws a small LED for one AES channel, with the channel kept under the parameter "index", and
 * binds it to no property.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.controls;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESSignal extends DefaultReadOnlyLed {

    public AESSignal(VirtualDeviceFX virtualDeviceFX, Integer counter) {
        super(virtualDeviceFX, 5, new DefaultControlParameter("index", counter));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ((Circle) getLedShape()).setStroke(Color.BLACK);
        // The LED gets a black outline and is disabled, so it takes no mouse input.
        this.setDisable(true);
    }

    @Override
    public void updateStatus() {

    }
}
