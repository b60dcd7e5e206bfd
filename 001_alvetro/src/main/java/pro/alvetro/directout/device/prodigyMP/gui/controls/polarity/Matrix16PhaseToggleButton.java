/*
 * Phase toggle button built on the shared base button and keyed by the "matrix16Phase" string.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.polarity;

import pro.alvetro.directout.gui.prodigy.phase.BasicProdigyPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Matrix16PhaseToggleButton extends BasicProdigyPhaseToggleButton
{

	public Matrix16PhaseToggleButton(VirtualDeviceFX localDevice)
	{
		super(localDevice,"matrix16Phase");
	}

}
