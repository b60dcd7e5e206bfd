/*
 * Builds the settings panel for a remote action aimed at a device at an IPv4 address, with a host
 * field, a device-type box and a target box in rows 0 to 2 of the inherited grid. Choosing a
 * target puts a gain or mute sub-configurator into secondaryPane, and that sub-configurator
 * supplies the target-specific settings. getConfiguration checks the three fields and then merges
 * the sub-configurator's map with fixed connection entries. loadAction works the other way: it
 * restores the fields, re-runs the target handler to rebuild the sub-configurator, and passes the
 * stored action on to it.
 */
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
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteJsonConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Key under which addHardcoded marks every saved remote action as persistent.
     */
    public static final String OBJ_PERSISTENT = "persistent";
    /**
     * Key for the device type text from ProdigyType.getType(); loadAction turns it back into a
     * type with ProdigyType.from.
     */
    public static final String OBJ_DEV_TYPE = "devType";

    @FXML protected StackPane secondaryPane;
    /**
     * Sub-configurator currently shown in secondaryPane; it is replaced on every target change,
     * and while it is null getConfiguration returns null.
     */
    protected Configurator configurator;
    private TextField hostnameField;
    private ComboBox<ProdigyType> deviceTypeCmb;
    private ComboBox<Target> targetCmb;

    public RemoteJsonConfigurator(ObservableStringValue triggerProperty)
    {
        super("RemoteJsonConfigurator.fxml");
        // The controls are created here in the constructor, since initialize is empty for this
        // class.
        init(triggerProperty);
    }

    @Override
    protected void initialize() {

    }

    private void init(ObservableStringValue triggerProperty)
    {
        hostnameField = new TextField();
        GUIHelper.setPrefWidth(hostnameField, 225.0);
        // The host field replaces the node at column 1, row 0 of the FXML grid; rows 1 and 2 of
        // the same column receive the two combo boxes below.
        GridPaneUtilities.replaceNode(grid, hostnameField, 1, 0);

        deviceTypeCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(deviceTypeCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, deviceTypeCmb, 1, 1);
        deviceTypeCmb.setItems(FXCollections.observableArrayList(ProdigyType.values()));
        deviceTypeCmb.setConverter(new StringConverter<ProdigyType>() {
            @Override
            public String toString(ProdigyType object) {
                return object.getType();
            }

            @Override
            public ProdigyType fromString(String string) {
                // Text is never parsed back into a type; values come only from the item list.
                return null;
            }
        });
        // MP is preselected so a device type is already chosen before the user touches the box,
        // and getConfiguration can read it.
        deviceTypeCmb.getSelectionModel().select(ProdigyType.MP);

        targetCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(targetCmb, 225.0);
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


        // Swap in the sub-configurator matching the selected target
        targetCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() -> {

            // The previous sub-configurator is removed and dropped before the new one is built, so
            // settings from the old target are not carried over.
            secondaryPane.getChildren().clear();
            if(!Objects.isNull(configurator)) configurator = null;

            Target newValue = targetCmb.getSelectionModel().getSelectedItem();

            switch (newValue)
            {
                case GAIN:
                    // The sub-configurator receives the live selected-item property instead of the
                    // current value, along with the trigger property passed to the constructor.
                    ReadOnlyObjectProperty<ProdigyType> selectedTypeProperty = deviceTypeCmb.getSelectionModel().selectedItemProperty();
                    configurator = new RemoteChannelGainActionConfigurator(selectedTypeProperty, triggerProperty);
                    break;
                case MUTE:
                    ReadOnlyObjectProperty<ProdigyType> selectedTypeProperty1 = deviceTypeCmb.getSelectionModel().selectedItemProperty();
                    configurator = new RemoteChannelMuteActionConfigurator(selectedTypeProperty1, triggerProperty);
                    break;
            }


            if(!Objects.isNull(configurator))
                secondaryPane.getChildren().setAll(configurator);

            // The window is resized to the panel because the pane's content, and so its size, has
            // just changed.
            UndecoratedStage.resizeWindowFromNode(this, false);
        }));
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();
        // "actionTarget" holds the Target code, and without it the sub-configurator can't be
        // chosen, so the action counts as incomplete.
        Integer code = (Integer) configuration.get("actionTarget");
        if(Objects.isNull(code)) throw new IncompleteConfigurationException();

        String hostname = (String) configuration.get("hostname");
        hostnameField.setText(hostname);

        String typeString = (String) configuration.get(OBJ_DEV_TYPE);
        ProdigyType prodigyType = ProdigyType.from(typeString);
        deviceTypeCmb.getSelectionModel().select(prodigyType);



        // For example, code 1 gives MUTE and code 0 gives GAIN, while any other code gives null.
        Target target = Target.fromCode(code);
        targetCmb.getSelectionModel().select(target);
        // The target handler is called directly so that the sub-configurator for the restored
        // target gets built; the handler never reads its event, so null is passed.
        targetCmb.getOnAction().handle(null);
        if(Objects.isNull(configurator)) return;

        try {
            // A sub-configurator that doesn't implement ActionRebuilder makes this cast fail; the
            // error is logged and its own stored settings are not restored.
            ActionRebuilder actionRebuilder = (ActionRebuilder) configurator;
            actionRebuilder.loadAction(actionFX);
        }catch (ClassCastException e){
            LogManager.getLogger().error("Configurator might not implement ActionRebuilder. " + e.getMessage());
        }
    }


    @Override
    public Map<String, Object> getConfiguration() {

        // Old highlights are cleared first so that only the failures from this check stay marked.
        clearHighlights(hostnameField, targetCmb);

        HashMap<String, Object> map = new HashMap<>();

        String hostname = hostnameField.getText();
        hostname = hostname.trim();
        if(hostname.isEmpty() || hostname.isBlank()) {
            highlightError(hostnameField, true);
            return null;
        }

        if(!InetAddressUtils.isIPv4Address(hostname))
        {
            highlightError(hostnameField, true);
            return null;
        }

        map.put("hostname", hostname);

        ProdigyType selectedType = deviceTypeCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_DEV_TYPE, selectedType.getType());

        Target selectedItem = targetCmb.getSelectionModel().getSelectedItem();
        if(Objects.isNull(selectedItem))
        {
            highlightError(targetCmb, true);
            return null;
        }
        // The target is stored by code: GAIN as 0, MUTE as 1.
        map.put("actionTarget", selectedItem.getCode());

        if(!Objects.isNull(configurator)){
            Map<String, Object> configuration = configurator.getConfiguration();
            // A null map from the sub-configurator means its own input failed, and that failure is
            // passed on to the caller.
            if(Objects.isNull(configuration)) return null;

            addHardcoded(configuration);

            // The sub-configurator's entries, fixed ones included, are laid over this map, so any
            // same-named key from them replaces hostname, devType or actionTarget.
            map.putAll(configuration);
            return map;
        }

        // No sub-configurator was built for the selected target, so there is no complete
        // configuration.
        return null;
    }


    /**
     * Adds the same connection settings to every saved remote action: persistent true, port 5003
     * and the string payload type. These values replace any same-named keys the sub-configurator
     * produced.
     */
    private static void addHardcoded(Map<String, Object> configurationMap)
    {
        configurationMap.put(OBJ_PERSISTENT, true);
        configurationMap.put("port", 5003);
        configurationMap.put("payloadType", TCPUDPConfigurator.PayloadType.STR.getType());
    }

    /**
     * Actions a remote JSON command can apply; the code is what gets persisted under
     * "actionTarget" and the description is the text shown in the box.
     */
    public enum Target{
        GAIN(0, "Gain"),
        MUTE(1, "Mute");

        /**
         * Reverse lookup from code to constant, built once when the enum loads; if two constants
         * shared a code, the later one would win.
         */
        private static final Map<Integer, Target> codes;
        static
        {
            codes = new HashMap<>();
            for(Target value :values()){
                codes.put(value.getCode(), value);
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

        public static Target fromCode(int code) {
            return codes.get(code);
        }
    }
}
