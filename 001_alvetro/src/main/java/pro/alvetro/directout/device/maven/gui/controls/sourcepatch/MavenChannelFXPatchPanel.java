/*
 * Popup for choosing the routing source of one channel, which is the ChannelFX passed to the
 * constructor. init fills four grids with meter-eye tiles, and each tile covers a contiguous block
 * of possible sources. Clicking a tile puts a faders panel for that block into the dump pane. That
 * hides the tile content and the unassign and switch buttons, and shows the back button. Picking a
 * channel in the faders panel propagates through the bound selectedChannel, which writes the
 * routing value and closes the window. Back clears the panel. Unassign writes -1 to the routing
 * value. Switch stores the context-menu patch mode, reopens the choice as a context menu and
 * closes this panel.
 */
package pro.alvetro.directout.device.maven.gui.controls.sourcepatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenChannelFXPatchPanel extends RefsStackPane {

    @FXML
    protected GridPane hwUpperGrid;

    @FXML
    protected GridPane hwLowerGrid;

    @FXML
    protected GridPane dspGrid;

    @FXML
    protected GridPane otherGrid;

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
    protected Label headerLabel;

    /**
     * Holds the currently shown faders panel. set() tears down the previous panel first: it calls
     * delete(), removes the panel from dump and resizes the window. super.set then triggers
     * invalidated, which adds a non-null new panel to dump and resizes again. Setting null only
     * removes the old panel.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane = new SimpleObjectProperty<SourcePatchFadersPanel>(null) {
        @Override
        protected void invalidated() {
            super.invalidated();
            SourcePatchFadersPanel newValue = getValue();
            if (newValue != null) {
                ThreadHelper.moveToFXThread(() -> {

                    dump.getChildren().add(newValue);
                });
                UndecoratedStage.resizeWindowFromNode(MavenChannelFXPatchPanel.this);
            }
        }

        @Override
        public void set(SourcePatchFadersPanel newValue) {
            SourcePatchFadersPanel oldValue = getValue();
            if (oldValue != null) {
                oldValue.delete();
                ThreadHelper.moveToFXThread(() -> {
                    dump.getChildren().remove(oldValue);
                });
                UndecoratedStage.resizeWindowFromNode(MavenChannelFXPatchPanel.this);
            }
            super.set(newValue);
        }
    };


    /**
     * Bound in buildMeterEye to the selected channel of the most recently opened faders panel.
     */
    protected final ObjectProperty<ChannelFX> selectedChannel;


    public MavenChannelFXPatchPanel(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, double screenX, double screenY) {
        super();
        // On each invalidation, a non-null selected source is turned into its default ordinal by
        // the routing facade. That ordinal is written into the routing value of the patched
        // channel, and then the window closes. A null value, such as the initial state, does
        // nothing.
        selectedChannel = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ChannelFX channel = getValue();
                if (channel == null) {
                    return;
                }
                MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
                MavenRoutingFacade routingFacade = facade.getRoutingFacade();
                ValueFX destination = routingFacade.getRoutingValue(channelFX);
                int defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channel);
                destination.setValue(defaultOrdinalFromSource);
                close();
            }
        };
        // The FXML loader uses this object as both root and controller so the @FXML fields get
        // injected. If loading fails the error is only logged, and init then runs with those
        // fields unset.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/ChannelFXPatchPanel.fxml"));

        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }

        init(virtualDeviceFX, channelFX, screenX, screenY);
    }

    protected void init(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX, double screenX, double screenY) {

        this.headerLabel.setText("Current Source: " + MavenSourceHelper.computeSourceLabel(channelFX));

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        // The two slot input lists are joined into one list, so the single "SLOTS" tile covers the
        // first 16 entries of slot 1 followed by slot 2.
        List<ChannelFX> channels = new ArrayList<>();
        channels.addAll(theFacade.getSlot1InputChannels());
        channels.addAll(theFacade.getSlot2InputChannels());
        buildMeterEye(virtualDeviceFX, channels, 0, 16, "SLOTS", hwUpperGrid, 0, 0);
        // Both MADI titles are bound to the name properties at index 2 and index 3 of the input
        // slot names. A rename therefore updates the tile label.
        buildMeterEye(virtualDeviceFX, theFacade.getMadi1InputChannels(), 0, 64, ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2)).nameProperty(), hwUpperGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getMadi2InputChannels(), 0, 64, ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3)).nameProperty(), hwUpperGrid, 2, 0);

        // The first network input list is split into four 64-channel tiles at offsets 0, 64, 128
        // and 192. Tile C, for example, covers indices 128 to 191. The list needs at least 256
        // entries or subList throws. Each title is the slot name plus a letter, so "NET" becomes
        // "NET C".
        buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 0, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " A"), hwLowerGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 64, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " B"), hwLowerGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 128, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " C"), hwLowerGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 192, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " D"), hwLowerGrid, 3, 0);

        buildMeterEye(virtualDeviceFX, theFacade.getGeneratorsChannels(), 0, 8, "Generators", otherGrid, 0, 0);

        MavenDspFacade dspFacade = theFacade.getDspFacade();

        buildMeterEye(virtualDeviceFX, dspFacade.getFlexChannels(), 0, 64, "Flex Channels", dspGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, dspFacade.getMatrixMasters(), 0, 64, "MatMix 64x64", dspGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, theFacade.getRawFacade().getRawSelOutputs(), 0, 32, "Input Manager", dspGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, dspFacade.getSummingBusses(), 0, 64, "Summing Bus", dspGrid, 3, 0);


        // Clearing fadersPane removes the faders panel. The isNull bindings below then show the
        // grids and buttons again.
        this.backBtn.setOnAction(event -> {
            this.fadersPane.set(null);
        });
        this.backBtn.visibleProperty().bind(Bindings.isNotNull(this.fadersPane));

        this.unassignBtn.setOnMouseClicked(event -> {
            MavenRoutingFacade routingFacade = theFacade.getRoutingFacade();
            ValueFX destination = routingFacade.getRoutingValue(channelFX);
            // Writes -1 directly to the patched channel's routing value. Unlike picking a source,
            // this leaves the window open.
            destination.setValue(-1);

        });

        this.unassignBtn.visibleProperty().bind(Bindings.isNull(this.fadersPane));

        FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);
        this.switchBtn.setGraphic(switchIcon);
        // The preference is saved before the context menu opens at the same screen coordinates, so
        // later patch requests use the context menu too.
        this.switchBtn.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
            MavenSourcePatchGUIHelper.showChannelFXPatchContextMenu(channelFX, screenX, screenY);
            close();
        });
        this.switchBtn.visibleProperty().bind(Bindings.isNull(this.fadersPane));

        this.content.visibleProperty().bind(Bindings.isNull(this.fadersPane));
    }


    private void close() {
        AlvetroStage window = (AlvetroStage) this.getScene().getWindow();
        // A window that is already gone is skipped, so calling close twice is harmless.
        if (window == null) {
            return;
        }
        window.close();
    }


    /**
     * Builds one tile: a meter eye over the channel range, plus a title label bound to the given
     * observable text. The tile's background switches to the accent colour while the mouse hovers
     * over it. GridPaneUtilities.replaceNode places the tile at the given column and row.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, ObservableStringValue title, GridPane grid, int col, int row) {
        ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(virtualDeviceFX, (List) channels, startingChannel, channelNumber);
        Label titleLabel = new Label();
        titleLabel.textProperty().bind(title);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        VBox vBox = new VBox(2.5, titleLabel, eye);
        GUIHelper.setPrefWidth(vBox, 100);
        vBox.setAlignment(Pos.CENTER);
        vBox.styleProperty().bind(Bindings.createStringBinding(() -> {
                    boolean hover = vBox.isHover();
                    if (hover) {
                        return "-fx-background-color: -alvetro-accent;";
                    }
                    return "";
                }
                , vBox.hoverProperty()));
        // The subList is a view with an exclusive end, taken once at build time. For example,
        // start 64 with count 64 selects indices 64 to 127. It throws if the range goes past the
        // list size.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);
        vBox.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, (List) sources);
            // bind() replaces any earlier binding, so only the newest faders panel's selection can
            // drive the routing write.
            selectedChannel.bind(pane.selectedChannelProperty());
            fadersPane.set(pane);
        });
        GridPaneUtilities.replaceNode(grid, vBox, col, row);
    }

    /**
     * Wraps a fixed title in a SimpleStringProperty so that constant and bound titles share one
     * code path.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, String title, GridPane grid, int col, int row) {
        this.buildMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber, new SimpleStringProperty(title), grid, col, row);
    }

}
