/*
 * Base LED for one power-supply status: a subclass assigns the protected property in
 * linkToProperties, and updateStatus turns that property's integer code into a colour or blink.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class PSUStatusLed extends DefaultReadOnlyLed {

    /**
     * Assigned only by subclasses; updateStatus dereferences it, so it must be set before the
     * first update.
     */
    protected PropertyFX property;


    public PSUStatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 12.5);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GridPane.setHalignment(this, HPos.CENTER);
    }

    @Override
    public void updateStatus() {
            Integer value = (Integer) property.getValue();
            ProdigyData.PSUStatus status = ProdigyData.PSUStatus.getFromCode(value);
            // OK is green, OFF gray, ERROR red and NOT_STABLE blinks green; any other status
            // leaves the LED unchanged.
            switch (status) {
                case OK:
                    setGreen();
                    break;
                case OFF:
                    setGray();
                    break;
                case ERROR:
                    setRed();
                    break;
                case NOT_STABLE:
                    setBlink(green);
                    break;
                default:
                    break;
            }
    }
}
