/*
 * Builds the Andiamo 3 routing matrix: a channel-to-channel grid of ROWS by COLS whose input and
 * output groups come from the device facade. The constructor hands the superclass the group lists
 * built by the two static helpers. It then installs a patch strategy that writes clicks to routing
 * values and a link that mirrors routing values back to the grid, and finally calls init. Each
 * group is a tuple of label (given twice), channel count property, channel list and tab key.
 * Counts taken from facades are live properties, so a group resizes when the device reports a
 * different number of valid channels.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.matrix;

import static org.reactfx.util.Tuples.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;

import org.reactfx.util.Tuple5;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.MadiRedundancyMode;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3PatchNames;
import pro.alvetro.directout.device.andiamo3.gui.controls.disable.Andiamo3MatrixDisablePane;
import pro.alvetro.directout.device.andiamo3.gui.controls.text.Andiamo3MadiRedundancyText;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3MatrixPane extends ChannelToChannelRoutingPane {

    private static final int ROWS = 32;
    private static final int COLS = 48;

    private final Andiamo3PatchStrategy patchStrategy;

    public Andiamo3MatrixPane(Andiamo3Home home) {
        super(home.getVirtualDeviceFX(),
                ROWS,
                COLS,
                getInputChannelsNameSizeAndList(home.getVirtualDeviceFX()),
                getOutputChannelsNameSizeAndList(home.getVirtualDeviceFX())
        );

        // Built after super() has run, because the strategy reads the patch pane from this pane.
        this.patchStrategy = new Andiamo3PatchStrategy(this, home.getVirtualDeviceFX());
        getPatchPane().setPatchStrategy(patchStrategy);
        setLinkToFX(new Andiamo3LinkToFX());
        setVirtualDeviceFX(virtualDeviceFX);
        // Runs last, once the patch strategy and link are both in place.
        init();
    }

    @Override
    public void init() {
        super.init();

        Andiamo3MadiRedundancyText madiRedundancyText = new Andiamo3MadiRedundancyText(virtualDeviceFX);
        // Unmanaged, so the parent's layout leaves the fixed position at 815, 22 as set below.
        madiRedundancyText.setManaged(false);
        madiRedundancyText.setLayoutX(815);
        madiRedundancyText.setLayoutY(22);
        madiRedundancyText.setStyle("-fx-fill: -alvetro-accent-orange; -fx-font-size: 14px;");
        getChildren().add(madiRedundancyText);
        // Added last, so in JavaFX child order it is drawn above the grid and the redundancy text.
        getChildren().add(new Andiamo3MatrixDisablePane(virtualDeviceFX));
    }

    /**
     * Input groups in order: Analog with a fixed 32, MADI 1, MADI 2, NETWORK, and SUM BUS with a
     * fixed 8.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getInputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> elements = new ArrayList<>();
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        var analogStringProperty = new SimpleStringProperty("Analog");
        elements.add(t(analogStringProperty, analogStringProperty, new SimpleIntegerProperty(32), facade.getSlotInputChannels(), Andiamo3PatchNames.Input.ANALOG));

        var madi1StringProperty = new SimpleStringProperty("MADI 1");
        elements.add(t(madi1StringProperty, madi1StringProperty, facade.getMadiFacade(0).inputValidChannelsProperty(), facade.getMadi1InputChannels(), Andiamo3PatchNames.Input.MADI1));

        var madi2StringProperty = new SimpleStringProperty("MADI 2");
        // MADI 2 shows no channels while MADI redundancy is on
        SimpleIntegerProperty madi2Channels = new SimpleIntegerProperty(0);
        // Recomputed when either the redundancy mode or MADI 2's valid count changes; with
        // redundancy ON the count is 0, otherwise it follows the MADI 2 facade, for example 64
        // valid channels gives 64.
        madi2Channels.bind(Bindings.createIntegerBinding(() -> {
            MadiRedundancyMode currentMode = facade.getCombinedMadiRedMode();
            if (Objects.equals(currentMode, MadiRedundancyMode.ON)) return 0;
            return facade.getMadiFacade(1).getInputValidChannels();
        }, facade.combinedMadiRedModeProperty(), facade.getMadiFacade(1).inputValidChannelsProperty()));
        elements.add(t(madi2StringProperty, madi2StringProperty, madi2Channels, facade.getMadi2InputChannels(), Andiamo3PatchNames.Input.MADI2));

        var networkStringProperty = new SimpleStringProperty("NETWORK");
        elements.add(t(networkStringProperty, networkStringProperty, facade.getNetworkFacade().inputValidChannelsProperty(), facade.getNetworkInputChannels(), Andiamo3PatchNames.Input.NETWORK));

        var sumbusStringProperty = new SimpleStringProperty("SUM BUS");
        // SUM BUS is the only group given a null tab key.
        elements.add(t(sumbusStringProperty, sumbusStringProperty, new SimpleIntegerProperty(8), facade.getSummingBusses(), null));

        return elements;
    }

    /**
     * Output groups follow the same order as the inputs but stop at NETWORK, with no SUM BUS
     * group.
     */
    private static List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> getOutputChannelsNameSizeAndList(VirtualDeviceFX virtualDeviceFX) {
        List<Tuple5<ObservableStringValue, ObservableStringValue, SimpleIntegerProperty, List<? extends ChannelFX>, TabKey>> elements = new ArrayList<>();
        Andiamo3Facade facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        var analogStringProperty = new SimpleStringProperty("Analog");
        // The Analog output count is fixed at 32, as on the input side.
        elements.add(t(analogStringProperty, analogStringProperty, new SimpleIntegerProperty(32), facade.getSlotOutputChannels(), Andiamo3PatchNames.Output.ANALOG));

        var madi1StringProperty = new SimpleStringProperty("MADI 1");
        elements.add(t(madi1StringProperty, madi1StringProperty, facade.getMadiFacade(0).outputValidChannelsProperty(), facade.getMadi1OutputChannels(), Andiamo3PatchNames.Output.MADI1));

        var madi2StringProperty = new SimpleStringProperty("MADI 2");
        // MADI 2 shows no channels while MADI redundancy is on
        SimpleIntegerProperty madi2Channels = new SimpleIntegerProperty(0);
        madi2Channels.bind(Bindings.createIntegerBinding(() -> {
            MadiRedundancyMode currentMode = facade.getCombinedMadiRedMode();
            if (Objects.equals(currentMode, MadiRedundancyMode.ON)) return 0;
            return facade.getMadiFacade(1).getOutputValidChannels();
        }, facade.combinedMadiRedModeProperty(), facade.getMadiFacade(1).outputValidChannelsProperty()));
        elements.add(t(madi2StringProperty, madi2StringProperty, madi2Channels, facade.getMadi2OutputChannels(), Andiamo3PatchNames.Output.MADI2));

        var networkStringProperty = new SimpleStringProperty("NETWORK");
        elements.add(t(networkStringProperty, networkStringProperty, facade.getNetworkFacade().outputValidChannelsProperty(), facade.getNetworkOutputChannels(), Andiamo3PatchNames.Output.NETWORK));

        return elements;
    }
}
