/*
 * Spill stage for the MP variant that hands the base stage the building element together with a
 * content pane built from that same element.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager;

import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStage;

public class ProdigyMPInputManagerSpillStage extends InputManagerSpillStage {

    public ProdigyMPInputManagerSpillStage(InputManagerSpillBuildingElement stageBuildingElement) {
            super(stageBuildingElement, new ProdigyMPInputManagerSpillStageContent(stageBuildingElement));
    }
}
