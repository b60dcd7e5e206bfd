/*
 * Reuses the generic MADI-to-source input frame-type button and only changes where its module
 * facade comes from. For a Maven device, the module number picks a network facade, and that
 * facade's MADI2 module facade is returned to the base class. The slot goes through unchanged to
 * the base constructor.
 */
package pro.alvetro.directout.gui.maven.btn.format.input.madi2src;

import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.formats.input.madi2src.Madi2SrcINFrameTypeBtn;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcINFrameTypeBtn extends Madi2SrcINFrameTypeBtn {
    public MavenMadi2SrcINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
        super(virtualDeviceFX, module, slot);
    }

    @Override
    protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
        // The lookup goes device to Maven facade, then network facade by module number, then its
        // MADI2 module facade. It is the same path as the channel-count variant.
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = facade.getNetworkFacade(module);
        return networkFacade.getMadi2ModuleFacade();
    }
}
