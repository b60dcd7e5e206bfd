/*
 * Opens an expandable child window for a virtual device, with "LTC" as its title prefix; the
 * public constructor wraps the device in one building element, which the stage and its content
 * share.
 */
package pro.alvetro.directout.gui.prodigy.ltc;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;

public class LTCStage extends ChildStage<LTCBuildingElement, LTCStageContent> {

    public LTCStage(VirtualDeviceFX virtualDeviceFX) {
        this(new LTCBuildingElement(virtualDeviceFX));
    }

    private LTCStage(LTCBuildingElement buildingElement) {
        super(buildingElement, new LTCStageContent(buildingElement));
        setTitlePrefix("LTC");
    }

    @Override
    public void init() {
        super.init();
        setExpandable(true);
    }

}
