/*
 * Child stage for a device's solo view. The public constructor makes one SoloBuildingElement, and
 * the private one gives that same instance to both the base stage and its content.
 */
package pro.alvetro.directout.gui.ace.stage.solo;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

public class AceSoloStage extends ChildStage<SoloBuildingElement, AceSoloStageContent> {

    public AceSoloStage(VirtualDeviceFX virtualDeviceFX) {
        this(new SoloBuildingElement(virtualDeviceFX));
    }

    private AceSoloStage(SoloBuildingElement buildingElement) {
        super(buildingElement, new AceSoloStageContent(buildingElement));
    }
}
