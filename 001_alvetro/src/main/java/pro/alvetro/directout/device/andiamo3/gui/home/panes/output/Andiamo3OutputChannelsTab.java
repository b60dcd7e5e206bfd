/*
 * Builds the output channel tab: it gets the facade for the home's virtual device and passes four
 * configurations, Analog, Madi1, Madi2 and Network, to the shared channels-tab base class.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.output;

import javafx.beans.property.SimpleIntegerProperty;

import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabConfiguration;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.Andiamo3ChannelsTab;

public class Andiamo3OutputChannelsTab extends Andiamo3ChannelsTab {

    public Andiamo3OutputChannelsTab(Andiamo3Home home) {
        super(home, MultiselectionType.OUTPUT);
        Andiamo3Facade facade = Andiamo3Facade.getInstance(home.getVirtualDeviceFX());
        // Each configuration takes this tab, a title, a number and the facade's output channel
        // list. The MADI and Network tabs take their valid-channel count from a facade property,
        // while Analog passes a "slots" string and a fixed property of 32 that never changes.
        init(
                Andiamo3TabConfiguration.create(this, "Analog", 1, "slots", facade.getSlotOutputChannels(), new SimpleIntegerProperty(32)),
                Andiamo3TabConfiguration.create(this, "Madi1", 2, facade.getMadi1OutputChannels(), facade.getMadiFacade(0).outputValidChannelsProperty()),
                Andiamo3TabConfiguration.create(this, "Madi2", 2, facade.getMadi2OutputChannels(), facade.getMadiFacade(1).outputValidChannelsProperty()),
                Andiamo3TabConfiguration.create(this, "Network", 4, facade.getNetworkOutputChannels(), facade.getNetworkFacade().outputValidChannelsProperty()));
    }
}
