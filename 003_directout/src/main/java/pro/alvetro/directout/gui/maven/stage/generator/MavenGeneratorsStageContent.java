/*
 * A generators stage content whose init creates the Maven generators control panel for the stage's
 * device and places it at the centre. super.init is not called, so this panel is the only content
 * set here.
 */
package pro.alvetro.directout.gui.maven.stage.generator;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenGeneratorsControlsPanel;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class MavenGeneratorsStageContent extends GeneratorsStageContent {

	public MavenGeneratorsStageContent(final GeneratorsBuildingElement stageWindowComponent) {
		super(stageWindowComponent);
	}

	@Override
	protected void init() {
		generatorsControlsPanel = new MavenGeneratorsControlsPanel(getVirtualDeviceFX());
		setContent(generatorsControlsPanel, ChildStageContent.ContentPos.CENTER);
	}
}
