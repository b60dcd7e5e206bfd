/*
 * Builds the hardware-input monitoring selector for the MX device. It creates one toggle button
 * for each 64-channel slot of six networks (four slots each) and one button for each of two MADI
 * inputs, 26 in all. Each button comes from a MonitoringSelectorSource that wraps a channel list
 * and bindings derived from the facade's valid-channel count. Sources go into the inherited
 * sources list and buttons into sourceButtons in the same order. Network buttons sit in 2x2 grids
 * under a bound slot name, and the networks fill a two-column grid above a separator and two
 * full-width MADI rows.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.NumberBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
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

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringSelectorHwIO extends BasicProdigyMXMonitoringSelector {

    public ProdigyMXMonitoringSelectorHwIO(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // 6 networks x 4 slots + 2 MADI sources
        sourceButtons = new ToggleButton[26];


        // The inherited listener is detached before sources are filled, so the add calls below do
        // not reach it. Each button is instead created and stored explicitly through
        // getSourceButtonFromSelectorSource.
        sources.removeListener(sourcesListener);

        // Running index into sourceButtons across both loops: network slots take 0 to 23 in
        // network-then-slot order, and the MADI inputs take 24 and 25.
        int flattenIdx = 0;

        Region[] netNodes = new Region[6];
        for (int netIdx = 0; netIdx < 6; netIdx++) {
            ProdigyMXNetworkFacade networkFacade = facade.getNetworkFacade(netIdx);
            // Each network's channel list is cut into four 64-channel sublists below, so it must
            // hold at least 256 entries or subList throws.
            List<ProdigyMXInputChannelFX> channels = facade.getNetworkInputChannels(netIdx);
            IntegerProperty validChannels = networkFacade.inputValidChannelsProperty();

            GridPane gridPane = new GridPane();
            gridPane.setAlignment(Pos.CENTER);
            gridPane.setHgap(2.0);
            gridPane.setVgap(2.0);

            for (int slot = 0; slot < 4; slot++) {

                // Slot label from the letter offset: slot 0 gives "A" and slot 3 gives "D".
                String text = "" + (char) ((char) 'A' + (char) slot);
                int from = slot * 64;
                int to = from + 64;
                // Valid channels that fall in this slot, capped at 64 but not floored at zero:
                // with 100 valid channels, slot A gets 64, slot B 36 and slot C -28.
                NumberBinding mySlotValid = Bindings.min(validChannels.subtract(from), 64);

                MonitoringSelectorSource<ProdigyMXInputChannelFX> selectorSource = new MonitoringSelectorSource<>(text,
                        channels.subList(from, to),

                        Bindings.createBooleanBinding(() -> {
                            // True when the valid count is at most this slot's first index, so
                            // none of its channels is valid: with 100 valid channels it is false
                            // for A and B and true for C and D.
                            int validNow = validChannels.get();
                            return validNow <= from;
                        }, validChannels),

                        mySlotValid
                );

                sources.add(selectorSource);

                ToggleButton sourceButton = getSourceButtonFromSelectorSource(selectorSource);
                sourceButtons[flattenIdx++] = sourceButton;
                GUIHelper.setPrefSize(sourceButton, 35.0, 35.0);

                // Slots A and B form the top row of the network's 2x2 grid, and C and D the bottom
                // row.
                int col = slot % 2;
                int row = slot / 2;

                GridPaneUtilities.replaceNode(gridPane, sourceButton, col, row);
            }

            int slotNameIdx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(netIdx);
            ProdigySlotNameFacade slotNameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

            Label label = new Label("-");
            label.setFont(FontManager.getFont("Arial", 14));
            label.textProperty().bind(slotNameFacade.nameProperty());
            label.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

            VBox vBox = new VBox(2.5,
                    new StackPane(label),
                    gridPane
            );
            GUIHelper.setPrefWidth(vBox, 80.0);
            vBox.setAlignment(Pos.CENTER);

            netNodes[netIdx] = vBox;
        }


        Region[] madiNodes = new Region[2];
        for (int madiIdx = 0; madiIdx < 2; madiIdx++) {

            List<ProdigyMXInputChannelFX> channels = facade.getMadiInputChannels(madiIdx);
            ProdigyMXMadiFacade madiFacade = facade.getMadiFacade(madiIdx);
            IntegerProperty validChannels = madiFacade.inputValidChannelsProperty();

            // MADI inputs continue the channel-type numbering after the six networks, so MADI 0
            // and 1 are looked up as types 6 and 7.
            int slotNameIdx = ProdigySlotsNamesFacade.fromMXChannelTypeToSlotIndex(madiIdx + 6);
            ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

            // Unlike a network slot, each MADI source is named by the live slot name and covers
            // its whole channel list. It also gets the raw valid count and a flag that is true
            // when that count is zero or less.
            MonitoringSelectorSource<ProdigyMXInputChannelFX> selectorSource = new MonitoringSelectorSource<>(
                    nameFacade.nameProperty(),
                    channels,

                    validChannels.lessThanOrEqualTo(0),
                    validChannels
            );

            sources.add(selectorSource);

            ToggleButton sourceButton = getSourceButtonFromSelectorSource(selectorSource);
            sourceButton.setMaxSize(Double.MAX_VALUE, 45.0);
            sourceButtons[flattenIdx++] = sourceButton;

            madiNodes[madiIdx] = sourceButton;
        }

        GridPane hwSourcesGrid = new GridPane();
        GUIHelper.setPrefWidth(hwSourcesGrid, 170.0);
        hwSourcesGrid.setHgap(5.0);
        hwSourcesGrid.setMaxHeight(Double.MAX_VALUE);

        for (int i = 0; i < netNodes.length; i++) {
            Region netNode = netNodes[i];

            // The six networks fill rows 0 to 2 in two columns, with even indices on the left.
            int col = i % 2;
            int row = i / 2;

            GridPaneUtilities.replaceNode(hwSourcesGrid, netNode, col, row);
        }

        // The separator takes row 3 (6 / 2) and spans both columns; the MADI buttons then take
        // rows 4 and 5.
        GridPaneUtilities.replaceNode(hwSourcesGrid, new Separator(Orientation.HORIZONTAL), 0, netNodes.length / 2, 2, 1);

        for (int i = 0; i < madiNodes.length; i++) {
            Region madiNode = madiNodes[i];

            GridPaneUtilities.replaceNode(hwSourcesGrid, madiNode, 0, i + (netNodes.length / 2) + 1, 2, 1);
        }

        GridPaneUtilities.replaceNode(grid, hwSourcesGrid, 0, 0);



        // Constraints are added the first time the control is shown, when all nodes are placed and
        // the grid counts six rows and two columns.
        Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue != null && newValue) {
                    int rowCount = hwSourcesGrid.getRowCount();

                    for (int i = 0; i < rowCount; i++) {
                        // Every row and column gets Priority.ALWAYS growth, centred alignment and
                        // fill, so the grid stretches evenly.
                        RowConstraints rowConstraints = new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.CENTER, true);
                        hwSourcesGrid.getRowConstraints().add(rowConstraints);
                    }

                    int columnCount = hwSourcesGrid.getColumnCount();

                    for (int i = 0; i < columnCount; i++) {
                        ColumnConstraints columnConstraints = new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true);
                        hwSourcesGrid.getColumnConstraints().add(columnConstraints);
                    }

                    // Removing the listener after the first show stops later shows from appending
                    // the constraints again.
                    showingProperty.removeListener(this);
                }
            }
        });

        // Destination setup runs last, after all sources and the layout are built.
        initDestinations();
    }

}
