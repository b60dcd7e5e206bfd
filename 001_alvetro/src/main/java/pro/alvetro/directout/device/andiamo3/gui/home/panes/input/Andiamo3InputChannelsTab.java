/*
 * Input side of the channels tab: it builds an input fader panel and registers four tab
 * configurations, for analog slots, MADI 1, MADI 2 and network inputs. Each configuration is
 * paired with that source's channel list from the device facade and a valid-channel count
 * property.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.input;

import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabConfiguration;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3ChannelsTab;

public class Andiamo3InputChannelsTab extends Andiamo3ChannelsTab {
	
	public Andiamo3InputChannelsTab(Andiamo3Home home) {
		super(home, MultiselectionType.INPUT);
		var facade = Andiamo3Facade.getInstance(home.getVirtualDeviceFX());
		// The analog tab uses a fixed count of 32 valid channels, while the MADI and network tabs
		// follow live properties from their facades.
		init(
				Andiamo3TabConfiguration.create(this, KEY_ANALOG, 1, "slots", facade.getSlotInputChannels(), new SimpleIntegerProperty(32)), 
				Andiamo3TabConfiguration.create(this, KEY_MADI_1, 2, facade.getMadi1InputChannels(), facade.getMadiFacade(0).inputValidChannelsProperty()), 
				Andiamo3TabConfiguration.create(this, KEY_MADI_2, 2, facade.getMadi2InputChannels(), facade.getMadiFacade(1).inputValidChannelsProperty()),
				Andiamo3TabConfiguration.create(this, KEY_NET, 4, facade.getNetworkInputChannels(), facade.getNetworkFacade().inputValidChannelsProperty())
				);
	
	}

}
