/*
 * Fills the generators window with an MX controls panel, centred, for the window's device.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.generators;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class ProdigyMXGeneratorsStageContent extends GeneratorsStageContent {
	public ProdigyMXGeneratorsStageContent(GeneratorsBuildingElement childWindowComponent) {
		super(childWindowComponent);
	}

	@Override
	protected void init() {
		// Assigns the inherited panel field before it is placed, so the parent class can reach the
		// panel.
		this.generatorsControlsPanel = new ProdigyMXGeneratorsControlsPanel(this.getVirtualDeviceFX());
		this.setContent(this.generatorsControlsPanel, ChildStageContent.ContentPos.CENTER);
	}
}
