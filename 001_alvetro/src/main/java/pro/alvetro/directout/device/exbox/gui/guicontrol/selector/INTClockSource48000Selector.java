/*
 * Read-only LED that lights only when the device's clockSource property equals the code of
 * ClockSource.INT_48_KHZ; the click handler is cleared so clicking has no effect.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class INTClockSource48000Selector extends DefaultOnOffLed {

    private PropertyFX masterClockProperty;

    public INTClockSource48000Selector(VirtualDeviceFX vd) {
        super(vd);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        masterClockProperty = vd.getProperty("clockSource");
        setOnMouseClicked(null);
    }

    @Override
    public void updateStatus() {
        Integer value = (Integer) masterClockProperty.getValue();
        // The equals result feeds setSelected directly, turning the LED off for every other source
        // code.
        setSelected(value.equals(ClockSource.INT_48_KHZ.getCode()));
    }
}
