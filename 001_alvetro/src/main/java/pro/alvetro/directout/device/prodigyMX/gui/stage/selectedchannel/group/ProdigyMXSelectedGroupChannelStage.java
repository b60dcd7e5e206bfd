/*
 * Child stage that shows the selected group channel of one device. The constructor pairs the
 * device's shared building element with a new content pane and titles the stage "Selected Group".
 * After the parent setup in init, the stage is made expandable with the FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSelectedGroupChannelStage
                extends ChildStage<ProdigyMXSelectedGroupChannelBuildingElement, ProdigyMXSelectedGroupChannelStageContent> {

        public ProdigyMXSelectedGroupChannelStage(VirtualDeviceFX virtualDeviceFX) {
                super(ProdigyMXSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX),
                                new ProdigyMXSelectedGroupChannelStageContent(virtualDeviceFX));
                setTitlePrefix("Selected Group");
        }

        @Override
        public void init() {
                super.init();

                setExpandable(true);
                setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
        }

}
