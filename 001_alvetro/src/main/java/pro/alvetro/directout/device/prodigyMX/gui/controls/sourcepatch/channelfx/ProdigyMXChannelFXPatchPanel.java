/*
 * Provides a popup panel for choosing the source routed to one channel. init fills the network,
 * MADI, generator and DSP grids with clickable meter panes, each showing one block of source
 * channels. Clicking a pane builds a SourcePatchFadersPanel for that block, stores it in
 * fadersPane and binds selectedChannel to its selection; while a faders panel is shown, the grids
 * are hidden and only the back button is visible. Once a channel is selected, its default ordinal
 * is written as the routing value of the patched channel and the window closes. The unassign
 * button writes -1, and the switch button stores the context-menu preference and reopens the
 * choice as a context menu.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.channelfx;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.ProdigyMXSourcePatchGUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceHelper;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.moseyec.sourcepatch.ProdigySourceSelectionMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXChannelFXPatchPanel extends RefsStackPane {

    //***************** CONSTANTS *****************//

    private static final double HEIGHT_DEFAULT = 82;
    /**
     * Also used as the preferred width of each network block pane, so a 2x2 grid of the small
     * 41-pixel meters fills the same width as one default meter.
     */
    private static final double WIDTH_DEFAULT = 82;
    private static final double SPACING_DEFAULT = 2;
    private static final double LED_MARGIN_DEFAULT = 2;


    //***************** FXML *****************//

    @FXML
    protected StackPane dump;

    /**
     * Holds the source grids; its visibility is bound so it shows only while no faders panel is
     * set.
     */
    @FXML
    protected VBox content;

    @FXML
    protected Button backBtn;

    @FXML
    protected Button unassignBtn;

    @FXML
    protected Button switchBtn;

    /**
     * Cells are placed by slot name index, three columns per row; see setupNetworkSource.
     */
    @FXML
    protected GridPane networkGrid;

    @FXML
    protected GridPane madiGrid;

    @FXML
    protected GridPane otherGrid;

    @FXML
    protected GridPane dspGrid;

    @FXML
    protected Label headerLabel;


    //***************** PROPERTIES *****************//

    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane = new SimpleObjectProperty<SourcePatchFadersPanel>(null) {
        // Adds the new faders panel to dump on the FX thread and resizes the undecorated window to
        // fit. Setting null changes nothing here, because the removal is done in set.
        @Override
        protected void invalidated() {
            super.invalidated();

            SourcePatchFadersPanel newValue = getValue();
            if (newValue != null) {
                ThreadHelper.moveToFXThread(() -> {
                    dump.getChildren().add(newValue);
                });
                UndecoratedStage.resizeWindowFromNode(ProdigyMXChannelFXPatchPanel.this);
            }
        }

        // Deletes the previous panel and removes it from dump before the new value is stored. The
        // back button sets null, which runs only this removal branch and restores the grid view
        // through the visibility bindings.
        @Override
        public void set(SourcePatchFadersPanel newValue) {

            SourcePatchFadersPanel oldValue = getValue();
            if (oldValue != null) {
                oldValue.delete();
                ThreadHelper.moveToFXThread(() -> {
                    dump.getChildren().remove(oldValue);
                });
                UndecoratedStage.resizeWindowFromNode(ProdigyMXChannelFXPatchPanel.this);
            }
            super.set(newValue);
        }
    };
    /**
     * Assigned in the constructor because its invalidation logic needs the constructor's device
     * and patched-channel arguments.
     */
    protected final ObjectProperty<ChannelFX> selectedChannel;

    //***************** Constructor *****************//

    public ProdigyMXChannelFXPatchPanel(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, double screenX, double screenY) {
        super();

        // A null selection is ignored. Otherwise the chosen channel's default ordinal is written
        // into the routing value of the panel's own channelFX, the channel being patched, not the
        // selected one, and the window closes.
        this.selectedChannel = new SimpleObjectProperty<ChannelFX>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                ChannelFX channel = this.getValue();
                if (channel == null) {
                    return;
                }

                ProdigyMXRoutingFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
                ValueFX destination = facade.getRoutingValue(channelFX);

                int defaultOrdinalFromSource = facade.getDefaultOrdinalFromSource(channel);
                destination.setValue(defaultOrdinalFromSource);

                close();
            }
        };

        //load FXML
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ChannelFXPatchPanel.fxml"));
        // The panel is both the FXML root and its controller, so the @FXML fields used by init are
        // injected by this load call.
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        init(virtualDeviceFX, channelFX, screenX, screenY);
    }

    //***************** Methods *****************//

    protected void init(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, double screenX, double screenY) {

        // The header shows the source currently routed to the patched channel, as computed when
        // the panel opens.
        String source = ProdigyMXSourceHelper.computeSourceLabel(channelFX);
        headerLabel.setText("Current Source: " + source);

        backBtn.setOnAction(event -> {
            fadersPane.set(null);
        });
        // The back button is shown only while a faders panel is open; unassign, switch and the
        // grid content use the opposite binding.
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

        unassignBtn.setOnMouseClicked(event -> {
            ProdigyMXRoutingFacade routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();
            ValueFX destination = routingFacade.getRoutingValue(channelFX);
            // Writing -1 as the routing value is what clears the route for this channel.
            destination.setValue(-1);
        });
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);
        switchBtn.setGraphic(switchIcon);

        switchBtn.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            // Persisting CONTEXT mode makes later patch requests use the context menu. The menu
            // opens at this panel's original coordinates before this window closes.
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
            ProdigyMXSourcePatchGUIHelper.showChannelFXPatchContextMenu(channelFX, screenX, screenY);
            close();
        });
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));

        // MADI1 and MADI2 go into madiGrid; every other slot is treated as a network slot.
        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {
            if (Objects.equals(value, ProdigyMXFacade.Slot.MADI1) || Objects.equals(value, ProdigyMXFacade.Slot.MADI2)) {
                setupMadiSource(virtualDeviceFX, value);
            } else {
                setupNetworkSource(virtualDeviceFX, value);
            }
        }

        //Generators
        StackPane wrapped = buildMeterPane(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getGeneratorsChannels(), 0, 8);
        // The generator pane covers only channels 0 to 7 of the generator list, unlike the
        // 64-channel DSP panes.
        VBox labeled = buildLabeled(wrapped, "Generators");
        GridPaneUtilities.replaceNode(otherGrid, labeled, 0, 0);

        //InMng
        StackPane wrapped1 = buildMeterPane(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade().getRawSelOutputs(), 0, 64);
        // The In Mng, Flex Channels, MatMix and Summing Bus panes each cover channels 0 to 63 and
        // fill columns 0 to 3 of row 0 in dspGrid.
        VBox labeled1 = buildLabeled(wrapped1, "In Mng");
        GridPaneUtilities.replaceNode(dspGrid, labeled1, 0, 0);

        //Flex Channels
        StackPane wrapped2 = buildMeterPane(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels(), 0, 64);
        VBox labeled2 = buildLabeled(wrapped2, "Flex Channels");
        GridPaneUtilities.replaceNode(dspGrid, labeled2, 1, 0);

        //MatMix 64x64
        StackPane wrapped3 = buildMeterPane(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrixMasters(), 0, 64);
        VBox labeled3 = buildLabeled(wrapped3, "MatMix 64x64");
        GridPaneUtilities.replaceNode(dspGrid, labeled3, 2, 0);

        //Summing Bus
        StackPane wrapped4 = buildMeterPane(virtualDeviceFX, ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses(), 0, 64);
        VBox labeled4 = buildLabeled(wrapped4, "Summing Bus");
        GridPaneUtilities.replaceNode(dspGrid, labeled4, 3, 0);
    }

    /**
     * The module code, read from the status property named by the slot payload plus "Module", sets
     * the number of 64-channel blocks. MADI4 Netbase uses 4 blocks. RAV uses 4 only when the
     * 256-channel mode is both active and licensed, otherwise 2. Dante uses 1, and any other
     * module uses 2.
     */
    private void setupNetworkSource(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot theSlot) {

        String payload = theSlot.getPayload();
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        int OFFSET = 64;
        int BLOCKS = 2;

        Integer code = moduleProperty.getValue(Integer.class);
        ProdigyData.NetworkSlot currentSlot = ProdigyData.NetworkSlot.getFromCode(code);
        GridPane content = new GridPane();
        content.setHgap(1);
        content.setVgap(1);

        boolean has256Channels = false;
        if (currentSlot.isMadi4Netbase()) {
            BLOCKS = 4;
            has256Channels = true;
        } else if (currentSlot.isRAV()) {
            int netIdx = theSlot.getCode();
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            has256Channels = networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus();
            BLOCKS = has256Channels ? 4 : 2;
        } else if (currentSlot.isDante()) {
            BLOCKS = 1;
        }

        // Blocks are laid out two per row. For example, block 0 covers channels 0 to 63 at (0,0),
        // block 1 covers 64 to 127 at (1,0), block 2 covers 128 to 191 at (0,1), and block 3
        // covers 192 to 255 at (1,1).
        for (int block = 0; block < BLOCKS; block++) {
            int startingChannel = OFFSET * block;
            int col = block % 2;
            int row = block / 2;

            ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(theSlot);

            StackPane wrapped;
            // In 256-channel mode, smaller 41x41 meters with spacing and LED margin of 1 keep two
            // blocks side by side within the default width.
            if (has256Channels) {
                wrapped = new StackPane(buildMeterPane(virtualDeviceFX, channels, startingChannel, OFFSET, 41, 41, 1, 1));
            } else {
                wrapped = new StackPane(buildMeterPane(virtualDeviceFX, channels, startingChannel, OFFSET));
            }
            GUIHelper.setPrefWidth(wrapped, WIDTH_DEFAULT);
            content.add(wrapped, col, row);
        }

        int slotNameIdx = theSlot.getSlotNameIdx();
        ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
        // Network slot names are indexed from 10. For example, slot name index 14 gives netIdx 4,
        // which places the slot in column 1, row 1 of the three-column grid.
        int netIdx = slotNameIdx - 10;
        int netCol = netIdx % 3;
        int netRow = netIdx / 3;
        VBox labeled = buildLabeled(content, nameFacade.nameProperty());
        GridPaneUtilities.replaceNode(networkGrid, labeled, netCol, netRow);
    }

    /**
     * A MADI slot always shows its first 64 channels as one pane. Its row is the slot name index
     * minus 8, so index 9 lands in column 0, row 1.
     */
    private void setupMadiSource(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot theSlot) {

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(theSlot);
        StackPane wrapped = buildMeterPane(virtualDeviceFX, channels, 0, 64);

        int slotNameIdx = theSlot.getSlotNameIdx();
        ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);
        int madiIdx = slotNameIdx - 8;
        VBox labeled = buildLabeled(wrapped, nameFacade.nameProperty());
        GridPaneUtilities.replaceNode(madiGrid, labeled, 0, madiIdx);
    }


    /**
     * The label text is bound to the name, so renaming a slot updates the panel. Center ellipsis
     * keeps both ends of long names visible.
     */
    private VBox buildLabeled(Region content, ObservableStringValue nameProperty) {
        Label slotLabel = new Label("");
        slotLabel.setFont(FontManager.getFont("Arial", 11));
        slotLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        slotLabel.textProperty().bind(nameProperty);
        VBox vBox = new VBox(2.5, slotLabel, content);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    private VBox buildLabeled(Region content, String name) {
        return buildLabeled(content, new SimpleStringProperty(name));
    }

    /**
     * Builds one clickable meter block: the pane takes the accent background while hovered, and
     * clicking it opens a faders panel for the same channel range the meter shows.
     */
    protected StackPane buildMeterPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, double height, double width, double spacing, double ledMargin) {

        // The raw List cast lets the wildcard channel list be passed to the meter's constructor.
        ProdigySourceSelectionMosEyecMeter mosEyecMeter = new ProdigySourceSelectionMosEyecMeter(virtualDeviceFX, (List) channels, height, width, spacing, ledMargin, startingChannel, channelNumber);
        StackPane stackPane = new StackPane(mosEyecMeter);
        GUIHelper.setFitToContent(stackPane);

        stackPane.styleProperty().bind(Bindings.createStringBinding(() -> {
            boolean hover = stackPane.isHover();
            if (hover) {
                return "-fx-background-color: -alvetro-accent;";
            } else {
                return "";
            }
        }, stackPane.hoverProperty()));

        // This subList is a view taken once when the pane is built. With startingChannel 64 and
        // channelNumber 64 it spans indices 64 to 127, and it throws IndexOutOfBoundsException if
        // the list has fewer than startingChannel plus channelNumber entries.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);
        stackPane.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            // Binding replaces any earlier binding, so only the most recently opened faders panel
            // drives selectedChannel.
            this.selectedChannel.bind(pane.selectedChannelProperty());
            this.fadersPane.set(pane);
        });

        return stackPane;
    }

    /**
     * Uses the default 82x82 meter geometry with spacing and LED margin of 2.
     */
    protected StackPane buildMeterPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        return buildMeterPane(virtualDeviceFX, channels, startingChannel, channelNumber, HEIGHT_DEFAULT, WIDTH_DEFAULT, SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    /**
     * Closes the window that hosts this panel and does nothing when the scene has no window.
     */
    private void close(){
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        if (window == null){
            return;
        }
        window.close();
    }
}
