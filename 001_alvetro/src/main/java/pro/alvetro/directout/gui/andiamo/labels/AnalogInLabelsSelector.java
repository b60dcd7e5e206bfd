/*
 * Labels-visibility selector bound to the device's "analogInLabels" property through
 * LabelsVisibleSelector.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AnalogInLabelsSelector extends LabelsVisibleSelector
{
	
	public AnalogInLabelsSelector(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "analogInLabels");
	}
	
}
