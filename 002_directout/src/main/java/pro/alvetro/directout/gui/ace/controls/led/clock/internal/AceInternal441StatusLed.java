/*
 * Ties the internal-source status LED to AceData.SyncSource.INT_44_1, so it shows MASTER only
 * while the clock facade reports that source.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.internal;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInternal441StatusLed extends AceInternalStatusLed {

    public AceInternal441StatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius, AceData.SyncSource.INT_44_1);
    }

}
