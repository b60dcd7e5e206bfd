/*
 * Toggle LED for the device's transparentMode property: linkToProperties fetches the property,
 * makes each click flip its boolean value and passes it to wrap; updateStatus mirrors the value in
 * the selected state.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TransparentModeLed extends DefaultOnOffLed {
    private PropertyFX transparentModeProperty;
    public TransparentModeLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... controlParameters) {
        super(virtualDeviceFX, controlParameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        transparentModeProperty = virtualDeviceFX.getProperty("transparentMode");
        setOnMouseClicked(event -> transparentModeProperty.setValue(!(boolean) transparentModeProperty.getValue()));
        wrap(virtualDeviceFX, transparentModeProperty);
    }

    /**
     * Works only after linkToProperties, because the field starts null; a non-Boolean value fails
     * the cast.
     */
    public void updateStatus() {
        setSelected((boolean) transparentModeProperty.getValue());
    }

    /**
     * Each call to setUserData also fixes the preferred, maximum and minimum size at 10 by 10.
     */
    @Override
    public void setUserData(Object userData) {
        super.setUserData(userData);
        setPrefSize(10, 10);
        setMaxSize(10, 10);
        setMinSize(10, 10);
    }
}
