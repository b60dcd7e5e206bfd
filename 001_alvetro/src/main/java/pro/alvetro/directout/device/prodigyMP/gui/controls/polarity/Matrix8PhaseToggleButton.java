/*
 * Phase toggle button built on the shared base button and keyed by the "matrix8Phase" string.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.polarity;

import pro.alvetro.directout.gui.prodigy.phase.BasicProdigyPhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Matrix8PhaseToggleButton extends BasicProdigyPhaseToggleButton
{

	public Matrix8PhaseToggleButton(VirtualDeviceFX localDevice)
	{
		super(localDevice,"matrix8Phase");
	}

}
