/*
 * Building element for an MX group spill window, typed to the MX group channel and passing that
 * channel to the shared parent.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.group;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class ProdigyMXGroupSpillStageBuildingElement extends ProdigyGroupSpillStageBuildingElement<ProdigyMXGroupChannelFX> {

	public ProdigyMXGroupSpillStageBuildingElement(ProdigyMXGroupChannelFX groupChannelFX) {
		super(groupChannelFX);
	}
}
