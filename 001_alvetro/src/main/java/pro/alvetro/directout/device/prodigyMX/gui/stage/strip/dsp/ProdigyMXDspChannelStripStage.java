/*
 * Child window for a DSP channel strip: it pairs the building element with its content, sets the
 * title prefix to "Channel Strip", and once the base init has run, makes the window expandable
 * with the FIT_MAX_SIZE policy.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class ProdigyMXDspChannelStripStage extends ChildStage<ProdigyMXDspChannelStripBuildingElement, ProdigyMXDspChannelStripStageContent> {
	public ProdigyMXDspChannelStripStage(ProdigyMXDspChannelStripBuildingElement stripBuildingElement, ProdigyMXDspChannelStripStageContent childStageContent) {
		super(stripBuildingElement, childStageContent);

		setTitlePrefix("Channel Strip");
	}

	@Override
	public void init() {
		// The expand settings are applied only after the base init returns.
		super.init();

		setExpandable(true);
		setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
	}
}
