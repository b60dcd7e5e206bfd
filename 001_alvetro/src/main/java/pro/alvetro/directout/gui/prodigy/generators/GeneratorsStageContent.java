/*
 * Stage content that applies the Prodigy colours on construction, builds a GeneratorsControlsPanel
 * for the device in init and centres it. On dispose it runs the base disposal and then deletes the
 * panel, which disposes its faders.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class GeneratorsStageContent extends ChildStageContent<GeneratorsBuildingElement> {

	protected GeneratorsControlsPanel generatorsControlsPanel;

	public GeneratorsStageContent(GeneratorsBuildingElement childWindowComponent) {
		super(childWindowComponent);
		ProdigyColorHelper.apply(this);
	}

	@Override
	protected void init() {
		generatorsControlsPanel = new GeneratorsControlsPanel(getVirtualDeviceFX());
		setContent(generatorsControlsPanel, ContentPos.CENTER);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The panel is created in init, so this relies on init having run before dispose.
		generatorsControlsPanel.delete();
	}
}
