/*
 * Stage content for a detached MP meter eye. It builds a new ProdigyMPMeterEyePanel from the
 * device and from the type code carried by its building element.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.eye;

import javafx.scene.Node;

import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStageContent;

public class ProdigyMPMeterEyeStageContent extends ProdigyMeterEyeStageContent
{
	public ProdigyMPMeterEyeStageContent(final ProdigyMeterEyeBuildingElement buildingElement)
	{
		super(buildingElement);
	}


	protected Node getMeterEyePanel()
	{
		// The cast requires the child window component to be a ProdigyMeterEyeBuildingElement.
		return new ProdigyMPMeterEyePanel(
				getVirtualDeviceFX(), ((ProdigyMeterEyeBuildingElement)getChildWindowComponent()).getTypeCode()
		);
	}
}
