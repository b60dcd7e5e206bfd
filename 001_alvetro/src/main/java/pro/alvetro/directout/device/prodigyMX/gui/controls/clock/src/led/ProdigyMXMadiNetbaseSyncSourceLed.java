/*
 * Lets the MADI/Netbase sync-source LED find its module facade on a Prodigy MX. It walks the
 * device facade to the network module at moduleIdx and takes that module's MADI-2 module facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.ProdigyMadiNetbaseSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadiNetbaseSyncSourceLed extends ProdigyMadiNetbaseSyncSourceLed {

    public ProdigyMXMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    /**
     * Does not read slotIdx; the constructor only hands it to the superclass.
     */
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx)
                .getMadi2ModuleFacade();
    }
}
