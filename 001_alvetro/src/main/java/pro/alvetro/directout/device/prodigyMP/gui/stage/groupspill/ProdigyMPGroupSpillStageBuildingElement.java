/*
 * Fixes the group channel type of the shared group spill building element to
 * ProdigyMPGroupChannelFX; it adds no state or behaviour of its own.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;

import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class ProdigyMPGroupSpillStageBuildingElement extends ProdigyGroupSpillStageBuildingElement<ProdigyMPGroupChannelFX> {

	public ProdigyMPGroupSpillStageBuildingElement(ProdigyMPGroupChannelFX groupChannelFX) {
		super(groupChannelFX);
	}
}
