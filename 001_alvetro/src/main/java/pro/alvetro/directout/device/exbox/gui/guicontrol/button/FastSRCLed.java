/*
 * Draws an 80 by 18 LED labelled "FastSRC" that flips the integer fastSRC property between 0 and 1
 * on each click. It is lit while the value is 1.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FastSRCLed extends DefaultOnOffLed {

    private PropertyFX fastSRC;

    public FastSRCLed(VirtualDeviceFX fx) {
        super(fx, 80, 18);
    }

    public void setup(VirtualDeviceFX fx) {
        this.setShowText(true);
        // Removes the standard text listener so that the fixed "FastSRC" label stays.
        removeStandardTextListener();
        setText("FastSRC");
        getText().setFont(FontManager.getFont("Arial Bold", 13));
    }

    public void linkToProperties(VirtualDeviceFX fx) {
        fastSRC = fx.getProperty("fastSRC");

        setOnMouseClicked(event -> {
            Integer value = (Integer) fastSRC.getValue();
            // (value + 1) % 2 maps 0 to 1 and 1 to 0. A null value throws during unboxing.
            Integer next = (value + 1) % 2;
            fastSRC.setValue(next);
        });

        wrap(fx, fastSRC);
    }

    public void updateStatus() {
        // Compares with Integer 1, so a value of 0 or any other value leaves the LED unlit.
        setSelected(fastSRC.getValue().equals(1));
    }

}
