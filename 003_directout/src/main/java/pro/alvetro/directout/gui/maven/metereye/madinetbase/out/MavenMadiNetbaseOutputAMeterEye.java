package pro.alvetro.directout.gui.maven.metereye.madinetbase.out;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Class MavenMadiNetbaseOutputAMeterEye.
 */
public class MavenMadiNetbaseOutputAMeterEye extends MavenMadiNetbaseOutputMeterEye {

	/**
	 * Instantiates a new meter eye for output block A.
	 *
	 * @param device  the device
	 * @param theSlot the slot
	 */
	public MavenMadiNetbaseOutputAMeterEye(VirtualDeviceFX device, BasicMavenFacade.Slot theSlot) {
		// Block index 0 maps to letter A in the spill type name and selects the first block's
		// output tab.
		super(device, theSlot, 0);
	}
}
