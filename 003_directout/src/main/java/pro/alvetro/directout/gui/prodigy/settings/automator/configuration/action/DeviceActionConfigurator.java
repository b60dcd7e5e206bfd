/*
 * Lets the user pick an action target from a combo box and shows a matching sub-configurator in
 * the secondary pane below it. Subclasses supply most sub-configurators through abstract factory
 * methods, and a few are created here directly. Loading selects the stored target code, runs the
 * combo's action handler to build the sub-configurator, then passes the action on to it. Saving
 * merges the target code with the sub-configurator's own map. The combo box is created in
 * initWithDevice, so loadAction and getConfiguration depend on that having run first.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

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
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class DeviceActionConfigurator extends SelfJsonConfigurator implements ActionRebuilder {

    /**
     * Key under which the selected target's numeric code is stored in the configuration map.
     */
    public static final String OBJ_ACTION_TARGET = "actionTarget";
    public static final String OBJ_JSON = "json";

    /**
     * The code is the value that gets persisted, and the description is what the combo box shows.
     * Codes must stay unique and unchanged, because saved configurations are matched back to
     * targets through fromCode.
     */
    public enum Target {
        GAIN(0, "Gain"),
        TRIM(1, "Trim"),
        MUTE(2, "Mute"),
        SNAPSHOTS(3, "Snapshot"),
        EARS(4, "EARS"),
        IN_MNG(5, "Input Manager"),
        GPIO(6, "GPIO"),
        OUTPUT_DARK(7, "Output Dark"),
        MUTE_ALL(8, "Mute All Outputs"),
        LOUDNESS(9, "Loudness"),
        PLUGIN_BYPASS(10, "Plugin Bypass"),
        RESET_SLOT(11, "Reset Slot"),
        FRONT_PANEL(12, "Lock Front Panel"),
        MADI_REDUNDANCY(13, "MADI Redundancy"),
        FADE_IN_OUT(14, "Fade In/Out")
        ;

        /**
         * Reverse lookup from code to target, filled once when the enum is initialized.
         */
        private static final Map<Integer, Target> codes = new HashMap<>();
        static {
            for (Target aValue : Target.values()) {
                codes.put(aValue.getCode(), aValue);
            }
        }

        private final int code;
        private final String description;

        Target(int code, String description) {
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
         * Returns null for a code that has no target.
         */
        public static Target fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Created in initWithDevice, not in the constructor or in initialize.
     */
    private ComboBox<Target> targetCmb;

    protected DeviceActionConfigurator(VirtualDeviceFX command) {
        super(command,"DeviceActionConfigurator.fxml");
    }

    /**
     * Left empty because the controls are built in initWithDevice.
     */
    @Override
    protected void initialize() {
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDevice) {
        targetCmb = new ComboBox<>();

        GUIHelper.setPrefWidth(targetCmb, 225);
        GridPaneUtilities.replaceNode(grid, targetCmb,1,0);

        targetCmb.setPromptText("Select Target");
        targetCmb.setItems(getTargetItems());
        // Items are shown by their description, and a null item is shown as an empty string.
        targetCmb.setConverter(new StringConverter<Target>() {
            @Override
            public String toString(Target object) {
                if (object == null) return "";
                return object.getDescription();
            }

            @Override
            public Target fromString(String string) {
                return null;
            }
        });

        // The handler is invoked both by user selection and directly by loadAction with a null
        // event, so it never reads the event.
        targetCmb.setOnAction(event -> {
            ThreadHelper.moveToFXThread(() -> {
                // The previous sub-configurator is removed before a new one is created for the
                // newly selected target.
                secondaryPane.getChildren().clear();
                if (configurator != null) {
                    configurator = null;
                }
                Target newValue = targetCmb.getSelectionModel().getSelectedItem();
                switch (newValue) {
                    case GAIN -> configurator = getChannelGainActionConfigurator(virtualDevice);
                    case TRIM -> configurator = getChannelTrimActionConfigurator(virtualDevice);
                    case MUTE -> configurator = getChannelMuteActionConfigurator(virtualDevice);
                    case SNAPSHOTS -> configurator = new SnapshotActionConfigurator(virtualDevice);
                    case GPIO -> configurator = new GPIOActionConfigurator();
                    case IN_MNG -> configurator = getInputManagerConfigurator(virtualDevice);
                    case EARS -> configurator = getEARSActionConfigurator();
                    case OUTPUT_DARK -> configurator = getOutputDarkConfigurator(virtualDevice);
                    case MUTE_ALL -> configurator = getMuteAllConfigurator(virtualDevice);
                    case LOUDNESS -> configurator = new LoudnessActionConfigurator();
                    case PLUGIN_BYPASS -> configurator = getPluginBypassActionConfigurator(virtualDevice);
                    case RESET_SLOT -> configurator = getResetSlotActionConfigurator();
                    case FRONT_PANEL -> configurator = getFrontPanelConfigurator(virtualDevice);
                    case MADI_REDUNDANCY -> configurator = new MADIRedundancyActionConfigurator();
                    case FADE_IN_OUT -> configurator = getFadeInOutActionConfigurator(virtualDevice);
                }

                // If no configurator was produced, the pane stays empty.
                if (configurator != null) {
                    secondaryPane.getChildren().setAll(configurator);
                }
                // Resizes the window to fit the swapped-in content.
                UndecoratedStage.resizeWindowFromNode(this, false);
            });
        });
    }

    /**
     * Subclasses can override this to offer only some of the targets.
     */
    protected ObservableList<Target> getTargetItems() {
        return FXCollections.observableArrayList(Target.values());
    }

    protected abstract Configurator getChannelGainActionConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getChannelTrimActionConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getChannelMuteActionConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getEARSActionConfigurator();
    protected abstract Configurator getMuteAllConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getResetSlotActionConfigurator();
    protected abstract Configurator getPluginBypassActionConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getFadeInOutActionConfigurator(VirtualDeviceFX command);
    protected abstract Configurator getOutputDarkConfigurator(VirtualDeviceFX command);
    /**
     * The one factory with a default; subclasses may still override it.
     */
    protected Configurator getFrontPanelConfigurator(VirtualDeviceFX command) {
        return new FrontPanelActionConfigurator();
    }

    @Override
    public void loadAction(ActionFX action) throws IncompleteConfigurationException {
        Map<String, Object> configuration = action.getConfiguration();
        Integer code = (Integer) configuration.get(OBJ_ACTION_TARGET);
        if (code == null)
            throw new IncompleteConfigurationException();

        Target target = Target.fromCode(code);
        targetCmb.getSelectionModel().select(target);
        // Runs the selection handler directly so that it creates the sub-configurator, which then
        // receives the same action below.
        targetCmb.getOnAction().handle(null);

        // Without a sub-configurator, only the target selection is restored.
        if (configurator == null)
            return;

        try {
            ActionRebuilder rebuilder = (ActionRebuilder) configurator;
            rebuilder.loadAction(action);
        } catch (ClassCastException e) {
            LogManager.getLogger().error("Configurator might not implement ActionRebuilder. " + e.getMessage());
        }

    }

    @Override
    public Map<String, Object> getConfiguration() {
        // Clears highlights left by an earlier validation before the checks run again.
        if (configurator != null)
            clearHighlights(targetCmb, configurator);

        final Target selectedItem = targetCmb.getSelectionModel().getSelectedItem();
        if (selectedItem == null) {
            highlightError(targetCmb, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put(OBJ_ACTION_TARGET, selectedItem.getCode());

        // Example: target MUTE gives {actionTarget=2} merged with the mute editor's channelLabel,
        // channelOrdinals, value and json. A sub-map key equal to "actionTarget" would overwrite
        // the code.
        if (configurator != null) {
            Map<String, Object> configuration = configurator.getConfiguration();
            if (configuration != null) {
                map.putAll(configuration);
                return map;
            }
        }

        // Reached when no sub-configurator exists or it reported itself incomplete, so a selected
        // target alone is not a valid configuration.
        return null;
    }
}
