/*
 * Shows the state of power supply 1. linkToProperties fetches the PSU1State status property, and
 * updateStatus maps its code through PSUState to a colour.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.PSUState;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс реализует светодиод, который отражает состояние блока питания 1.
 */
public class PSU1Led extends DefaultReadOnlyLed {


    private PropertyFX property;


    public PSU1Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public PSU1Led(VirtualDeviceFX virtualDeviceFX, double rad) {
        super(virtualDeviceFX, rad);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        property = virtualDeviceFX.getStatusProperty("PSU1State");
    }

    @Override
    public void updateStatus() {
        var state = PSUState.getFromCode((Integer) property.getValue());
        // OK and NOT_STABLE fall through to the same green. OFF gives gray and ERROR gives red.
        // There is no default branch, so any other state leaves the current colour as it is.
        switch (state) {
            case OK:
            case NOT_STABLE:
                setGreen();
                break;
            case OFF:
                setGray();
                break;
            case ERROR:
                setRed();
                break;
        }
    }
}
