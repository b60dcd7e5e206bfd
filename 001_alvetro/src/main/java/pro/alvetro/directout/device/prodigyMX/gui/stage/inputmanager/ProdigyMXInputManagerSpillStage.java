/*
 * Builds the ProdigyMX spill stage by handing the generic input-manager spill stage both the
 * building element and a ProdigyMX content object created from that same element.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.inputmanager;

import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillStage;

public class ProdigyMXInputManagerSpillStage
        extends InputManagerSpillStage {

    public ProdigyMXInputManagerSpillStage(
            InputManagerSpillBuildingElement stageBuildingElement) {

        super(
                stageBuildingElement,
                new ProdigyMXInputManagerSpillStageContent(stageBuildingElement)
        );
    }
}
