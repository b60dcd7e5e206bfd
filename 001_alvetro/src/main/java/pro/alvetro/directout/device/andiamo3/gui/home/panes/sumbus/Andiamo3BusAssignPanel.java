/*
 * Builds the summing-bus assignment grid, with the input channel groups of each device slot on one
 * axis and the 8 summing busses on the other. The constructor hands both group lists to the
 * routing-pane base. It then installs three pieces: a patch strategy that writes grid clicks to
 * the device, an Andiamo3BusAssignLinkToFX that reflects device state back into the grid, and a
 * bus-assign multi-selection strategy. Only after that does it call init() and hide the test-mode
 * button. Each group is a Tuple5 of two name properties, a valid-channel count, the channel list
 * and a tab key.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;

import org.reactfx.util.Tuple5;
import org.reactfx.util.Tuples;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.multiselection.BusAssignMultiSelectionStrategy;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3BusAssignPanel extends ChannelToChannelRoutingPane {

    private final Andiamo3BusAssignPatchStrategy patchStrategy;

    public Andiamo3BusAssignPanel(Andiamo3Home home) {
        // The group lists come from static helpers because they are needed as arguments to super,
        // before any instance state of this class exists.
        super(home.getVirtualDeviceFX(),
                32, 8,
                Andiamo3BusAssignPanel.getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                Andiamo3BusAssignPanel.getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX()));
        // virtualDeviceFX here is the inherited field, read after the super call; the strategy
        // takes its invalid-area service from the pane at this point.
        patchStrategy = new Andiamo3BusAssignPatchStrategy(this, virtualDeviceFX);
        this.getPatchPane().setPatchStrategy(patchStrategy);
        Andiamo3BusAssignLinkToFX linkToFX = new Andiamo3BusAssignLinkToFX();
        this.setLinkToFX(linkToFX);
        this.setVirtualDeviceFX(virtualDeviceFX);
        // Strategy, link and multi-selection strategy are all set before init() is called.
        this.getPatchPane().getMultiSelectionService().setStrategy(new BusAssignMultiSelectionStrategy());
        init();
        getPatchPane().getControls().hideTestModeButton();
    }

    /**
     * One tuple is added for each Andiamo3Facade.Slot value in enum declaration order, so the
     * order of the input groups in the grid follows the enum.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(
            VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result =
                new ArrayList<>();
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        for (Andiamo3Facade.Slot value : Andiamo3Facade.Slot.values()) {
            List<Andiamo3InputChannelFX> channels = null;
            SimpleIntegerProperty validChannels = null;
            TabKey tabKey = null;
            // A slot value not matched by any case still adds a tuple, with null channels, count
            // and tab key.
            switch (value) {
                case MADI1:
                    channels = andiamo3Facade.getMadi1InputChannels();
                    // MADI facades are indexed from 0, so MADI1 reads index 0 and MADI2 index 1,
                    // and their valid counts are the facades' own properties.
                    validChannels = andiamo3Facade.getMadiFacade(0).inputValidChannelsProperty();
                    tabKey = Andiamo3TabNames.Input.MADI1;
                    break;
                case MADI2:
                    channels = andiamo3Facade.getMadi2InputChannels();
                    validChannels = andiamo3Facade.getMadiFacade(1).inputValidChannelsProperty();
                    tabKey = Andiamo3TabNames.Input.MADI2;
                    break;
                case NETWORK:
                    channels = andiamo3Facade.getNetworkInputChannels();
                    validChannels = andiamo3Facade.getNetworkFacade().inputValidChannelsProperty();
                    tabKey = Andiamo3TabNames.Input.NETWORK;
                    break;
                case SLOTS:
                    channels = andiamo3Facade.getSlotInputChannels();
                    // The slot inputs get a new fixed property of 32 rather than a device-backed
                    // one, and they are shown under the analog input tab key.
                    validChannels = new SimpleIntegerProperty(32);
                    tabKey = Andiamo3TabNames.Input.ANALOG;
                    break;
                default:
            }
            // The slot description fills both name positions, each through its own new property.
            result.add(Tuples.t(new SimpleStringProperty(value.getDescription()),
                    new SimpleStringProperty(value.getDescription()), validChannels, channels, tabKey));
        }
        return result;
    }

    /**
     * A single group holds all summing busses with a fixed count of 8, tagged with the summing-bus
     * output key from ProdigyPatchNames.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(
            VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> result =
                new ArrayList<>();
        final List<Andiamo3SumBusChannelFX> summingBusses =
                Andiamo3Facade.getInstance(virtualDeviceFX).getSummingBusses();
        // One property object fills both name positions, unlike the input groups, which create
        // two.
        final SimpleStringProperty busNameProperty = new SimpleStringProperty("Bus");
        result.add(Tuples.t(busNameProperty, busNameProperty, new SimpleIntegerProperty(8), summingBusses,
                ProdigyPatchNames.Output.SUMMING_BUS));
        return result;
    }
}
