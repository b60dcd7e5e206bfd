/*
 * Builds the monitoring selector panel for a ProdigyMX device. The constructor turns six network
 * inputs, each split into four 64-channel slots, and two MADI inputs into 26 source buttons laid
 * out in one grid. It also sets up four destinations: two phones and two built by
 * ProdigyMXMonitoringSelectorDestination. applyPatch writes routing ordinals for the selected
 * destination's left and right outputs through the routing facade, then asks the monitor patch
 * helper to patch the matching monitoring source. The status methods read those routing values
 * back to find which input feeds each output; routingFacade and monitorPatchHelper are assigned
 * only in init, and these methods depend on them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Separator;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.reactfx.value.Val;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelector;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorDestination;
import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.controller.ProdigyMXMonitorPatchHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStereoFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringSelector extends MonitoringSelector {

    private ProdigyMXRoutingFacade routingFacade;
    private ProdigyMXMonitorPatchHelper monitorPatchHelper;

    public ProdigyMXMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyStereoFader.class);

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // Six networks times four slots gives 24 buttons, and the two MADI inputs add two more,
        // for 26 in total.
        sourceButtons = new ToggleButton[26];

        //transfer sources data
        sources.removeListener(sourcesListener); // One-Time Action

        // Running index into sourceButtons: network slots fill 0 to 23 in network-then-slot order,
        // and MADI buttons take 24 and 25.
        int flattenIdx = 0;
        Region[] netNodes = new Region[6];
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            ProdigyMXNetworkFacade networkFacade = facade.getNetworkFacade(netIdx);
            List<ProdigyMXInputChannelFX> channels = facade.getNetworkInputChannels(netIdx);
            IntegerProperty validChannels = networkFacade.inputValidChannelsProperty();
            GridPane gridPane = new GridPane();
            gridPane.setAlignment(Pos.CENTER);
            gridPane.setHgap(2);
            gridPane.setVgap(2);

            for (int slot = 0; slot < 4; slot++) {
                int finalSlot = slot;

                // Slot 0 to 3 gives the letters A to D for the button text.
                String text = "" + (char) ('A' + ((char) slot));

                // Each slot covers 64 consecutive channels of the network list; for example, slot
                // 2 covers sublist indices 128 to 191.
                int from = slot * 64;
                int to = from + 64;
                // Number of channels in this slot that fall within the valid count. With 150 valid
                // channels, slot 2 gives min(22, 64) = 22, while slot 3 gives min(-42, 64) = -42,
                // so slots past the valid range yield a negative count.
                NumberBinding mySlotValid = Bindings.min(validChannels.subtract(from), 64);

                MonitoringSelectorSource<ProdigyMXInputChannelFX> selectorSource = new MonitoringSelectorSource<>(text, channels.subList(from, to),
                        Bindings.createBooleanBinding(() -> {
                            // The flag is true for every slot at or beyond the number of full
                            // 64-channel blocks. With 150 valid channels the block is 2, so slots
                            // 2 and 3 are true and slots 0 and 1 are false.
                            final int validNow = validChannels.get();
                            int block = validNow / 64;
                            return finalSlot >= block;

                        }, validChannels),
                        mySlotValid
                );
                sources.add(selectorSource);
                ToggleButton sourceButton = getSourceButtonFromSelectorSource(selectorSource);
                sourceButtons[flattenIdx++] = sourceButton;
                GUIHelper.setPrefSize(sourceButton, 35,35);
                // Places the four slot buttons in a 2x2 grid: A at (0,0), B at (1,0), C at (0,1),
                // D at (1,1).
                int col = slot % 2;
                int row = slot / 2;
                GridPaneUtilities.replaceNode(gridPane, sourceButton, col, row);
            }
            // Maps the network index to its slot-name index; the label below is bound to that
            // name, so renaming the slot updates it live.
            int slotNameIdx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(netIdx);

            ProdigySlotNameFacade slotNameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
            Label label = new Label("-");
            label.setFont(FontManager.getFont("Arial", 14));
            label.textProperty().bind(slotNameFacade.nameProperty());
            label.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);
            VBox vBox = new VBox( 2.5, new StackPane(label), gridPane);
            GUIHelper.setPrefWidth(vBox, 80);
            vBox.setAlignment(Pos.CENTER);
            netNodes[netIdx] = vBox;

        }

        Region[] madiNodes = new Region[2];
        for (int madiIdx = 0; madiIdx < 2; madiIdx++) {
            List<ProdigyMXInputChannelFX> channels = facade.getMadiInputChannels(madiIdx);
            ProdigyMXMadiFacade madiFacade = facade.getMadiFacade(madiIdx);
            IntegerProperty validChannels = madiFacade.inputValidChannelsProperty();
            // MADI inputs use channel-type indices 6 and 7, right after the six networks.
            int slotNameIdx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(madiIdx + 6);

            ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

            // A MADI input is one source covering its whole channel list; its text follows the
            // slot name, and its flag is true while no channel is valid.
            MonitoringSelectorSource<ProdigyMXInputChannelFX> selectorSource = new MonitoringSelectorSource<>(nameFacade.nameProperty(),
                    channels, validChannels.lessThanOrEqualTo(0), validChannels);
            sources.add(selectorSource);

            ToggleButton sourceButton = getSourceButtonFromSelectorSource(selectorSource);
            // The unbounded max width lets the button fill the two-column span it gets in the
            // hardware grid.
            sourceButton.setMaxSize(Double.MAX_VALUE, 45);
            sourceButtons[flattenIdx++] = sourceButton;
            madiNodes[madiIdx] = sourceButton;

        }

        //build Hardware sources
        GridPane hwSourcesGrid = new GridPane();
        hwSourcesGrid.setHgap(5);
        hwSourcesGrid.setMaxHeight(Double.MAX_VALUE);

        // The six network blocks form three rows of two columns; for example, network 3 goes to
        // column 1, row 1.
        for (int i = 0; i < netNodes.length; i++) {
            Region netNode = netNodes[i];
            int col = i % 2;
            int row = i / 2;
            GridPaneUtilities.replaceNode(hwSourcesGrid, netNode, col, row);
        }
        // The separator goes in row 3 (6 / 2) and spans both columns; the MADI buttons then go in
        // rows 4 and 5.
        GridPaneUtilities.replaceNode(hwSourcesGrid, new Separator(Orientation.HORIZONTAL), 0, netNodes.length / 2, 2, 1);
        for (int i = 0; i < madiNodes.length; i++) {
            Region madiNode = madiNodes[i];
            GridPaneUtilities.replaceNode(hwSourcesGrid, madiNode, 0, i + netNodes.length / 2 + 1, 2, 1);
        }

        GridPaneUtilities.replaceNode(grid, hwSourcesGrid, 0, 0);

        //finally set all to ALWAYS to take all available space
        final Val<Boolean> showingProperty = Val.showingProperty(this);
        // The first time the panel is shown, this adds one growing, filling constraint per
        // existing row and column. It then removes itself, so later shows do not append duplicate
        // constraints.
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Guards against a null value from the showing property as well as a false one.
                if (newValue != null && newValue) {
                    int rowCount = hwSourcesGrid.getRowCount();
                    for (int i = 0; i < rowCount; i++) {
                        RowConstraints rowConstraints = new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.CENTER, true);
                        hwSourcesGrid.getRowConstraints().add(rowConstraints);
                    }
                    int columnCount = hwSourcesGrid.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        ColumnConstraints columnConstraints = new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true);
                        hwSourcesGrid.getColumnConstraints().add(columnConstraints);
                    }
                    showingProperty.removeListener(this);
                }
            }
        });

        //build up destinations
        List<ProdigyMXOutputChannelFX> phones1 = facade.getPhones1();
        List<ProdigyMXOutputChannelFX> phones2 = facade.getPhones2();

        PropertyFX phones1RoutingSource = virtualDeviceFX.getProperty("phones1RoutingSource");
        PropertyFX phones2RoutingSource = virtualDeviceFX.getProperty("phones2RoutingSource");


        // Phones1 uses the first two output channels of its list as the left and right outputs.
        MonitoringSelectorDestination phones1Destination = new MonitoringSelectorDestination("Phones1", virtualDeviceFX.getProperty("phones1Stereo"),
                phones1.get(0), phones1.get(1));

        // Phones1 counts as linked whenever its routing source code maps to anything other than
        // PHONES1; the linked-to text shows that source's description and updates with the
        // property.
        phones1Destination.setLinkedCondition(Bindings.createBooleanBinding(()-> {
            Integer code = phones1RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, ProdigyData.MonitoringSource.PHONES1);
        }, phones1RoutingSource.valueProperty()));

        phones1Destination.linkedToTextProperty().bind(Bindings.createStringBinding(()-> {
            Integer code = phones1RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, phones1RoutingSource.valueProperty()));

        MonitoringSelectorDestination phones2Destination = new MonitoringSelectorDestination("Phones2", virtualDeviceFX.getProperty("phones1Stereo"),
                phones2.get(0), phones2.get(1));

        // Same pattern as Phones1: linked unless the code maps to PHONES2.
        phones2Destination.setLinkedCondition(Bindings.createBooleanBinding(()-> {
            Integer code = phones2RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
            return !Objects.equals(fromCode, ProdigyData.MonitoringSource.PHONES2);
        }, phones2RoutingSource.valueProperty()));

        phones2Destination.linkedToTextProperty().bind(Bindings.createStringBinding(()-> {
            Integer code = phones2RoutingSource.getValue(Integer.class);
            ProdigyData.MonitoringSource fromCode = ProdigyData.MonitoringSource.getFromCode(code);
            return fromCode.getDescription();
        }, phones2RoutingSource.valueProperty()));

        // The order here is the destination order the selector works with: the two phones first,
        // then the two indexed destinations 0 and 1.
        getDestinations().setAll(phones1Destination, phones2Destination, new ProdigyMXMonitoringSelectorDestination(virtualDeviceFX, 0),
                new ProdigyMXMonitoringSelectorDestination(virtualDeviceFX, 1));
    }

    @Override
    protected void init() {
        // Both helpers are created here rather than in the constructor; the routing and patch
        // methods below use them.
        monitorPatchHelper = new ProdigyMXMonitorPatchHelper(virtualDeviceFX);
        routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
    }


    @SuppressWarnings("Duplicates")
    protected ChannelFX getChannelInLeft() {
        MonitoringSelectorDestination destination = this.getSelectedDestination();
        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        return getChannelInFX(channelOutLeft);
    }

    @SuppressWarnings("Duplicates")
    protected ChannelFX getChannelInRight() {
        MonitoringSelectorDestination destination = this.getSelectedDestination();
        ChannelFX channelOutRight = destination.getChannelOutRight();
        return getChannelInFX(channelOutRight);
    }

    /**
     * The routing value of an output holds an Integer ordinal, which the routing facade maps back
     * to the source channel.
     */
    private ChannelFX getChannelInFX(ChannelFX channelOut) {
        ValueFX destination = routingFacade.getRoutingValue(channelOut);
        Integer value = destination.getValue(Integer.class);
        return routingFacade.getSourceFromOrdinal(value);
    }

    @SuppressWarnings("Duplicates")
    @Override
    protected void addListenerForUpdateStatus() {
        // Registers one listener per routed output. Each listener reacts only when its output is
        // the left or right output of the currently selected destination, compared by identity.
        for (Map.Entry<ChannelFX, ValueFX> channelFXValueFXEntry : routingFacade.getDestinationToRouting().entrySet()) {
            InvalidationListener invalidationListener = observable -> {
                ChannelFX key = channelFXValueFXEntry.getKey();
                if (key != getSelectedDestination().getChannelOutLeft() && key != getSelectedDestination().getChannelOutRight()) {
                    return;
                }
                updateStatus();
            };
            // A WeakInvalidationListener holds the lambda only weakly, so this strong reference
            // keeps the lambda from being collected and the updates from silently stopping.
            storeStrongReference(invalidationListener);
            channelFXValueFXEntry.getValue().valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }
    }

    @Override
    protected int getChannelInFlattenIdx(ChannelFX channelFX) {
        // The flatten index is the channel's position in the facade's full input list; indexOf
        // gives -1 for a channel that is not in that list.
        List<ProdigyMXInputChannelFX> inputChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels();
        return inputChannels.indexOf(channelFX);
    }

    @Override
    protected void applyPatch() {

        MonitoringSelectorSource<?> source = getSelectedSource();
        int channel = getSelectedChannel();

        MonitoringSelectorDestination destination = this.getSelectedDestination();

        // Highest valid index into the source's channel list, used to clamp the computed indices.
        int size = source.getChannelList().size() -1;

        ChannelFX channelInLeft;
        ChannelFX channelInRight;

        // In stereo mode, the selected channel (apparently 1-based, given the mono branch) is
        // turned into the 0-based index of its odd/even pair's first member. Channel 5 gives index
        // 4 and channel 6 also gives 4, so both select the pair at indices 4 and 5. Both indices
        // are clamped to the list end.
        if (destination.getMonoStereoProperty().getValue().equals(true)) {
            //stereo
            if (channel % 2 == 0) {
                channel -= 2;
            } else {
                channel -= 1;
            }
            channelInLeft = source.getChannelList().get(StrictMath.min(channel, size));
            channelInRight = source.getChannelList().get(StrictMath.min(channel + 1, size));

        } else {
            //mono
            channelInLeft = source.getChannelList().get(StrictMath.min(channel - 1, size));
            // In mono mode the selected channel drives both outputs; for example, channel 1 gives
            // index 0 for left and right alike.
            channelInRight = channelInLeft;
        }

        ChannelFX channelOutLeft = destination.getChannelOutLeft();
        ValueFX destinationLeft = routingFacade.getRoutingValue(channelOutLeft);
        // The left output is routed by writing the source's default ordinal into the destination's
        // routing value; the right output below is routed the same way.
        int defaultSourceOrdinalLeft = routingFacade.getDefaultOrdinalFromSource(channelInLeft);
        destinationLeft.setValue(defaultSourceOrdinalLeft);

        ChannelFX channelOutRight = destination.getChannelOutRight();
        ValueFX destinationRight = routingFacade.getRoutingValue(channelOutRight);
        int defaultSourceOrdinalRight = routingFacade.getDefaultOrdinalFromSource(channelInRight);
        destinationRight.setValue(defaultSourceOrdinalRight);

        String description = destination.getName();
        // The destination name in upper case is looked up as a monitoring source description; for
        // example, "Phones1" becomes "PHONES1".
        ProdigyData.MonitoringSource monitoringSource = ProdigyData.MonitoringSource.getFromDescription(description.toUpperCase());
        monitorPatchHelper.patchFromSource(monitoringSource);
    }

    @Override
    protected void setLabel(Label label, ChannelFX sourceChannel) {
        // The text is unbound first because JavaFX throws when setText is called on a bound
        // property.
        label.textProperty().unbind();
        if (sourceChannel == null) {
            label.setText("Unpatched");
            return;
        }

        //recover source
        for (MonitoringSelectorSource<?> source : this.getSources()) {
            // The first source whose list contains the channel wins. The label shows the 1-based
            // position within that source plus the channel's live label; for example, index 3
            // gives "4 - " followed by the label. If no source contains the channel, the label
            // keeps its previous text, now unbound.
            final int idx = source.getChannelList().indexOf(sourceChannel);
            if (idx != -1) {
                label.textProperty().bind(Bindings.concat(idx + 1, " - ", sourceChannel.labelProperty()));
                break;
            }
        }
    }

}
