/*
 * Labels-visibility selector bound to the device's "aesInLabels" property through
 * LabelsVisibleSelector.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESInLabelsSelector extends LabelsVisibleSelector
{
	
	public AESInLabelsSelector(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "aesInLabels");
	}
	
}
