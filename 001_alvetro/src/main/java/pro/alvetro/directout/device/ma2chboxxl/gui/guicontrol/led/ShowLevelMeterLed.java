/*
 * Toggle LED for the device's levelmeter property: linkToProperties fetches the property, makes a
 * click invert its boolean value and passes it to wrap, and updateStatus copies the value into the
 * selected state.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ShowLevelMeterLed extends DefaultOnOffLed {
    private PropertyFX levelmeterProperty;

    public ShowLevelMeterLed(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... controlParameters) {
        super(virtualDeviceFX, controlParameters);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        levelmeterProperty = virtualDeviceFX.getProperty("levelmeter");
        setOnMouseClicked(event -> levelmeterProperty.setValue(!(boolean) levelmeterProperty.getValue()));
        wrap(virtualDeviceFX, levelmeterProperty);
    }

    /**
     * Needs linkToProperties to have run first, since the field is null until then; the property's
     * value must be a Boolean for the cast.
     */
    public void updateStatus() {
        setSelected((boolean) levelmeterProperty.getValue());
    }

    /**
     * Pins the LED at 10 by 10 each time user data is set, overriding any size set before.
     */
    @Override
    public void setUserData(Object userData) {
        super.setUserData(userData);
        setPrefSize(10, 10);
        setMaxSize(10, 10);
        setMinSize(10, 10);
    }
}
