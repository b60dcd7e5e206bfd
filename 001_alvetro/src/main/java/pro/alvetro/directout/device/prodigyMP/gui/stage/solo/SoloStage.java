package pro.alvetro.directout.device.prodigyMP.gui.stage.solo;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

/**
 * The solo stage is a floating panel with all the controls related to the Solo function of the ProdigyMP
 */
public class SoloStage extends ChildStage<SoloBuildingElement, SoloStageContent>
{
    public SoloStage(VirtualDeviceFX virtualDeviceFX)
    {
        this(new SoloBuildingElement(virtualDeviceFX));
    }

    /**
     * Private so one SoloBuildingElement instance can go to both the stage and its content, which
     * a single constructor cannot do before calling super.
     */
    private SoloStage(SoloBuildingElement buildingElement)
    {
        super(buildingElement, new SoloStageContent(buildingElement));
        setTitlePrefix("SOLO");
    }
}
