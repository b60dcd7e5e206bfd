/*
 * Configures the device's output-channel tab by giving the shared parent this device's fader class
 * and source-label updater. It then registers three tabs, one each for output channel types at
 * list indices 8, 9 and 10. Each tab is tied to that type's validChannels property. The output
 * type list must have at least 11 entries, or get throws IndexOutOfBoundsException.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.channels;

import java.util.List;

import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.device.prodigyMC.gui.controls.sources.ProdigyMCSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyOutputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCOutputChannelsTab extends ProdigyOutputChannelsTab {
	public ProdigyMCOutputChannelsTab(ProdigyHome home) {
		super(
				home, 
				ProdigyMCLineFader.class, 
				ProdigyMCSourceLabelSelectorHelper::updateSources);

		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();

		// The third argument of each configuration matches the list index whose validChannels
		// property it receives, so the two must change together.
		init(
				ProdigyTabConfiguration.create(this, "Madi1", 8, channelTypeOutList.get(8).validChannelsProperty(), 2),
				ProdigyTabConfiguration.create(this, "Madi2", 9, channelTypeOutList.get(9).validChannelsProperty(), 2),
				ProdigyTabConfiguration.create(this, "Network", 10, channelTypeOutList.get(10).validChannelsProperty(), 4, "network1")
			);
	}
}
