/*
 * Labels-visibility selector for the "analogOutLabels" property, also passing "analogOutSources"
 * to LabelsVisibleSelector.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AnalogOutLabelsSelector extends LabelsVisibleSelector
{
	
	public AnalogOutLabelsSelector(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "analogOutLabels", "analogOutSources");
	}
	
}
