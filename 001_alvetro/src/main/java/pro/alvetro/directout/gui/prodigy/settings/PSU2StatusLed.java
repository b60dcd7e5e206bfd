/*
 * Shows the second power supply's state as an LED by pointing the inherited property at the "psu2"
 * status value, which the parent maps to a colour.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class PSU2StatusLed extends PSUStatusLed {

    public PSU2StatusLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.property = virtualDeviceFX.getStatusProperty("psu2");
    }
}
