/*
 * Keeps the MADI-2 status LED wiring and overrides only the hide rule, so the LED is hidden unless
 * the network module is a MADI-4 Netbase.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi4SrcIoStatusLed extends ProdigyMXMadi2SrcIoStatusLed {

    public ProdigyMXMadi4SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * The cast requires networkModule to hold a ProdigyData.NetworkSlot.
     */
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot networkModule = (ProdigyData.NetworkSlot) this.networkModule.get();

        return !networkModule.isMadi4Netbase();
    }
}
