/*
 * Child stage titled with the prefix "Generators Settings" that shows a GeneratorsStageContent for
 * a GeneratorsBuildingElement.
 */
package pro.alvetro.directout.gui.prodigy.generators;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class GeneratorsStage extends ChildStage<GeneratorsBuildingElement, GeneratorsStageContent> {

	public GeneratorsStage(GeneratorsBuildingElement buildingElement, GeneratorsStageContent content) {
		super(buildingElement, content);
		setTitlePrefix("Generators Settings");
	}
}
