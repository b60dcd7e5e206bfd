/*
 * Sets up the input channels tab for the MP home by handing four tab configurations to the
 * inherited init once the superclass constructor has run.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.channels;

import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyInputChannelsTab;
import pro.alvetro.directout.gui.prodigy.panels.channels.ProdigyTabConfiguration;

public class ProdigyMPInputChannelsTab extends ProdigyInputChannelsTab {
	
	public ProdigyMPInputChannelsTab(ProdigyMPHome home) {
		super(home);
		// The array holds two Madi entries and two Network entries, each built with this tab and
		// two integer settings.
		init(new ProdigyTabConfiguration[] {
				new ProdigyTabConfiguration(this, "Madi1", 4, 2),
				new ProdigyTabConfiguration(this, "Madi2", 5, 2),
				new ProdigyTabConfiguration(this, "Network1", 6, 4),
				new ProdigyTabConfiguration(this, "Network2", 7, 4),
		});
	}
	
}
