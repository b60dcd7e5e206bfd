package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Generic remote configurator for JSON messages. This class allows control of
 * gain and mute of the channels of a remote Maven or Prodigy device.
 */
public class RemoteJsonConfigurator extends Configurator implements ActionRebuilder {
    /**
     * Key under which addHardcoded stores true in every saved configuration.
     */
    public static final String OBJ_PERSISTENT = "persistent";
    /**
     * Key for the device type string. loadAction maps it back with IDeviceType.getFromTypeString.
     */
    public static final String OBJ_DEV_TYPE = "devType";

    @FXML
    protected StackPane secondaryPane;
    /**
     * The channel configurator for the current target. It is null until a target is chosen and is
     * replaced on each choice. While it is null, getConfiguration returns null.
     */
    protected Configurator configurator;

    private TextField hostnameField;
    private ComboBox<IDeviceType> deviceTypeCmb;
    private ComboBox<Target> targetCmb;

    /**
     * Remote JSON Action Configurator.
     *
     * @param triggerProperty the property containing the trigger action source,
     *                        passed on to the channel configurators.
     */
    public RemoteJsonConfigurator(ObservableStringValue triggerProperty) {
        super("RemoteJsonConfigurator.fxml");
        init(triggerProperty);
    }

    @Override
    protected void initialize() {
    }

    /**
     * Inits this configurator. Adds the hostname field and the device type and
     * target selectors; selecting a target plugs the matching channel
     * configurator.
     *
     * @param triggerProperty the property containing the trigger action source,
     *                        passed on to the channel configurators.
     */
    private void init(ObservableStringValue triggerProperty) {
        hostnameField = new TextField();
        GUIHelper.setPrefWidth(hostnameField, 225.0D);
        GridPaneUtilities.replaceNode(grid, hostnameField, 1, 0);

        deviceTypeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(deviceTypeCmb, 225.0D);
        GridPaneUtilities.replaceNode(grid, deviceTypeCmb, 1, 1);
        // Only these four device types can be picked as the remote device.
        deviceTypeCmb.setItems(FXCollections.observableArrayList(ProdigyType.MP,
                ProdigyType.MC, ProdigyType.MX, MavenType.MAVEN_A));
        // fromString only matters for editable combos, and this one keeps the default non-editable
        // state.
        deviceTypeCmb.setConverter(new StringConverter<IDeviceType>() {
            @Override
            public String toString(IDeviceType object) {
                return object.getType();
            }

            @Override
            public ProdigyType fromString(String string) {
                return null;
            }
        });
        deviceTypeCmb.setPromptText("- Remote Device -");

        targetCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(targetCmb, 225.0D);
        GridPaneUtilities.replaceNode(grid, targetCmb, 1, 2);
        targetCmb.setPromptText("Select Target");
        targetCmb.setItems(FXCollections.observableArrayList(Target.values()));
        targetCmb.setConverter(new StringConverter<Target>() {
            @Override
            public String toString(Target object) {
                return object.getDescription();
            }

            @Override
            public Target fromString(String string) {
                return null;
            }
        });
        // Runs on the FX thread. Each target choice drops the old channel configurator and builds
        // a new one bound to the device combo's selection property, so it follows later device
        // changes without a rebuild.
        targetCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() -> {
            secondaryPane.getChildren().clear();

            if (!Objects.isNull(configurator)) {
                configurator = null;
            }

            Target newValue = targetCmb.getSelectionModel().getSelectedItem();
            switch (newValue) {
                case GAIN -> {
                    ReadOnlyObjectProperty<IDeviceType> selectedTypeProperty =
                            deviceTypeCmb.getSelectionModel().selectedItemProperty();
                    configurator = new RemoteChannelGainActionConfigurator(selectedTypeProperty, triggerProperty);
                }
                case MUTE -> {
                    ReadOnlyObjectProperty<IDeviceType> selectedTypeProperty =
                            deviceTypeCmb.getSelectionModel().selectedItemProperty();
                    configurator = new RemoteChannelMuteActionConfigurator(selectedTypeProperty, triggerProperty);
                }
            }

            if (!Objects.isNull(configurator)) {
                secondaryPane.getChildren().setAll(configurator);
            }

            // The pane content has changed, so the window is resized to fit it.
            UndecoratedStage.resizeWindowFromNode(this, false);
        }));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadAction(ActionFX actionFX)
            throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // actionTarget holds the Target code as getConfiguration writes it. Without it the action
        // cannot be restored.
        Integer code = (Integer) configuration.get("actionTarget");
        if (Objects.isNull(code)) {
            throw new IncompleteConfigurationException();
        }

        String hostname = (String) configuration.get("hostname");
        hostnameField.setText(hostname);

        String typeString = (String) configuration.get(OBJ_DEV_TYPE);
        IDeviceType deviceType = IDeviceType.getFromTypeString(typeString);
        // The device type is selected before the target handler runs, so the channel configurator
        // it creates sees a device type from the start.
        deviceTypeCmb.getSelectionModel().select(deviceType);

        Target target = Target.fromCode(code);
        targetCmb.getSelectionModel().select(target);

        // Calls the target handler directly with a null event, which the handler does not read.
        // The handler is what creates the configurator for the loaded target.
        targetCmb.getOnAction().handle(null);

        // Without a channel configurator there is no channel part to restore.
        if (Objects.isNull(configurator)) {
            return;
        }

        try {
            // Both configurators the handler creates implement ActionRebuilder. Any other kind
            // would be logged below instead of loaded.
            ActionRebuilder actionRebuilder = (ActionRebuilder) configurator;
            actionRebuilder.loadAction(actionFX);
        } catch (ClassCastException e) {
            LogManager.getLogger().error(
                    "Configurator might not implement ActionRebuilder. " + e
                            .getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> getConfiguration() {
        boolean inError = false;

        // Marks from an earlier attempt are cleared first, so only the fields that are still wrong
        // stay highlighted.
        clearHighlights(hostnameField, targetCmb, deviceTypeCmb);

        Map<String, Object> map = new HashMap<>();

        String hostname = hostnameField.getText();
        // Spaces around the address are dropped before it is checked and stored.
        hostname = hostname.trim();
        if (hostname.isEmpty() || hostname.isBlank()) {
            highlightError(hostnameField, true);
            inError = true;
        }
        // Only a dotted IPv4 literal passes, so host names and IPv6 are rejected. No check returns
        // early, so every invalid field is marked in one pass.
        if (!InetAddressUtils.isIPv4Address(hostname)) {
            highlightError(hostnameField, true);
            inError = true;
        }

        IDeviceType selectedType = deviceTypeCmb.getSelectionModel().getSelectedItem();
        if (Objects.isNull(selectedType)) {
            highlightError(deviceTypeCmb, true);
            inError = true;
        }

        Target selectedItem = targetCmb.getSelectionModel().getSelectedItem();
        if (Objects.isNull(selectedItem)) {
            highlightError(targetCmb, true);
            inError = true;
        }

        if (inError) {
            return null;
        }

        map.put("hostname", hostname);
        map.put(OBJ_DEV_TYPE, selectedType.getType());
        map.put("actionTarget", selectedItem.getCode());

        // The channel part is required. Without a configurator, or when it reports its own fields
        // as incomplete, the whole configuration is null.
        if (!Objects.isNull(configurator)) {
            Map<String, Object> configuration = configurator.getConfiguration();
            if (Objects.isNull(configuration)) {
                return null;
            }

            // The hardcoded keys go into the channel map before the merge. Neither they nor the
            // channel keys collide with hostname, devType or actionTarget.
            addHardcoded(configuration);
            map.putAll(configuration);
        } else {
            return null;
        }

        return map;
    }

    /**
     * Add hardcoded parameters to the configuration for this type.
     *
     * @param configurationMap The configuration map as returned by the
     *                         plugged channel configurator
     */
    private static void addHardcoded(Map<String, Object> configurationMap) {
        // These values are the same for every remote JSON action and do not appear in the form.
        // payloadType STR matches the newline-separated text payload the channel configurator
        // builds.
        configurationMap.put(OBJ_PERSISTENT, true);
        configurationMap.put("port", 5003);
        configurationMap.put("payloadType", TCPUDPConfigurator.PayloadType.STR.getType());
    }

    /**
     * The Target enumeration that store the specific target to which this
     * configurator is plugged in order to tweak it accordingly.
     */
    public enum Target {
        /**
         * Channel Gain Adjustment Target
         */
        GAIN(0, "Gain"),

        /**
         * Channel Mute Target
         */
        MUTE(1, "Mute");

        private final int code;
        private final String description;
        /**
         * This map is filled in the static block, which runs after all constants exist. An enum
         * constructor cannot register itself here, because static fields are not initialized yet
         * at that point.
         */
        private static final Map<Integer, Target> codes = new HashMap<>();

        static {
            for (Target value : Target.values()) {
                codes.put(value.getCode(), value);
            }
        }

        /**
         * Instantiates a new Target.
         *
         * @param code        the code
         * @param description the description
         */
        Target(int code, String description) {
            this.code = code;
            this.description = description;
        }

        /**
         * Returns the code associated to the target.
         *
         * @return The code associated to this type
         */
        public int getCode() {
            return code;
        }

        /**
         * Returns the description associated to the target.
         *
         * @return The description for this type
         */
        public String getDescription() {
            return description;
        }

        /**
         * Returns the target for the given code.
         *
         * @param code the code
         *
         * @return the matching target, or null if there is none
         */
        public static Target fromCode(int code) {
            // Codes that are not listed, such as 2, give null.
            return codes.get(code);
        }
    }
}
