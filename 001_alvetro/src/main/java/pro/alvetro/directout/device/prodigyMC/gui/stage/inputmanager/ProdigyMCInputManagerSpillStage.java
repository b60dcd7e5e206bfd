/*
 * Spill window for input managers that pairs the given building element with this device's spill
 * content, built from that same element.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager;

import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStage;

public class ProdigyMCInputManagerSpillStage extends InputManagerSpillStage {

	public ProdigyMCInputManagerSpillStage( InputManagerSpillBuildingElement stageBuildingElement ) {
		super( stageBuildingElement, new ProdigyMCInputManagerSpillStageContent( stageBuildingElement ) );
	}
}
