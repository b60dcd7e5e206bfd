/*
 * Read-only LED that lights when the device's clockSource property matches either INT_44_1_KHZ or
 * INT_48_KHZ and stays off for any other code; clicks do nothing because the handler is cleared.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class INTClockSourceSelector extends DefaultOnOffLed {

    private PropertyFX masterClockProperty;

    public INTClockSourceSelector(VirtualDeviceFX vd) {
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

        // Joins the two single-rate checks, so this LED is lit whenever
        // INTClockSource44100Selector or INTClockSource48000Selector would be lit.
        if (value.equals(ClockSource.INT_44_1_KHZ.getCode()) || value.equals(ClockSource.INT_48_KHZ.getCode()))
            setSelected(true);
        else setSelected(false);
    }
}
