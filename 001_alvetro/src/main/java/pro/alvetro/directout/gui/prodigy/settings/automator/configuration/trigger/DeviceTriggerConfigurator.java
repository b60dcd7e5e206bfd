/*
 * Top-level trigger editor: the user picks a trigger source from a combo box, and each selection
 * replaces the nested configurator shown in the secondary pane. Subclasses supply the
 * device-specific configurators for gain, trim, mute, EARS, sync and FastSRC, while the other
 * sources are built here. getConfiguration stores the source's numeric code under triggerSource
 * and merges in the nested configurator's map. loadTrigger reads that code, replays the selection
 * handler and passes the same trigger to the nested configurator, which both directions reach
 * through the configurator field.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.SelfJsonConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class DeviceTriggerConfigurator extends SelfJsonConfigurator implements TriggerRebuilder {

	public static final String OBJ_TRIGGER_SOURCE = "triggerSource";
	public static final String OBJ_OBJ = "obj";

	/**
	 * Holds the selectable sources; its selection decides which nested configurator exists.
	 */
	protected ComboBox<Source> sourceCmb;

	protected DeviceTriggerConfigurator(final VirtualDeviceFX device) {
		super(device, "DeviceTriggerConfigurator.fxml");

	}

	@Override
	protected void initialize() {

	}

	@Override
	protected void initWithDevice(final VirtualDeviceFX device) {
		sourceCmb = new ComboBox<>();
		GUIHelper.setPrefWidth(sourceCmb, 225.0);
		GridPaneUtilities.replaceNode(grid, sourceCmb, 1, 0);

		sourceCmb.setItems(getSourceItems());
		// Display text comes from each source's description; fromString returns null.
		sourceCmb.setConverter(new StringConverter<>() {
			@Override
			public String toString(final Source object) {
				return object.getDescription();
			}

			@Override
			public Source fromString(final String string) {
				return null;
			}
		});

		sourceCmb.setPromptText("Select Source");

		// Runs on each selection and is also invoked directly by loadTrigger. It discards the
		// previous nested configurator before building the new one.
		sourceCmb.setOnAction((event) -> {
			ThreadHelper.moveToFXThread(() -> {
				secondaryPane.getChildren().clear();
				if (configurator != null) {
					configurator = null;
				}

				Source newValue = sourceCmb.getSelectionModel().getSelectedItem();

				// A source with no case leaves configurator null, so nothing is shown and
				// getConfiguration returns null.
				switch (newValue) {
					case GAIN:
						configurator = getChannelGainTriggerConfigurator(device);
						break;
					case TRIM:
						configurator = getChannelTrimTriggerConfigurator(device);
						break;
					case MUTE:
						configurator = getChannelMuteTriggerConfigurator(device);
						break;
					case GPIO:
						configurator = new GPIOTriggerConfigurator();
						break;
					case IN_MNG:
						configurator = getInputManagerConfigurator(device);
						break;
					case EARS:
						configurator = getEARSTriggerConfigurator();
						break;
					case SYNC:
						configurator = getSyncTriggerConfigurator();
						break;
					case FAST_SRC:
						configurator = getFastSRCTriggerConfigurator();
						break;
					case TEMPERATURE:
						configurator = new TemperatureTriggerConfigurator();
						break;
					case FRONT_PANEL:
						configurator = new FrontPanelTriggerConfigurator();
						break;
					case MADI_REDUNDANCY:
						configurator = new MADIRedundancyTriggerConfigurator();
						break;
					case SNAPSHOTS:
						configurator = new SnapshotTriggerConfigurator(device);
						break;
					case PSU:
						configurator = new PSUStatusTriggerConfigurator();
						break;
					default:
						break;
				}

				if (configurator != null) {
					secondaryPane.getChildren().setAll(configurator);
				}
				// Resizes the enclosing window to fit the new content.
				UndecoratedStage.resizeWindowFromNode(DeviceTriggerConfigurator.this, false);
			});
		});
	}

	/**
	 * Subclasses return the device-specific configurator for each of these sources.
	 */
	protected abstract Configurator getChannelGainTriggerConfigurator(VirtualDeviceFX device);

	protected abstract Configurator getChannelTrimTriggerConfigurator(VirtualDeviceFX device);

	protected abstract Configurator getChannelMuteTriggerConfigurator(VirtualDeviceFX device);

	protected abstract Configurator getEARSTriggerConfigurator();

  protected abstract Configurator getSyncTriggerConfigurator();

  protected abstract Configurator getFastSRCTriggerConfigurator();

	@Override
	public void loadTrigger(final TriggerFX trigger) throws IncompleteConfigurationException {
		Map<String, Object> configuration = trigger.getConfiguration();
		// The stored source code, for example 2 for MUTE; without it the source cannot be
		// restored.
		Integer code = (Integer) configuration.get(OBJ_TRIGGER_SOURCE);
		if (code == null) {
			throw new IncompleteConfigurationException();
		}
		Source source = Source.fromCode(code);
		sourceCmb.getSelectionModel().select(source);
		// The handler ignores its event, so passing null reruns the same logic as a user
		// selection.
		sourceCmb.getOnAction().handle(null);

		if (configurator == null) {
			return;
		}
		try {
			// A nested configurator that cannot rebuild from a trigger is logged and skipped, and
			// the source selection stays in place.
			TriggerRebuilder triggerRebuilder = (TriggerRebuilder) configurator;
			triggerRebuilder.loadTrigger(trigger);
		} catch (ClassCastException e) {
			Logger logger = LogManager.getLogger();
			logger.error("Configurator might not implement TriggerRebuilder. " + e.getMessage());
		}
	}

	@Override
	public Map<String, Object> getConfiguration() {
		if (configurator != null) {
			clearHighlights(sourceCmb, configurator);
		}
		Source selectedItem = sourceCmb.getSelectionModel().getSelectedItem();

		if (selectedItem == null) {
			highlightError(sourceCmb, true);
			return null;
		}
		// Removes any error mark from an earlier attempt now that a source is chosen.
		highlightError(sourceCmb, false);

		Map<String, Object> map = new HashMap<>();
		map.put(OBJ_TRIGGER_SOURCE, selectedItem.getCode());

		if (configurator != null) {
			Map<String, Object> configuration = configurator.getConfiguration();
			// Null from the nested configurator means its fields are incomplete, so the whole
			// configuration is too.
			if (configuration == null) {
				return null;
			} else {
				// For MUTE, the map holds triggerSource 2 plus the nested channelLabel,
				// channelOrdinals, obj and, in custom mode, value.
				map.putAll(configuration);
				return map;
			}
		}

		// Reached when no nested configurator is set; it returns null, as for incomplete input.
		return null;
	}

	protected ObservableList<Source> getSourceItems() {
		return FXCollections.observableArrayList(Source.values());
	}

	/**
	 * These codes are what getConfiguration stores, so changing one alters how saved triggers are
	 * read back.
	 */
	public enum Source {
		GAIN(0, "Gain"),
		TRIM(1, "Trim"),
		MUTE(2, "Mute"),
		EARS(3, "EARS"),
		IN_MNG(4, "Input Manager"),
		GPIO(5, "GPIO"),
    SYNC(6, "Sync"),
		FAST_SRC(7, "FastSRC"),
		TEMPERATURE(8, "Temperature"),
		FRONT_PANEL(9, "Front Panel"),
		MADI_REDUNDANCY(10, "MADI Redundancy"),
		SNAPSHOTS(11, "Last Recalled Snapshot"),
		PSU(12, "PSU Status");

		/**
		 * Reverse index from code to constant, filled once when the enum loads.
		 */
		private static final Map<Integer, Source> codes;

		static {
			codes = new HashMap<>();
			for (Source value : Source.values()) {
				codes.put(value.getCode(), value);
			}
		}

		private final int code;
		private final String description;

		Source(final int code, final String description) {
			this.code = code;
			this.description = description;
		}

		public int getCode() {
			return code;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Returns null for a code with no constant.
		 */
		public static Source fromCode(final int code) {
			return codes.get(code);
		}
	}

}
