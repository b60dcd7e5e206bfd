/*
 * Source LED for matrix routing: it is lit only while the routing bank is MATRIX, and a click
 * requests MATRIX.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.led.routing.source;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MatrixRoutingLed extends Andiamo3RoutingSourceLed {
    public Andiamo3MatrixRoutingLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Andiamo3Data.RoutingBank.MATRIX);
    }
}
