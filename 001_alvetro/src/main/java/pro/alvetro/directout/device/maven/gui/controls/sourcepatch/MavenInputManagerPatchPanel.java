/*
 * Shows a patch panel where the user picks the source for one input manager entry. The constructor
 * loads the FXML layout with this object as root and controller, writes the current source into
 * the header, and fills the grids with meter-eye tiles that buildMeterEye makes, one per channel
 * range. Clicking a tile puts a SourcePatchFadersPanel for that range into fadersPane, which adds
 * it to dump and hides the tiles. It also binds selectedChannel to that panel's selection, and a
 * non-null choice there patches the source and closes the window. The switch button instead saves
 * context mode and opens the context menu.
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
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerHelper;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenInputManagerPatchPanel extends RefsStackPane {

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
	 * Holds the faders panel now shown. While it is non-null, the back button is visible and the
	 * unassign button, switch button and tile content are hidden, through the bindings set up in
	 * the constructor.
	 */
	protected final ObjectProperty<SourcePatchFadersPanel> fadersPane;

	/**
	 * Bound to the selection of the newest faders panel. Any non-null value it takes commits the
	 * patch at once.
	 */
	protected final ObjectProperty<ChannelFX> selectedChannel;

	public MavenInputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
		super();

		VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();

		// Work is split between the two overrides: set deletes and removes the old panel before
		// storing the new one, then invalidated adds the new one. Setting null removes the old
		// panel and adds nothing.
		this.fadersPane = new SimpleObjectProperty<>(null) {
			@Override
			protected void invalidated() {
				super.invalidated();
				SourcePatchFadersPanel newValue = getValue();
				if (newValue != null) {
					// The change to the child list is queued to run on the FX thread.
					ThreadHelper.moveToFXThread(() -> dump.getChildren().add(newValue));
					UndecoratedStage.resizeWindowFromNode(MavenInputManagerPatchPanel.this);
				}
			}

			@Override
			public void set(SourcePatchFadersPanel newValue) {
				SourcePatchFadersPanel oldValue = getValue();
				if (oldValue != null) {
					oldValue.delete();
					ThreadHelper.moveToFXThread(() -> dump.getChildren().remove(oldValue));
					UndecoratedStage.resizeWindowFromNode(MavenInputManagerPatchPanel.this);
				}
				super.set(newValue);
			}
		};

		this.selectedChannel = new SimpleObjectProperty<>(null) {
			@Override
			protected void invalidated() {
				super.invalidated();
				ChannelFX channel = getValue();
				if (channel == null) {
					return;
				}
				// The source index is the channel's position in the input channels followed by the
				// generator channels. This is the same order the constructor uses to look a source
				// up, so both must stay in step. indexOf gives -1 if the channel is in neither
				// list.
				MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
				List<MavenInputChannelFX> inputChannels = new ArrayList<>();
				inputChannels.addAll(facade.getInputChannels());
				inputChannels.addAll(facade.getGeneratorsChannels());
				int toSet = inputChannels.indexOf(channel);
				// An even input manager number gives offset 1 and an odd one gives -1. For
				// example, number 4 gives 1 and number 3 gives -1. The offset is passed with toSet
				// to find the complementary source.
				int offset = entryFacade.getInputManagerFacade().getNumber() % 2 == 0 ? 1 : -1;
				int complementarySource = MavenInputManagerHelper.getComplementarySource(virtualDeviceFX, toSet, offset);
				entryFacade.setSource(toSet, complementarySource);
				entryFacade.setAutoResume(true);
				close();
			}
		};

		// The layout is loaded with this panel as root and controller, so the @FXML fields are
		// injected here. A load failure is only logged, and construction goes on.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputManagerPatchPanel.fxml"));
		fxmlLoader.setRoot(this);
		fxmlLoader.setController(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}

		MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

		// Built in the same order as in selectedChannel, so an index read from entryFacade maps
		// back to the same channel.
		List<ChannelFX> channels = new ArrayList<>();
		channels.addAll(theFacade.getInputChannels());
		channels.addAll(theFacade.getGeneratorsChannels());


		int source = entryFacade.getSource();
		String sourceLabel = "Current Source: ";
		// -1 means no source; the unassign button writes the same value.
		if (source == -1) {
			sourceLabel += "UNASSIGNED";
		} else {
			ChannelFX channelInFX = channels.get(source);
			sourceLabel += channelInFX.getLabel() + " (" + channelInFX.getSystemLabel() + ")";
		}
		headerLabel.setText(sourceLabel);

		// Clearing fadersPane goes through its set override, which deletes and removes the faders
		// panel so the tiles show again.
		backBtn.setOnAction(event -> fadersPane.set(null));
		backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

		// Clears both the source and the complementary source by writing -1 to each.
		unassignBtn.setOnMouseClicked(event -> entryFacade.setSource(-1, -1));
		unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

		FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
		switchIcon.setIconSize(20);
		switchIcon.setIconColor(ColorManager.white);
		switchBtn.setGraphic(switchIcon);
		// Stores context mode as the patch-mode preference, opens the context menu at the screen
		// position this panel was given, then closes this window.
		switchBtn.setOnMouseClicked(event -> {
			AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
			preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
			MavenSourcePatchGUIHelper.showInputManagerPatchContextMenu(entryFacade, screenX, screenY);
			close();
		});
		switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

		content.visibleProperty().bind(Bindings.isNull(fadersPane));

		// Slot 1 and slot 2 channels are joined, and one tile covers the first 16 of the combined
		// list.
		ArrayList<ChannelFX> allSlots = new ArrayList<>();
		allSlots.addAll(theFacade.getSlot1InputChannels());
		allSlots.addAll(theFacade.getSlot2InputChannels());
		this.buildMeterEye(virtualDeviceFX, allSlots, 0, 16, "SLOTS", this.hwUpperGrid, 0, 0);
		// Tile titles follow the slot names at list positions 2, 3 and 4, so a rename shows up
		// without rebuilding. Each MADI tile spans 64 channels.
		this.buildMeterEye(virtualDeviceFX, theFacade.getMadi1InputChannels(), 0, 64, ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(2)).nameProperty(), this.hwUpperGrid, 1, 0);
		this.buildMeterEye(virtualDeviceFX, theFacade.getMadi2InputChannels(), 0, 64, ((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(3)).nameProperty(), this.hwUpperGrid, 2, 0);
		this.buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 0, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " A"), this.hwLowerGrid, 0, 0);
		// Network 1 is split into four 64-channel tiles, A to D, starting at 0, 64, 128 and 192.
		// Together they need at least 256 channels in that list.
		this.buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 64, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " B"), this.hwLowerGrid, 1, 0);
		this.buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 128, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " C"), this.hwLowerGrid, 2, 0);
		this.buildMeterEye(virtualDeviceFX, theFacade.getNetwork1InputChannels(), 192, 64, Bindings.concat(((MavenSlotNameFacade) MavenSlotsNamesFacade.getInstance(virtualDeviceFX).getSlotNamesIn().get(4)).nameProperty(), " D"), this.hwLowerGrid, 3, 0);
		// One tile for the first 8 generator channels.
		this.buildMeterEye(virtualDeviceFX, theFacade.getGeneratorsChannels(), 0, 8, "Generators", this.otherGrid, 0, 0);
	}

	/**
	 * Closes the window that hosts this panel. It returns without doing anything when the scene
	 * has no window.
	 */
	protected void close() {
		// The panel must be in a scene whose window is a AlvetroStage.
		AlvetroStage window = (AlvetroStage) getScene().getWindow();
		if (window == null) {
			return;
		}
		window.close();
	}

	/**
	 * Builds one tile: a title label bound to title above a meter eye for the given range. The
	 * tile is highlighted with the accent colour on hover and placed at col and row, replacing any
	 * node already in that cell.
	 */
	protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, ObservableStringValue title, GridPane grid, int col, int row) {
		ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber);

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
		}, vBox.hoverProperty()));
		// The range is cut from channels once, when the tile is built. startingChannel plus
		// channelNumber must not exceed the list size, or subList throws. For example, start 192
		// with 64 channels needs 256 entries.
		List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);
		vBox.setOnMouseClicked(event -> {

			SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
			// Binding again drops any earlier binding, so only the newest faders panel can commit
			// a selection.
			this.selectedChannel.bind(pane.selectedChannelProperty());

			fadersPane.set(pane);
		});
		GridPaneUtilities.replaceNode(grid, vBox, col, row);
	}

	protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, String title, GridPane grid, int col, int row) {
		// Wraps the fixed title in a string property so it can share the bound-title overload.
		this.buildMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber, new SimpleStringProperty(title), grid, col, row);
	}
}
