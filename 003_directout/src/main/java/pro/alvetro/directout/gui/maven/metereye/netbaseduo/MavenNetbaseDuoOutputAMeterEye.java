/*
 * Meter eye for output block A of a Netbase Duo slot; it only fixes block index 0 and leaves all
 * behaviour to its parent.
 */
package pro.alvetro.directout.gui.maven.metereye.netbaseduo;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoOutputAMeterEye extends MavenNetbaseDuoOutputMeterEye {

	public MavenNetbaseDuoOutputAMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot) {
		super(virtualDeviceFX, theSlot, 0);
	}
	
}
