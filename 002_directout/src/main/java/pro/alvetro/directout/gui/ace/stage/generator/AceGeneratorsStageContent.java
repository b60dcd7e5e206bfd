/*
 * Ace variant of the generators window: init puts an Ace generators control panel, built for the
 * window's virtual device, into the centre of the content.
 */
package pro.alvetro.directout.gui.ace.stage.generator;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.ace.home.pane.setting.AceGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class AceGeneratorsStageContent extends GeneratorsStageContent {

	public AceGeneratorsStageContent(final GeneratorsBuildingElement stageWindowComponent) {
		super(stageWindowComponent);
	}

	@Override
	protected void init() {
		generatorsControlsPanel = new AceGeneratorsControlsPanel(getVirtualDeviceFX());
		setContent(generatorsControlsPanel, ChildStageContent.ContentPos.CENTER);
	}
}
