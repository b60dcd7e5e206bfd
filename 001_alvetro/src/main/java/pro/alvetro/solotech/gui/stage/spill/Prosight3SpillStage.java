/*
 * Opens a child stage for one device's spill view, pairing a spill building element with content
 * built from that same element.
 */
package pro.alvetro.solotech.gui.stage.spill;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Prosight3SpillStage extends ChildStage<Prosight3SpillBuildingElement, Prosight3SpillStageContent> {

    public Prosight3SpillStage(VirtualDeviceFX virtualDeviceFX) {
        // This convenience path wraps the device in a new element and then delegates to the other
        // constructor.
        this(new Prosight3SpillBuildingElement(virtualDeviceFX));
    }

    public Prosight3SpillStage(Prosight3SpillBuildingElement stageBuildingElement) {
        super(stageBuildingElement, new Prosight3SpillStageContent(stageBuildingElement));
    }

}
