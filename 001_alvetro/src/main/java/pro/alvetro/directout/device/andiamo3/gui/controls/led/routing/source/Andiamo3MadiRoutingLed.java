/*
 * Source LED for MADI routing that counts both MADI banks as selected. A click requests MADI_1_32,
 * the first listed bank.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiRoutingLed extends Andiamo3RoutingSourceLed {

    public Andiamo3MadiRoutingLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Andiamo3Data.RoutingBank.MADI_1_32, Andiamo3Data.RoutingBank.MADI_33_64);
    }

}
