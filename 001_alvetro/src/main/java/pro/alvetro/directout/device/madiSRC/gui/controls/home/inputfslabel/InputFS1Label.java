/*
 * Green LED labelled "1 FS". It is drawn at full opacity when the shared madiInputFS property
 * holds the FS_1 rate code, and at half opacity otherwise.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfslabel;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputFS1Label extends DefaultRectangularLed {

    private PropertyFX madiInputFS;
    public InputFS1Label(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,45, "1 FS");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        setGreen();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // This field must be filled before updateStatus runs, because updateStatus dereferences
        // it. The FS_2 and FS_4 labels read the same property.
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
    }


    @Override
    public void updateStatus() {

        // equals is called on the stored value, so a null value throws. Any other code, including
        // FS_2's or FS_4's, dims the LED.
        if (madiInputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())){
            this.setOpacity(1.0);
        }
        else {
            this.setOpacity(0.5);
        }
    }
}
