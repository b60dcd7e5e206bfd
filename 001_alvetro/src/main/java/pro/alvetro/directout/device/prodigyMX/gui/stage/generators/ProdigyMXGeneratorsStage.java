/*
 * Joins the generators building element with MX content in the shared generators stage, adding no
 * behaviour of its own.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.generators;

import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStage;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;

public class ProdigyMXGeneratorsStage extends GeneratorsStage  {
	public ProdigyMXGeneratorsStage(GeneratorsBuildingElement buildingElement, ProdigyMXGeneratorsStageContent content) {
		super(buildingElement, content);
	}
}
