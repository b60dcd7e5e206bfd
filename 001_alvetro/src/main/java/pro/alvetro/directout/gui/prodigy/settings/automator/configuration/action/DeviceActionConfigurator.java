/*
 * Top-level editor for a device action: a combo box of Target values chooses which target-specific
 * configurator fills the secondary pane. getConfiguration stores the chosen target's code under
 * "actionTarget" and merges in the child configurator's map. loadAction reads that code, selects
 * the target and runs the combo's handler to build the child. It then passes the whole stored map
 * to the child through ActionRebuilder. Several children come from abstract factory methods that
 * subclasses implement, and the others are created here directly. The numeric Target codes are
 * what gets stored, so they identify saved actions.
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
     * Map key for the target code; loadAction and getConfiguration both use this constant, so they
     * agree on it.
     */
    public static final String OBJ_ACTION_TARGET = "actionTarget";
    public static final String OBJ_JSON = "json";

    /**
     * Created in initWithDevice, so loadAction and getConfiguration need that method to have run
     * first.
     */
    private ComboBox<DeviceActionConfigurator.Target> targetCmb;

    protected DeviceActionConfigurator(VirtualDeviceFX virtualDevice) {
        super(virtualDevice, "DeviceActionConfigurator.fxml");
    }

    @Override
    protected void initialize() {
        // Nothing
    }

    @Override
    protected void initWithDevice(VirtualDeviceFX virtualDevice) {
        targetCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(targetCmb, 225.0);

        // I need to reposition the combo box to a different position in the grid
        GridPaneUtilities.replaceNode(grid, targetCmb, 1, 0);

        targetCmb.setPromptText("Select Target");
        targetCmb.setItems(getTargetItems());
        // The converter shows each target's description and an empty string for no selection;
        // fromString returns null, so text can never produce a Target.
        targetCmb.setConverter(new StringConverter<DeviceActionConfigurator.Target>() {

            @Override
            public String toString(DeviceActionConfigurator.Target object) {
                if (object == null) {
                    return "";
                } else {
                    return object.getDescription();
                }
            }

            @Override
            public DeviceActionConfigurator.Target fromString(String string) {
                return null;
            }
        });

        // Rebuild the target-specific configurator whenever a target is chosen
        targetCmb.setOnAction(event -> {
            // The rebuild goes through moveToFXThread, so changes to the pane and the child are
            // made on the JavaFX thread.
            ThreadHelper.moveToFXThread(() -> {
                secondaryPane.getChildren().clear();

                // The previous child is dropped first, so nothing from an earlier target is kept.
                if (configurator != null) {
                    configurator = null;
                }

                DeviceActionConfigurator.Target target = targetCmb.getSelectionModel().getSelectedItem();
                // Each target has its own case; if a factory returns null, configurator stays null
                // and the pane is left empty.
                switch (target) {
                    case GAIN:
                        configurator = getChannelGainActionConfigurator(virtualDevice);
                        break;
                    case TRIM:
                        configurator = getChannelTrimActionConfigurator(virtualDevice);
                        break;
                    case MUTE:
                        configurator = getChannelMuteActionConfigurator(virtualDevice);
                        break;
                    case SNAPSHOTS:
                        configurator = new SnapshotActionConfigurator(virtualDevice);
                        break;
                    case GPIO:
                        configurator = new GPIOActionConfigurator();
                        break;
                    case IN_MNG:
                        configurator = getInputManagerConfigurator(virtualDevice);
                        break;
                    case EARS:
                        configurator = getEARSActionConfigurator();
                        break;
                    case OUTPUT_DARK:
                        configurator = getOutputDarkConfigurator();
                        break;
                    case MUTE_ALL:
                        configurator = getMuteAllConfigurator();
                        break;
                    case LOUDNESS:
                        configurator = new LoudnessActionConfigurator();
                        break;
                    case PLUGIN_BYPASS:
                        configurator = getPluginBypassActionConfigurator(virtualDevice);
                        break;
                    case RESET_SLOT:
                        configurator = getResetSlotActionConfigurator();
                        break;
                    case FRONT_PANEL:
                        configurator = new FrontPanelActionConfigurator();
                        break;
                    case MADI_REDUNDANCY:
                        configurator = new MADIRedundancyActionConfigurator();
                        break;
                    case FADE_IN_OUT:
                        configurator = getFadeInOutActionConfigurator(virtualDevice);
                        break;
                }

                if (configurator != null) {
                    // setAll replaces anything still in the pane with the new child.
                    secondaryPane.getChildren().setAll(configurator);
                }

                // The window is resized to fit the child that was just shown.
                UndecoratedStage.resizeWindowFromNode(this, false);
            });
        });
    }

    protected ObservableList<DeviceActionConfigurator.Target> getTargetItems() {
        // By default the list holds every Target in declaration order; subclasses may override
        // this to offer a different list.
        return FXCollections.observableArrayList(Target.values());
    }

    protected abstract Configurator getChannelGainActionConfigurator(VirtualDeviceFX virtualDevice);

    protected abstract Configurator getChannelTrimActionConfigurator(VirtualDeviceFX virtualDevice);

    protected abstract Configurator getChannelMuteActionConfigurator(VirtualDeviceFX virtualDevice);

    protected abstract Configurator getEARSActionConfigurator();

    protected abstract Configurator getMuteAllConfigurator();

    protected abstract Configurator getResetSlotActionConfigurator();

    protected abstract Configurator getPluginBypassActionConfigurator(VirtualDeviceFX virtualDevice);

    protected abstract Configurator getFadeInOutActionConfigurator(VirtualDeviceFX virtualDevice);

    protected abstract Configurator getOutputDarkConfigurator();

    /**
     * @param actionFX Action to rebuild the configurator on
     * @throws IncompleteConfigurationException if any field is uninitialized
     */
    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // getConfiguration stored the code as an int, so here it comes back as a boxed Integer.
        Integer code = (Integer) configuration.get(OBJ_ACTION_TARGET);
        if (code == null) {
            throw new IncompleteConfigurationException();
        }

        // For example, code 2 gives MUTE, and a code with no Target gives null.
        DeviceActionConfigurator.Target target = DeviceActionConfigurator.Target.fromCode(code);
        targetCmb.getSelectionModel().select(target);

        // Force the target-specific configurator to create itself
        targetCmb.getOnAction().handle(null);
        if (configurator == null) {
            return;
        }

        try {
            // The cast is needed because the configurator field's type does not include
            // loadAction. If the child does not implement ActionRebuilder, the error is logged and
            // only the target is restored.
            ActionRebuilder configurator = (ActionRebuilder) this.configurator;
            configurator.loadAction(actionFX);
        } catch (ClassCastException e) {
            LogManager.getLogger().error("Configurator might not implement ActionRebuilder. " + e.getMessage());
        }
    }

    @Override
    public Map<String, Object> getConfiguration() {
        if (configurator != null) {
            // Highlights from an earlier attempt on the combo and the child are cleared before
            // checking again.
            clearHighlights(targetCmb, configurator);
        }

        DeviceActionConfigurator.Target target = targetCmb.getSelectionModel().getSelectedItem();
        if (target == null) {
            highlightError(targetCmb, true);
            return null;
        }

        HashMap<String, Object> map = new HashMap<>();

        map.put(OBJ_ACTION_TARGET, target.getCode());

        if (configurator != null) {
            Map<String, Object> conf = configurator.getConfiguration();
            // A null map from the child makes the whole result null, so an action exists only when
            // both the target and the child are complete. For example, Mute with no channel
            // selected gives null.
            if (conf != null) {
                map.putAll(conf);
                return map;
            }
        }

        return null;
    }

    /**
     * The codes, not the enum order, are stored in saved actions; changing an existing code makes
     * those actions load as another target or as none.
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
        FADE_IN_OUT(14, "Fade In/Out");

        private final int code;
        private final String description;

        /**
         * Reverse lookup from code to Target, filled once by the static block after all constants
         * exist, so values() is complete.
         */
        private static final Map<Integer, DeviceActionConfigurator.Target> codes = new HashMap<>();

        static {
            for (DeviceActionConfigurator.Target value : values()) {
                codes.put(value.getCode(), value);
            }
        }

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

        public static DeviceActionConfigurator.Target fromCode(int code) {
            // Returns null for a code with no matching Target.
            return codes.get(code);
        }
    }
}
