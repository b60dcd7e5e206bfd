/*
 * A child stage that shows a device's selected DSP channel. It pairs the cached building element
 * for the device with new content, and the window can expand up to its maximum size.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSelectedDspChannelStage extends ChildStage<MavenSelectedDspChannelBuildingElement, MavenSelectedDspChannelStageContent> {

	public MavenSelectedDspChannelStage(VirtualDeviceFX virtualDeviceFX) {
		// Each stage gets new content, but the building element is the one shared per device.
		super(MavenSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), new MavenSelectedDspChannelStageContent(virtualDeviceFX));
		setTitlePrefix("Selected Channel");
	}

	@Override
	public void init() {
		super.init();
		// Expansion settings are applied after the base init.
		setExpandable(true);
		setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
	}

}
