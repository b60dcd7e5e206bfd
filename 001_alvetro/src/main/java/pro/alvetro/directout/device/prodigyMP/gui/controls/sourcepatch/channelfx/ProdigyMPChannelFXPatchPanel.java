/*
 * Lets the user pick a new source for one channel; the panel is loaded from an FXML layout with
 * itself as root and controller. It lays out meter eye tiles for hardware inputs, generators and
 * DSP outputs, and clicking a tile swaps the tile overview for a SourcePatchFadersPanel of that
 * channel range, held in fadersPane. When that panel reports a selected channel, selectedChannel
 * writes the chosen source's default ordinal to the patched channel's routing destination and
 * closes the window. The visibility of the back, unassign and switch buttons and of the overview
 * follows whether fadersPane is set.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.channelfx;

import java.io.IOException;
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
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sourcepatch.ProdigyMPSourcePatchGUIHelper;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPChannelFXPatchPanel extends RefsStackPane {
    @FXML
    protected GridPane hwUpperGrid;

    @FXML
    protected GridPane hwLowerGrid;

    @FXML
    protected GridPane dspGrid;

    @FXML
    protected GridPane otherGrid;

    /**
     * Holds the current faders panel; fadersPane adds its value here and removes it again.
     */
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
     * Holds the faders panel for the clicked tile, or null while the tile overview is shown.
     * Replacing or clearing the value deletes the previous panel and removes it from dump.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane =  new SimpleObjectProperty<>(null){

        @Override
        protected void invalidated() {
            super.invalidated();

            final SourcePatchFadersPanel newValue = get();
            if (newValue != null) {
                // Adding the panel to dump goes through ThreadHelper.moveToFXThread, and the
                // window is then asked to resize from this node.
                ThreadHelper.moveToFXThread(() -> ProdigyMPChannelFXPatchPanel.this.dump.getChildren().add(newValue));
                UndecoratedStage.resizeWindowFromNode(ProdigyMPChannelFXPatchPanel.this);
            }
        }

        @Override
        public void set(final SourcePatchFadersPanel newValue) {
            // The old panel is deleted and detached before the new value is stored; when null is
            // passed, as the back button does, this step alone returns to the tile overview.
            final SourcePatchFadersPanel oldValue = get();
            if (oldValue != null) {
                oldValue.delete();
                ThreadHelper.moveToFXThread(() -> ProdigyMPChannelFXPatchPanel.this.dump.getChildren().remove(oldValue));
                UndecoratedStage.resizeWindowFromNode(ProdigyMPChannelFXPatchPanel.this);
            }

            super.set(newValue);
        }

    };

    /**
     * Bound to a faders panel's selectedChannelProperty; each non-null change patches that channel
     * in as the source and closes the window.
     */
    protected final ObjectProperty<ChannelFX> selectedChannel;

    public ProdigyMPChannelFXPatchPanel(final VirtualDeviceFX virtualDeviceFX, final ChannelFX channelFX, final double screenX, final double screenY) {
        // Created in the constructor rather than at the field because the override captures the
        // constructor's virtualDeviceFX and channelFX.
        selectedChannel =  new SimpleObjectProperty<>(null){

            @Override
            protected void invalidated() {
                super.invalidated();

                final ChannelFX channel = get();
                // A null value, for example while no faders panel has reported a selection,
                // changes nothing.
                if (channel == null) {
                    return;
                }

                final ProdigyMPRoutingFacade facade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
                // channelFX is the channel being patched and channel is the chosen source, so the
                // patched channel's destination receives the source's default ordinal.
                final ValueFX destination = facade.getDestination(channelFX);
                final int defaultOrdinalFromSource = facade.getDefaultOrdinalFromSource(channel);
                destination.setValue(defaultOrdinalFromSource);
                close();
            }

        };

        // The layout comes from the class path with this panel as both root and controller, which
        // fills the @FXML fields before init runs; an IOException is only logged, and init still
        // runs afterwards.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ChannelFXPatchPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (final IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        init(virtualDeviceFX, channelFX, screenX, screenY);
    }

    protected void init(final VirtualDeviceFX virtualDeviceFX, final ChannelFX channelFX, final double screenX, final double screenY) {
        // The header shows the source label computed from channelFX when the panel opens.
        final String sourceLabel = ProdigyMPSourceHelper.computeSourceLabel(channelFX);
        headerLabel.setText("Current Source: " + sourceLabel);
        // Hardware tiles index the flattened input list by ChannelsOffset starts: 32 slot channels
        // here, then 64 channels each for the MADI ports.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.SLOT1_START.getValue(), 32, "SLOTS", hwUpperGrid, 0, 0);
        // The title is bound to the live slot name property, so renaming slot 4 updates the tile.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.MADI1_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(4).nameProperty(), hwUpperGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.MADI2_START.getValue(), 64, ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(5).nameProperty(), hwUpperGrid, 2, 0);
        // Each network port gets two tiles, A at its start offset and B at start + 64, each titled
        // with the slot name plus the suffix.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue(), 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(), " A"), hwLowerGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue() + 64, 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(6).nameProperty(), " B"), hwLowerGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue(), 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(), " A"), hwLowerGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getFlattenChannelInList(), ProdigyMPData.ChannelsOffset.NETWORK2_START.getValue() + 64, 64, Bindings.concat(ProdigySlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNameFacadeIn(7).nameProperty(), " B"), hwLowerGrid, 3, 0);

        // Generators are the first 8 entries of the GENERATOR channel type list.
        buildMeterEye(virtualDeviceFX, virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getCompleteChannelInList(), 0, 8, "Generators", otherGrid, 0, 0);

        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // Each DSP tile takes the first 32 entries of its list, so each list must hold at least 32
        // channels or buildMeterEye's subList throws IndexOutOfBoundsException.
        buildMeterEye(virtualDeviceFX, dspFacade.getFlexChannels(), 0, 32, "Flex Channels", dspGrid, 0, 0);
        buildMeterEye(virtualDeviceFX, dspFacade.getMatrix16x4Masters(), 0, 32, "MatMix 16x4", dspGrid, 1, 0);
        buildMeterEye(virtualDeviceFX, dspFacade.getMatrix8x8Masters(), 0, 32, "MatMix 8x8", dspGrid, 2, 0);
        buildMeterEye(virtualDeviceFX, ProdigyMPRawFacade.getInstance(virtualDeviceFX).getRawSelOutputs(), 0, 32, "Input Manager", dspGrid, 3, 0);
        buildMeterEye(virtualDeviceFX, dspFacade.getSummingBusses(), 0, 32, "Summing Bus", dspGrid, 4, 0);

        // Back clears fadersPane, which deletes the faders panel; the bindings then hide back and
        // show the overview, unassign and switch again.
        backBtn.setOnAction(event -> fadersPane.set(null));
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

        unassignBtn.setOnMouseClicked(event -> {
            final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
            final ValueFX destination = routingFacade.getDestination(channelFX);
            // Writes -1 to the patched channel's destination; unlike a source selection, this does
            // not close the window.
            destination.setValue(-1);
        });
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

		final FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
		switchIcon.setIconSize(20);
		switchIcon.setIconColor(ColorManager.white);
		switchBtn.setGraphic(switchIcon);
		switchBtn.setOnMouseClicked(event -> {
			final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
			// Stores CONTEXT as the source patch mode preference, reopens the same channel as a
			// context menu at the original screen point, and then closes this window.
			preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
			ProdigyMPSourcePatchGUIHelper.showChannelFXPatchContextMenu(channelFX, screenX, screenY);
			close();
		});
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));
    }

    /**
     * Closes the containing window and does nothing if there is no window yet. The scene must
     * exist and its window must be a AlvetroStage.
     */
    private void close() {
        final AlvetroStage window = (AlvetroStage) getScene().getWindow();
        if(window == null) {
            return;
        }

        window.close();
    }

	protected void buildMeterEye(final VirtualDeviceFX virtualDeviceFX, final List<? extends ChannelFX> channels, final int startingChannel, final int channelNumber, final ObservableStringValue title, final GridPane grid, final int col, final int row) {
		// The raw cast lets a list of any ChannelFX subtype reach the meter eye, which shows
		// channelNumber entries starting at startingChannel.
		final ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(virtualDeviceFX, (List) channels, startingChannel, channelNumber);
        final Label titleLabel = new Label();
        titleLabel.textProperty().bind(title);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        final VBox vBox = new VBox(2.5, titleLabel, eye);
		GUIHelper.setPrefWidth(vBox, 100);
		vBox.setAlignment(Pos.CENTER);
        // The tile background takes the accent colour while the pointer is over it; the style is
        // recomputed on each hover change and is empty otherwise.
        vBox.styleProperty().bind(Bindings.createStringBinding(() -> {
            final boolean hover = vBox.isHover();
            if(hover) {
                return "-fx-background-color: -alvetro-accent;";
            }

            return "";
        }, vBox.hoverProperty()));

        // The range is cut once at build time as a view of channels: start 32 with count 64 covers
        // indices 32 to 95. A list shorter than start + count throws IndexOutOfBoundsException
        // here.
        final List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);

        vBox.setOnMouseClicked(event -> {
            // Each click builds a new faders panel. Binding selectedChannel to it replaces any
            // earlier binding, and setting fadersPane deletes the previous panel.
            final SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            selectedChannel.bind(pane.selectedChannelProperty());
            fadersPane.set(pane);
        });
        GridPaneUtilities.replaceNode(grid, vBox, col, row);
    }

    protected void buildMeterEye(final VirtualDeviceFX virtualDeviceFX, final List<? extends ChannelFX> channels, final int startingChannel, final int channelNumber, final String title, final GridPane grid, final int col, final int row) {
        // A fixed title is wrapped in a SimpleStringProperty, so both overloads share the
        // bound-title path.
        buildMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber, new SimpleStringProperty(title), grid, col, row);
    }
}
