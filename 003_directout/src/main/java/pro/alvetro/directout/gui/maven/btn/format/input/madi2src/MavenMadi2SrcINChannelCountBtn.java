/*
 * Reuses the generic MADI-to-source input channel-count button and only changes where its module
 * facade comes from. For a Maven device, the module number selects a network facade, and that
 * facade's MADI2 module facade is handed back to the base class. The slot is passed through
 * unchanged to the base constructor.
 */
package pro.alvetro.directout.gui.maven.btn.format.input.madi2src;

import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.formats.input.madi2src.Madi2SrcINChannelCountBtn;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcINChannelCountBtn extends Madi2SrcINChannelCountBtn {
    public MavenMadi2SrcINChannelCountBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        // The module number is used as the network facade index. The MADI2 module facade is then
        // taken from that network facade, not looked up by slot.
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = facade.getNetworkFacade(module);
        return networkFacade.getMadi2ModuleFacade();
    }
}
