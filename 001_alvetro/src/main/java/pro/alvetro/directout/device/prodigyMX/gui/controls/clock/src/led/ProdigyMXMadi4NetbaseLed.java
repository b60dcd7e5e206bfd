/*
 * Reuses the MADI-2 SRC LED wiring and changes only when the LED is hidden, so it shows only for a
 * MADI-4 Netbase module whose code supports SRC.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4NetbaseLed extends ProdigyMXMadi2SrcIoSRCLed {

    public ProdigyMXMadi4NetbaseLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    /**
     * The module field must hold a ProdigyData.NetworkSlot, or the cast throws. For example, a
     * MADI-4 Netbase module whose code lacks SRC support returns true and hides the LED.
     */
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot module = (ProdigyData.NetworkSlot) this.module.get();

        boolean srcSupported =
                ProdigyData.NetworkSlot.isSrcSupported(module.getCode());

        return !module.isMadi4Netbase() || !srcSupported;
    }
}
