/*
 * Labels-visibility selector for the "aesOutLabels" property, also passing "aesOutSources" to
 * LabelsVisibleSelector.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESOutLabelsSelector extends LabelsVisibleSelector
{
	
	public AESOutLabelsSelector(VirtualDeviceFX virtualDeviceFX)
	{
		super(virtualDeviceFX, "aesOutLabels", "aesOutSources");
	}
	
}
