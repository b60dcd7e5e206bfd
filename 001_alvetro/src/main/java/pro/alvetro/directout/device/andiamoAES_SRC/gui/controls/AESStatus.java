/*
 * Shows one AES channel's lock and sync status on a small LED, reading the LockSync property
 * chosen by the channel index given at construction.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.controls;

import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESStatus extends DefaultReadOnlyLed {

    private PropertyFX syncProperty;

    public AESStatus(VirtualDeviceFX virtualDeviceFX, Integer counter) {
        super(virtualDeviceFX, 5, new DefaultControlParameter("index", counter));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ((Circle) getLedShape()).setStroke(Color.BLACK);

        // The counter passed to the constructor picks the property; for example, 5 selects
        // AES5LockSync.
        int index = (int) getParameters().get("index");

        syncProperty = virtualDeviceFX.getStatusProperty("AES" + index + "LockSync");
    }

    @Override
    public void updateStatus() {
        // A value of 0 shows gray, 1 blinks green and 3 shows steady green. Any other value leaves
        // the LED as it was.
        switch ((Integer) syncProperty.getValue()) {
            case 0:
                this.setGray();
                break;
            case 1:
                this.setBlink(green);
                break;
            case 3:
                this.setGreen();
                break;
        }
    }
}
