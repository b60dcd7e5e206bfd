/*
 * Shows a window panel for choosing the source of one input-manager entry. The constructor builds
 * two properties with overridden hooks, loads the FXML layout with this object as root and
 * controller, then calls init to fill the header, the buttons and the meter grids. Clicking a
 * meter block creates a faders panel for that block's channels, binds selectedChannel to that
 * panel's selection and stores the panel in fadersPane. fadersPane swaps the panel into the dump
 * pane, and whether it is null decides which buttons and content are visible. When a channel is
 * selected, its index in the combined input-plus-generator list is written to the entry together
 * with a complementary source, and the window closes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.inmng;

import java.io.IOException;
import java.util.ArrayList;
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
import org.apache.logging.log4j.Logger;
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
import pro.alvetro.directout.device.prodigyMX.facade.inputmanager.ProdigyMXInputManagerHelper;
import pro.alvetro.directout.device.prodigyMX.gui.controls.sourcepatch.ProdigyMXSourcePatchGUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.moseyec.sourcepatch.ProdigySourceSelectionMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMXInputManagerPatchPanel extends RefsStackPane {
    /**
     * Default meter size; 256-channel network blocks use half of it so four blocks fit in a 2x2
     * grid.
     */
    private static final double HEIGHT_DEFAULT = 82;
    private static final double WIDTH_DEFAULT = 82;
    private static final double SPACING_DEFAULT = 2;
    private static final double LED_MARGIN_DEFAULT = 2;

    @FXML
    protected StackPane dump;
    @FXML
    protected VBox content;
    @FXML
    protected Button backBtn;
    @FXML
    protected Button unassignBtn;
    @FXML
    protected Button switchBtn;
    @FXML
    protected GridPane networkGrid;
    @FXML
    protected GridPane madiGrid;
    @FXML
    protected GridPane otherGrid;
    @FXML
    protected Label headerLabel;

    /**
     * Non-null while the faders view of one block is shown; the bindings in init show only the
     * back button in that state and hide the grids and the other buttons.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane;
    /**
     * Bound in buildMeterPane to the current faders panel's selection; its invalidated hook
     * commits the choice to the entry.
     */
    protected final ObjectProperty<ChannelFX> selectedChannel;

    public ProdigyMXInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

        this.fadersPane = new SimpleObjectProperty<SourcePatchFadersPanel>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                SourcePatchFadersPanel newValue = (SourcePatchFadersPanel) getValue();

                if (newValue != null) {
                    // The new panel is added to dump on the FX thread, and the window is resized
                    // to fit the new content.
                    ThreadHelper.moveToFXThread(() -> {
                        dump.getChildren().add(newValue);
                    });
                    UndecoratedStage.resizeWindowFromNode(ProdigyMXInputManagerPatchPanel.this);
                }
            }

            @Override
            public void set(SourcePatchFadersPanel newValue) {
                // set runs before invalidated, so the old panel is deleted and removed from dump
                // before the new one is stored; setting null, as the back button does, only
                // removes the old panel.
                SourcePatchFadersPanel oldValue = (SourcePatchFadersPanel) getValue();

                if (oldValue != null) {
                    oldValue.delete();
                    ThreadHelper.moveToFXThread(() -> {
                        dump.getChildren().remove(oldValue);
                    });
                    UndecoratedStage.resizeWindowFromNode(ProdigyMXInputManagerPatchPanel.this);
                }

                super.set(newValue);
            }
        };

        this.selectedChannel = new SimpleObjectProperty<ChannelFX>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();

                ChannelFX channel = (ChannelFX) getValue();

                // A null value is ignored, so clearing the selection writes nothing to the entry.
                if (channel == null) {
                    return;
                }

                ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

                // This list must have the same order as the one init uses to read the source:
                // input channels first, then generators. With N input channels, for example, the
                // first generator has index N. indexOf gives -1 for a channel not in the list.
                List<ProdigyMXInputChannelFX> inputChannels = new ArrayList<>();
                inputChannels.addAll(mxFacade.getInputChannels());
                inputChannels.addAll(mxFacade.getGeneratorsChannels());

                int toSet = inputChannels.indexOf(channel);

                // Even-numbered entries pair with +1 and odd ones with -1; for example, entry 4
                // gives offset 1. getComplementarySource derives the partner source from toSet and
                // this offset.
                int offset = entryFacade.getInputManagerFacade().getNumber() % 2 == 0 ? 1 : -1;

                int complementarySource = ProdigyMXInputManagerHelper.getComplementarySource(virtualDeviceFX, toSet,
                        offset);

                entryFacade.setSource(toSet, complementarySource);
                // Auto resume is turned on after the new source pair is set, and the window then
                // closes.
                entryFacade.setAutoResume(true);

                close();
            }
        };

        // init must run after load, because it uses the fields that the loader fills in through
        // this controller.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputManagerPatchPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            Logger logger = LogManager.getLogger();
            logger.error(e.getMessage(), e);
        }

        init(entryFacade, screenX, screenY);
    }

    protected void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        List<ChannelFX> channels = new ArrayList<>();
        channels.addAll(mxFacade.getInputChannels());
        channels.addAll(mxFacade.getGeneratorsChannels());

        // -1 means unassigned; any other value indexes the combined input-plus-generator list
        // built just above.
        int source = entryFacade.getSource();
        String sourceLabel = "Current Source: ";
        if (source == -1) {
            sourceLabel = sourceLabel + "UNASSIGNED";
        } else {
            ChannelFX channelInFX = channels.get(source);
            sourceLabel = sourceLabel + channelInFX.getLabel() + " (" + channelInFX.getSystemLabel() + ")";
        }
        headerLabel.setText(sourceLabel);

        backBtn.setOnAction(event -> {
            fadersPane.set(null);
        });
        // The back button is visible only while a faders panel is shown; unassign, switch and
        // content are visible only while none is shown.
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

        // Unassigning writes -1 for both the source and the complementary source.
        unassignBtn.setOnMouseClicked(event -> entryFacade.setSource(-1, -1));
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);
        switchBtn.setGraphic(switchIcon);
        // Stores CONTEXT as the patch mode, opens the context-menu patcher at the same screen
        // position, and closes this window.
        switchBtn.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);

            ProdigyMXSourcePatchGUIHelper.showInputManagerPatchContextMenu(entryFacade, screenX, screenY);
            close();
        });
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));

        // MADI1 and MADI2 fill madiGrid; every other slot fills networkGrid.
        for (ProdigyMXFacade.Slot value : ProdigyMXFacade.Slot.values()) {
            if (Objects.equals(value, ProdigyMXFacade.Slot.MADI1) || Objects.equals(value, ProdigyMXFacade.Slot.MADI2)) {
                setupMadiSource(virtualDeviceFX, value);
            } else {
                setupNetworkSource(virtualDeviceFX, value);
            }
        }

        // Generators: channels 0 to 7 of the generator list, placed as one labeled meter pane at
        // otherGrid cell (0,0).
        StackPane wrapped = buildMeterPane(virtualDeviceFX, mxFacade.getGeneratorsChannels(), 0, 8);
        VBox labeledPane = buildLabeled(wrapped, "Generators");
        GridPaneUtilities.replaceNode(otherGrid, labeledPane, 0, 0);
    }

    private void setupNetworkSource(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot theSlot) {
        String payload = theSlot.getPayload();

        // The slot's payload followed by "Module" names the status property whose integer code
        // identifies the network module in that slot.
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(payload + "Module");
        Integer code = (Integer) moduleProperty.getValue(Integer.class);

        ProdigyData.NetworkSlot currentSlot = ProdigyData.NetworkSlot.getFromCode(code);

        final int OFFSET = 64;
        GridPane content = new GridPane();
        content.setHgap(LED_MARGIN_DEFAULT / 2);
        content.setVgap(LED_MARGIN_DEFAULT / 2);

        final int BLOCKS;

        boolean isMadi4Netbase = currentSlot.isMadi4Netbase();
        boolean isRAV = currentSlot.isRAV();
        boolean has256Channels = false;

        // Picks the number of 64-channel blocks. MADI4 Netbase gets 4. RAV gets 4 only when
        // 256-channel mode is both active and licensed, otherwise 2. Dante gets 1, and any other
        // module gets 2.
        if (isMadi4Netbase) {
            BLOCKS = 4;
            has256Channels = true;
        } else if (isRAV) {
            int netIdx = theSlot.getCode();
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
            boolean isRav256 = networkFacade.isActive256ChannelsStatus() && networkFacade.isLicense256ChannelsStatus();

            has256Channels = isRav256;
            if (isRav256) {
                BLOCKS = 4;
            } else {
                BLOCKS = 2;
            }
        } else if (currentSlot.isDante()) {
            BLOCKS = 1;
        } else {
            BLOCKS = 2;
        }

        for (int block = 0; block < BLOCKS; block++) {
            // Blocks fill two per row; for example, block 3 starts at channel 192 and sits at
            // column 1, row 1.
            int startingChannel = OFFSET * block;

            int col = block % 2;
            int row = block / 2;

            ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(theSlot);

            StackPane wrapped;
            // 256-channel blocks use half-size meters with a spacing and LED margin of 1, while
            // each block keeps the full preferred width.
            if (has256Channels) {
                wrapped = new StackPane(buildMeterPane(virtualDeviceFX, channels, startingChannel, OFFSET,
                        HEIGHT_DEFAULT / 2, WIDTH_DEFAULT / 2,
                        LED_MARGIN_DEFAULT / 2, LED_MARGIN_DEFAULT / 2));
            } else {
                wrapped = new StackPane(buildMeterPane(virtualDeviceFX, channels, startingChannel, OFFSET));
            }

            GUIHelper.setPrefWidth(wrapped, WIDTH_DEFAULT);
            content.add(wrapped, col, row);
        }

        int slotNameIdx = theSlot.getSlotNameIdx();

        ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

        // Network slot names start at index 10, so netIdx counts from 0 and the slots are placed
        // three per row; for example, index 14 gives netIdx 4, which is column 1, row 1.
        int netIdx = slotNameIdx - 10;

        int netCol = netIdx % 3;
        int netRow = netIdx / 3;

        VBox labeledPane = buildLabeled(content, nameFacade.nameProperty());
        GridPaneUtilities.replaceNode(networkGrid, labeledPane, netCol, netRow);
    }

    private void setupMadiSource(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot theSlot) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<ProdigyMXInputChannelFX> channels = facade.getInputChannelsFromSlot(theSlot);

        StackPane wrapped = buildMeterPane(virtualDeviceFX, channels, 0, 64);

        int slotNameIdx = theSlot.getSlotNameIdx();
        ProdigySlotNameFacade nameFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(slotNameIdx);

        // MADI slot names start at index 8, so index 8 goes to row 0 and index 9 to row 1.
        int madiIdx = slotNameIdx - 8;

        VBox labeledPane = buildLabeled(wrapped, nameFacade.nameProperty());
        GridPaneUtilities.replaceNode(madiGrid, labeledPane, 0, madiIdx);
    }

    private VBox buildLabeled(Region content, ObservableStringValue nameProperty) {
        Label slotLabel = new Label("");
        slotLabel.setFont(FontManager.getFont("Arial", 11));
        slotLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        // Binding to the name property updates the label when the slot is renamed; CENTER_ELLIPSIS
        // shortens long names in the middle.
        slotLabel.textProperty().bind(nameProperty);

        VBox vBox = new VBox(2.5, slotLabel, content);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }

    private VBox buildLabeled(Region content, String name) {
        return buildLabeled(content, new SimpleStringProperty(name));
    }

    protected StackPane buildMeterPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels,
                                       int startingChannel, int channelNumber, double height, double width,
                                       double spacing, double ledMargin) {
        ProdigySourceSelectionMosEyecMeter mosEyecMeter = new ProdigySourceSelectionMosEyecMeter(virtualDeviceFX,
                (List) channels, height, width, spacing, ledMargin, startingChannel, channelNumber);
        StackPane stackPane = new StackPane(mosEyecMeter);
        GUIHelper.setFitToContent(stackPane);

        // The accent background is shown only while the pointer hovers over the pane, because the
        // binding tracks hoverProperty.
        stackPane.styleProperty().bind(Bindings.createStringBinding(() -> {
            boolean hover = stackPane.isHover();
            if (hover) {
                return "-fx-background-color: -alvetro-accent;";
            }
            return "";
        }, stackPane.hoverProperty()));

        // The channels used for the faders are startingChannel up to
        // startingChannel+channelNumber; for example, block 2 covers 128 to 191. The list must
        // hold at least that many channels or subList throws.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);
        stackPane.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            // Each click creates a new panel and rebinds selectedChannel to it; bind replaces any
            // earlier binding, so only the latest panel's selection is committed.
            selectedChannel.bind(pane.selectedChannelProperty());

            fadersPane.set(pane);
        });
        return stackPane;
    }


    protected StackPane buildMeterPane(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels,
                                       int startingChannel, int channelNumber) {
        return buildMeterPane(virtualDeviceFX, channels, startingChannel, channelNumber, HEIGHT_DEFAULT, WIDTH_DEFAULT,
                SPACING_DEFAULT, LED_MARGIN_DEFAULT);
    }

    private void close() {
        // The window is cast to AlvetroStage; when there is no window, the method returns without
        // closing anything.
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        if (window == null) {
            return;
        }

        window.close();
    }


}
