/*
 * Child stage for one device's selected-group view. It pairs the device's shared building element
 * with newly built content, then makes itself expandable up to its maximum size after base
 * initialisation.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSelectedGroupChannelStage extends ChildStage<AceSelectedGroupChannelBuildingElement, AceSelectedGroupChannelStageContent> {

    public AceSelectedGroupChannelStage(VirtualDeviceFX virtualDeviceFX) {
        // getInstance reuses an element already registered for this device.
        super(AceSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX),
                new AceSelectedGroupChannelStageContent(virtualDeviceFX));
    }

    @Override
    public void init() {
        super.init();
        setExpandable(true);
        setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
    }
}
