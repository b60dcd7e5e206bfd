/*
 * Adapts the shared MADI2 SRC output dark on/off LED to the Prodigy MX. It resolves the MADI2
 * facade through the network module with the given index.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.led;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOutDarkOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcOutDarkOnOffLed extends Madi2SrcOutDarkOnOffLed {

    public ProdigyMXMadi2SrcOutDarkOnOffLed(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(module).getMadi2ModuleFacade();
    }
}
