/*
 * Child stage that shows the selected DSP channel of one device. The constructor pairs the
 * device's shared building element with a new content pane and sets the title prefix. After the
 * parent setup in init, the stage is made expandable with the FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSelectedDspChannelStage
                extends ChildStage<ProdigyMXSelectedDspChannelBuildingElement, ProdigyMXSelectedDspChannelStageContent> {

        public ProdigyMXSelectedDspChannelStage(VirtualDeviceFX virtualDeviceFX) {
                super(ProdigyMXSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX),
                                new ProdigyMXSelectedDspChannelStageContent(virtualDeviceFX));
                setTitlePrefix("Selected Channel");
        }

        @Override
        public void init() {
                super.init();

                setExpandable(true);
                setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
        }

}
