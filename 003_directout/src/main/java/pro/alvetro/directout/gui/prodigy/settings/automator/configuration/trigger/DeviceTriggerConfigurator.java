/*
 * Lets the user pick which kind of device event triggers an automation, and swaps in a matching
 * sub-editor under the source combo box. Choosing a source runs the combo box's action handler.
 * The handler replaces the shared configurator field and the contents of secondaryPane, then
 * resizes the window. loadTrigger replays that same handler for a stored source code and passes
 * the stored map on to the new sub-editor. getConfiguration merges the source code with the
 * sub-editor's own map. Subclasses supply the device-specific editors through the abstract factory
 * methods.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger;

import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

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

    /**
     * Key for the numeric Source code in the configuration map; loadTrigger reads it and
     * getConfiguration writes it.
     */
    public static final String OBJ_TRIGGER_SOURCE = "triggerSource";
    /**
     * Key for a command string; ChannelTrimTriggerConfigurator stores its command under the same
     * literal.
     */
    public static final String OBJ_OBJ = "obj";

    /**
     * Created in initWithDevice, so it is null until that runs; protected so that subclasses can
     * reach it.
     */
    protected ComboBox<Source> sourceCmb;

    protected DeviceTriggerConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "DeviceTriggerConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        // Setup happens in initWithDevice, which needs the device
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        sourceCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(sourceCmb, 225);
        // The source combo box takes cell (1, 0) of the grid.
        GridPaneUtilities.replaceNode(grid, sourceCmb, 1, 0);
        sourceCmb.setItems(getSourceItems());
        sourceCmb.setConverter(new StringConverter<Source>() {
            @Override
            public String toString(Source object) {
                return object.getDescription();
            }

            @Override
            public Source fromString(String string) {
                return null;
            }
        });
        sourceCmb.setPromptText("Select Source");
        // Every selection change rebuilds the sub-editor from scratch, so switching sources
        // discards whatever was entered in the previous one.
        sourceCmb.setOnAction(event -> {
            ThreadHelper.moveToFXThread(() -> {
                // Clearing the pane and dropping the old configurator first means that a factory
                // returning null leaves no stale editor behind.
                secondaryPane.getChildren().clear();
                if (configurator != null) {
                    configurator = null;
                }

                Source newValue = sourceCmb.getSelectionModel().getSelectedItem();
                // Channel sources and several others come from the abstract factory methods, and
                // the rest are constructed here. For example, choosing TRIM calls
                // getChannelTrimTriggerConfigurator, and its result then fills secondaryPane.
                switch (newValue) {
                    case GAIN:
                        configurator = getChannelGainTriggerConfigurator(virtualDeviceFX);
                        break;

                    case TRIM:
                        configurator = getChannelTrimTriggerConfigurator(virtualDeviceFX);
                        break;

                    case MUTE:
                        configurator = getChannelMuteTriggerConfigurator(virtualDeviceFX);
                        break;

                    case GPIO:
                        configurator = new GPIOTriggerConfigurator();
                        break;

                    case IN_MNG:
                        configurator = getInputManagerConfigurator(virtualDeviceFX);
                        break;

                    case EARS:
                        configurator = getEARSTriggerConfigurator();
                        break;

                    case SYNC:
                        configurator = getSyncTriggerConfigurator(virtualDeviceFX);
                        break;

                    case FAST_SRC:
                        configurator = getFastSRCTriggerConfigurator(virtualDeviceFX);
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
                        configurator = new SnapshotTriggerConfigurator(virtualDeviceFX);
                        break;

                    case PSU:
                        configurator = new PSUStatusTriggerConfigurator();
                        break;

                }

                // Only a non-null configurator is shown, but the window is resized either way so
                // it fits the new or emptied pane.
                if (configurator != null) {
                    secondaryPane.getChildren().setAll(configurator);
                }
                UndecoratedStage.resizeWindowFromNode(this, false);
            });
        });
    }

    /**
     * Whatever a factory returns is shown as is; loadTrigger can only restore it if it also
     * implements TriggerRebuilder.
     */
    protected abstract Configurator getChannelGainTriggerConfigurator(
            VirtualDeviceFX virtualDeviceFX
    );

    protected abstract Configurator getChannelTrimTriggerConfigurator(
            VirtualDeviceFX virtualDeviceFX
    );

    protected abstract Configurator getChannelMuteTriggerConfigurator(
            VirtualDeviceFX virtualDeviceFX
    );

    protected abstract Configurator getEARSTriggerConfigurator();

    protected abstract Configurator getSyncTriggerConfigurator(
            VirtualDeviceFX virtualDeviceFX
    );

    protected abstract Configurator getFastSRCTriggerConfigurator(
            VirtualDeviceFX virtualDeviceFX
    );

    // ===========================  TriggerRebuilder  ===========================

    @Override
    public void loadTrigger(TriggerFX triggerFX) throws IncompleteConfigurationException {
        // The stored source code is required; without it IncompleteConfigurationException is
        // thrown.
        Map<String, Object> configuration = triggerFX.getConfiguration();
        Integer code = (Integer) configuration.get(OBJ_TRIGGER_SOURCE);

        if (code == null) {
            throw new IncompleteConfigurationException();
        }

        Source source = Source.fromCode(code);
        sourceCmb.getSelectionModel().select(source);
        // Calling the action handler directly with a null event builds the same sub-editor a user
        // selection would; the handler never reads its event argument.
        sourceCmb.getOnAction().handle(null);

        // A factory that returned null leaves nothing more to restore.
        if (configurator == null) {
            return;
        }

        // The whole stored map is passed on, and each sub-editor reads its own keys from it. A
        // sub-editor that is not a TriggerRebuilder is logged and keeps its initial state.
        try {
            TriggerRebuilder triggerRebuilder = (TriggerRebuilder) configurator;
            triggerRebuilder.loadTrigger(triggerFX);
        } catch (ClassCastException e) {
            LogManager.getLogger().error("Configurator might not implement " +
                    "TriggerRebuilder. " + e.getMessage());
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {

        // Highlights on the source box and the current sub-editor are reset before validating.
        if (configurator != null) {
            clearHighlights(sourceCmb, configurator);
        }

        Source selectedItem = sourceCmb.getSelectionModel().getSelectedItem();

        // Nothing is selected, so the combo box is marked and null signals an incomplete form.
        if (selectedItem == null) {
            highlightError(sourceCmb, true);
            return null;
        }

        highlightError(sourceCmb, false);
        HashMap<String, Object> map = new HashMap<>();
        map.put(OBJ_TRIGGER_SOURCE, selectedItem.getCode());

        // The sub-editor's map is merged after triggerSource is put, and a null from it makes the
        // whole result null. Example: source TRIM gives triggerSource 1 plus the trim editor's
        // channelLabel, channelOrdinals and obj.
        if (configurator != null) {

            Map<String, Object> configuration = configurator.getConfiguration();

            if (configuration == null) {
                return null;
            }

            map.putAll(configuration);
            return map;
        }

        // With no sub-editor nothing describes the trigger, so the result is null even though a
        // source is selected.
        return null;
    }

    /**
     * Subclasses can override this to offer a subset or a different order of sources.
     */
    protected ObservableList<Source> getSourceItems() {
        return FXCollections.observableArrayList(Source.values());
    }

    /**
     * Each code is what gets stored under triggerSource, so it must stay unchanged and unique;
     * declaration order only affects the list shown.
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
         * Reverse lookup from stored code to constant, filled once when the enum class loads.
         */
        private static final Map<Integer, Source> codes = new HashMap<>();

        static {
            for (Source c : values()) {
                codes.put(c.getCode(), c);
            }
        }

        private final int code;
        private final String description;

        Source(int code, String description) {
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
         * Returns null for a code that no constant has, such as 13.
         */
        public static Source fromCode(int code) {
            return codes.get(code);
        }

    }
}
