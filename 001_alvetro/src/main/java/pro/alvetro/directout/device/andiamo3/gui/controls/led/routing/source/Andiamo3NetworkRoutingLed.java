/*
 * Source LED for network routing: it is lit only while the routing bank is NETWORK_1_32, and a
 * click requests that bank.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetworkRoutingLed extends Andiamo3RoutingSourceLed {
    public Andiamo3NetworkRoutingLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Andiamo3Data.RoutingBank.NETWORK_1_32);
    }
}
