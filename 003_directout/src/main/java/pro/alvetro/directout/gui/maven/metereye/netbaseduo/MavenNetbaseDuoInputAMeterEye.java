/*
 * Meter eye for input block A of a Netbase Duo slot; with block index 0 its offset stays at zero.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoInputAMeterEye extends MavenNetbaseDuoInputMeterEye {

	public MavenNetbaseDuoInputAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot) {
		super(virtualDeviceFX, theSlot, 0);
	}
	
}
