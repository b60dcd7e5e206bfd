/*
 * Window content for a Prodigy MC meter eye, which builds its panel from the device model and the
 * building element's type code.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.eye;

import javafx.scene.Node;

import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStageContent;

public class ProdigyMCMeterEyeStageContent extends ProdigyMeterEyeStageContent {
	public ProdigyMCMeterEyeStageContent(ProdigyMeterEyeBuildingElement buildingElement) {
		super(buildingElement);
	}

	/**
	 * The cast assumes the child window component is a ProdigyMeterEyeBuildingElement; any other
	 * type throws ClassCastException.
	 */
	protected Node getMeterEyePanel() {
		return new ProdigyMCMeterEyePanel(getVirtualDeviceFX(),
		                                  ((ProdigyMeterEyeBuildingElement) getChildWindowComponent()).getTypeCode());
	}
}
