/*
 * Spinner that shows and sets the threshold of the bound input manager, passing fixed numeric
 * arguments to the shared base spinner.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerThresholdSpinner extends InputManagerBasicSpinner {

    public InputManagerThresholdSpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, -85, 48, -40, 0.1);
    }


    @Override
    protected ReadOnlyDoubleProperty getProperty() {
        return inputManager.thresholdProperty();
    }

    @Override
    protected void setPropertyValue(double newVal) {
        inputManager.setThreshold(newVal);
    }
}
