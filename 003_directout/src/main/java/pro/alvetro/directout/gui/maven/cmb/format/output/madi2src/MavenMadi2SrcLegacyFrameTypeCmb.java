/*
 * Legacy frame-type combo box for a MADI2 source that inherits everything from the shared control
 * except the facade lookup. The module number picks a network facade from the device's facade, and
 * its MADI2 module facade is returned.
 */
package pro.alvetro.directout.gui.maven.cmb.format.output.madi2src;

import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcLegacyFrameTypeCmb;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcLegacyFrameTypeCmb extends Madi2SrcLegacyFrameTypeCmb {

	public MavenMadi2SrcLegacyFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, module, slot);
	}

	@Override
	protected BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module) {
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenNetworkFacade networkFacade = facade.getNetworkFacade(module);
		return networkFacade.getMadi2ModuleFacade();
	}
}
