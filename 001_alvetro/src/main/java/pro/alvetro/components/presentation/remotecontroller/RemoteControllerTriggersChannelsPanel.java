/*
 * Shows a per-channel trigger grid for the remote controller being edited, with the three trigger
 * columns chosen in a combo box. FXML loading injects grid and comboPane, then initialize builds
 * the combo, adds rows and labels for channels 9 to 16, and fills the grid through initSelectors.
 * Row 0 holds column titles, and channel n sits in row n with its label in column 0 and its
 * triggers in columns 1 to 3. Rows and widgets for channels 9 to 16 show only while preferences
 * select a 16-channel controller, and they follow that setting live.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.FadeTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.LevelTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.MuteTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.PanTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteSpillTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.SoloTriggerSelector;
import pro.alvetro.components.trigger.gui.readonly.ReadOnlyChannelTriggerButton;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerTriggersChannelsPanel extends RemoteControllerTriggersSecondaryPanel {

	@FXML
	private GridPane grid;

	@FXML
	private StackPane comboPane;
	
	private ComboBox<Type> typeCmb;
	
	public static final int ROW_HEIGHT = 40;
	
	/**
	 * Loads the FXML with this object as both root and controller, so the injected fields and
	 * initialize belong here; an IOException is only logged, which leaves the panel without its
	 * layout.
	 */
	public RemoteControllerTriggersChannelsPanel() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerTriggersChannelsPanel.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {
		typeCmb = new ComboBox<>();
		// Items follow enum order, so selectFirst starts on LEVEL_MUTE_SOLO; the converter only
		// needs toString because the combo stays non-editable.
		typeCmb.setItems(FXCollections.observableArrayList(Type.values()));
		typeCmb.setConverter(new StringConverter<>() {
			@Override
			public String toString(Type object) {
				return object.getDescription();
			}

			@Override
			public Type fromString(String string) {
				return null;
			}
		});
		typeCmb.getSelectionModel().selectFirst();
		// Each new choice reruns initSelectors, which rewrites the header titles and the three
		// trigger columns.
		typeCmb.setOnAction((event) -> {
			initSelectors();
		});
		StackPane.setAlignment(typeCmb, Pos.CENTER_RIGHT);
		
		comboPane.getChildren().add(typeCmb);
		
		// True only while preferences report a 16-channel controller, and recomputed whenever
		// remoteControllerChannelsProperty changes.
		BooleanProperty channels16VisibleProperty = new SimpleBooleanProperty(false);
		channels16VisibleProperty.bind(Bindings.createObjectBinding(() -> {
			if (AlvetroPreferencesFacade.getInstance().isRemoteController16()) {
				return true;
			}
			return false;
		}, AlvetroPreferencesFacade.getInstance().remoteControllerChannelsProperty()));

		for (int chNum = 8; chNum < 16; chNum++) {
			RowConstraints rowConstraints = new RowConstraints(-1);
			// Preferred height is ROW_HEIGHT while 16 channels are on and 0 otherwise, so the
			// upper eight rows collapse instead of being removed.
			rowConstraints.prefHeightProperty().bind(Bindings.createObjectBinding(() -> {
				if (channels16VisibleProperty.get()) {
					return ROW_HEIGHT;
				}
				return 0;
			}, channels16VisibleProperty));
			// List.add at index chNum + 1 throws unless that many constraints already exist, so
			// the grid needs nine before the first pass; each later pass inserts right after the
			// previous one.
			grid.getRowConstraints().add(chNum + 1, rowConstraints);
			Label chRowLabel = new Label("CH " + (chNum + 1));
			chRowLabel.setFont(FontManager.getFont("Arial", 11));
			chRowLabel.visibleProperty().bind(Bindings.createObjectBinding(() -> {
				if (AlvetroPreferencesFacade.getInstance().isRemoteController16()) {
					return true;
				}
				return false;
			}, AlvetroPreferencesFacade.getInstance().remoteControllerChannelsProperty()));
			GridPaneUtilities.replaceNode(grid, chRowLabel, 0, chNum + 1);
		}

		initSelectors();
	}

	@Override
	public void initSelectors() {
		// Runs on the JavaFX thread through ThreadHelper because it edits scene-graph nodes; it is
		// called from initialize, from the combo action and from RemoteControllerTriggersPanel's
		// edit-controller listener.
		ThreadHelper.moveToFXThread(() -> {
			RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getEditController();
			Type type = typeCmb.getSelectionModel().getSelectedItem();
			// Titles come from the description split on "-": "Pan-Spill-Fade In/Out" gives Pan,
			// Spill and Fade In/Out in row 0, columns 1 to 3.
			String[] titles = type.getDescription().split("-");
			for (int i = 0; i < titles.length; i++) {
				String title = titles[i];
				GridPaneUtilities.replaceNode(grid, new Label(title), i + 1, 0);
			}

			// Read once per run, so the loop bound for the pan and label cases stays fixed until
			// the next call, while rows 9 to 16 keep following the visibility bindings.
			int remoteControllerChannelsNumber = AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber().getChannelsNumber();

			BooleanProperty channels16Property = new SimpleBooleanProperty(false);
			channels16Property.bind(Bindings.createObjectBinding(() -> {
				if (AlvetroPreferencesFacade.getInstance().isRemoteController16()) {
					return true;
				}
				return false;
			}, AlvetroPreferencesFacade.getInstance().remoteControllerChannelsProperty()));

			switch (type) {
			case LEVEL_MUTE_SOLO:
				// This loop always covers 16 channels, so each list must hold at least 16
				// selectors or get throws IndexOutOfBoundsException.
				List<? extends DefaultTriggerSelector> levelSelectors = remoteControllerFacade.getTriggerSelectors(LevelTriggerSelector.class);
				List<? extends DefaultTriggerSelector> muteSelectors = remoteControllerFacade.getTriggerSelectors(MuteTriggerSelector.class);
				List<? extends DefaultTriggerSelector> soloSelectors = remoteControllerFacade.getTriggerSelectors(SoloTriggerSelector.class);
				for (int chNum = 0; chNum < 16; chNum++) {
					if (chNum >= 8) {
						// bind drops any earlier binding on the same selector, so repeated runs do
						// not stack bindings.
						levelSelectors.get(chNum).visibleProperty().bind(channels16Property);
						muteSelectors.get(chNum).visibleProperty().bind(channels16Property);
						soloSelectors.get(chNum).visibleProperty().bind(channels16Property);
					}
					GridPaneUtilities.replaceNode(grid, levelSelectors.get(chNum), 1, chNum + 1);
					GridPaneUtilities.replaceNode(grid, muteSelectors.get(chNum), 2, chNum + 1);
					GridPaneUtilities.replaceNode(grid, soloSelectors.get(chNum), 3, chNum + 1);
				}
				break;
			case PAN_SPILL_FADE:
				List<? extends DefaultTriggerSelector> panSelector = remoteControllerFacade.getTriggerSelectors(PanTriggerSelector.class);
				List<? extends DefaultTriggerSelector> spillSelectors = remoteControllerFacade.getTriggerSelectors(RemoteSpillTriggerSelector.class);
				List<? extends DefaultTriggerSelector> fadeSelectors = remoteControllerFacade.getTriggerSelectors(FadeTriggerSelector.class);
				// Stops at the configured count; with 8, no index past 7 is read.
				for (int chNum = 0; chNum < remoteControllerChannelsNumber; chNum++) {
					if (chNum >= 8) {
						panSelector.get(chNum).visibleProperty().bind(channels16Property);
						spillSelectors.get(chNum).visibleProperty().bind(channels16Property);
						fadeSelectors.get(chNum).visibleProperty().bind(channels16Property);
					}
					GridPaneUtilities.replaceNode(grid, panSelector.get(chNum), 1, chNum + 1);
					GridPaneUtilities.replaceNode(grid, spillSelectors.get(chNum), 2, chNum + 1);
					GridPaneUtilities.replaceNode(grid, fadeSelectors.get(chNum), 3, chNum + 1);
				}
				break;
			case LABEL_TYPE_METER:
				for (int chNum = 0; chNum < remoteControllerChannelsNumber; chNum++) {
					// These read-only buttons are built anew on every run rather than taken from
					// the controller.
					ReadOnlyChannelTriggerButton labelSelector = new ReadOnlyChannelTriggerButton(chNum, ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL);
					GridPaneUtilities.replaceNode(grid, labelSelector, 1, chNum + 1);
					ReadOnlyChannelTriggerButton typeSelector = new ReadOnlyChannelTriggerButton(chNum, ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE);
					GridPaneUtilities.replaceNode(grid, typeSelector, 2, chNum + 1);
					ReadOnlyChannelTriggerButton meterSelector = new ReadOnlyChannelTriggerButton(chNum, ReadOnlyTriggerData.ReadOnlyTriggerType.METER);
					GridPaneUtilities.replaceNode(grid, meterSelector, 3, chNum + 1);
					if (chNum >= 8) {
						labelSelector.visibleProperty().bind(channels16Property);
						typeSelector.visibleProperty().bind(channels16Property);
						meterSelector.visibleProperty().bind(channels16Property);
					}
				}
				break;
			default:
				break;
			}
		});
	}

	/**
	 * The description is both the combo text and, split on "-", the three column titles.
	 */
	public enum Type {
		LEVEL_MUTE_SOLO(0, "Level-Mute-Solo"),
		PAN_SPILL_FADE(1, "Pan-Spill-Fade In/Out"),
		LABEL_TYPE_METER(2, "Label-Type-Meter");

		/**
		 * Filled by the static block once all constants exist; fromCode(2) gives LABEL_TYPE_METER
		 * and an unknown code such as 5 gives null.
		 */
		private static final Map<Integer, Type> codes = new HashMap<>();

		private final int code;
		private final String description;

		static {
			for (Type buttonType : values()) {
				codes.put(buttonType.getCode(), buttonType);
			}
		}

		Type(int code, String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}

		public static Type fromCode(int code) {
			return codes.get(code);
		}
	}

}
