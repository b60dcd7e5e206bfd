/*
 * Child stage for the selected group. It pairs the per-device shared building element with new
 * content for the device and turns on expanding with the FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSelectedGroupChannelStage
                extends ChildStage<ProdigyMPSelectedGroupChannelBuildingElement, ProdigyMPSelectedGroupChannelStageContent> {

        public ProdigyMPSelectedGroupChannelStage(VirtualDeviceFX virtualDeviceFX) {
                super(ProdigyMPSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX),
                                new ProdigyMPSelectedGroupChannelStageContent(virtualDeviceFX));
                setTitlePrefix("Selected Group");
        }

        @Override
        public void init() {
                super.init();

                // Set after the base init has run.
                setExpandable(true);
                setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
        }

}
