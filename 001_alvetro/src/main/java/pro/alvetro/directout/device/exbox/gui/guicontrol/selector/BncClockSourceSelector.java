/*
 * Read-only LED that lights when the device's clockSource property equals the code of either
 * ClockSource.BNC or ClockSource.WCK; clicks do nothing because the mouse handler is cleared.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BncClockSourceSelector extends DefaultOnOffLed {

    private PropertyFX masterClockProperty;

    public BncClockSourceSelector(VirtualDeviceFX vd) {
        super(vd);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        masterClockProperty = vd.getProperty("clockSource");
        // Setting the handler to null leaves no click action on this LED, so it only reports
        // state.
        setOnMouseClicked(null);
    }

    @Override
    public void updateStatus() {
        Integer value = (Integer) masterClockProperty.getValue();

        // A null clockSource value would throw here, since equals is called on it.
        if (value.equals(ClockSource.BNC.getCode()) || value.equals(ClockSource.WCK.getCode()))
            setSelected(true);
        else setSelected(false);
    }
}
