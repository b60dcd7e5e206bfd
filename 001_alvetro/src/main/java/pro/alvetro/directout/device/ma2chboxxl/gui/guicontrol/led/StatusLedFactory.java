/*
 * Builds the read-only status LED for a channel type index, in the same order the meter views use:
 * 0 SC, 1 BNC, 2 SFP, 3 AES, each built with 11.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StatusLedFactory {
    public static ReadOnlyLed getLed(VirtualDeviceFX virtualDeviceFX, int idx) {
        switch (idx) {
            case 0:
                return new SCLed(virtualDeviceFX, 11);

            case 1:
                return new BNCLed(virtualDeviceFX, 11);

            case 2:
                return new SFPLed(virtualDeviceFX, 11);

            case 3:
                return new AESLed(virtualDeviceFX, 11);
        }
        // Any other index, negative ones included, gets a plain ReadOnlyLed that is not given the
        // device.
        return new ReadOnlyLed(11);
    }
}
