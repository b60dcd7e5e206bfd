/*
 * Builds the editor for an automator action that acts on an EARS port and turns its settings into
 * a stored configuration map. The user picks a port from the inherited port list, then a target:
 * on/off, priority or force. Each target has its own value control, and the three controls are
 * stacked in secondaryPane. Only the control for the selected target is visible. initialize must
 * run first because it creates these controls. loadAction copies a saved map back into the
 * controls, and getConfiguration reads them into a map under the keys earsPort, earsDescription,
 * earsTarget and earsPayload, plus a "json" entry holding a newline-terminated "set" message built
 * with Jackson.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.EARSConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class EARSActionConfigurator extends EARSConfigurator implements ActionRebuilder {

    /* **************************************** ENUMs ********************************************* */
    public enum Target {
        ON_OFF(0, "ON / OFF"),
        PRIORITY(1, "Priority"),
        FORCE(2, "Force");

        private final int code;
        private final String description;

        Target(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Enum constants exist before static fields are initialized, so values() can fill this
         * code lookup. fromCode returns null for a code with no constant.
         */
        private static final Map<Integer, Target> codes = new HashMap<Integer, Target>() {{
            for (Target value : Target.values())
                put(value.getCode(), value);
        }};

        public static Target fromCode(final int code) { return codes.get(code); }
    }

    /**
     * Codes run from 1 to 3. The selected code is both stored as earsPayload and sent as the
     * numeric payload of the priority command.
     */
    public enum Priority {
        MAIN(1, "Main"),
        BACKUP(2, "Backup"),
        AUTO(3, "Auto");

        private final int code;
        private final String description;

        Priority(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        private static final Map<Integer, Priority> codes = new HashMap<Integer, Priority>() {{
            for (Priority value : Priority.values())
                put(value.getCode(), value);
        }};

        /**
         * No constant has code 0, so fromCode(0) returns null.
         */
        public static Priority fromCode(final int code) { return codes.get(code); }
    }

    /**
     * Codes run from 0 to 3. The selected code is both stored and sent as the payload of the force
     * command.
     */
    public enum Force {
        NONE(0, "Disable Force"),
        MAIN(1, "Force Main"),
        BACKUP(2, "Force Backup"),
        DR(3, "Force Recovery");

        private final int code;
        private final String description;

        Force(final int code, final String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return this.code;
        }

        public String getDescription() {
            return this.description;
        }

        private static final Map<Integer, Force> codes = new HashMap<Integer, Force>() {{
            for (Force value : Force.values())
                put(value.getCode(), value);
        }};

        public static Force fromCode(final int code) { return codes.get(code); }
    }
    /* ******************************************************************************************** */

    public static final String OBJ_EARS_PAYLOAD = "earsPayload";
    /**
     * These keys are shared by loadAction and getConfiguration. The payload is a Boolean for
     * ON_OFF and an int code for PRIORITY and FORCE.
     */
    public static final String OBJ_EARS_TARGET = "earsTarget";

    /* ************************************* FXML ************************************************* */
    @FXML
    private StackPane secondaryPane;
    /* ******************************************************************************************** */

    /* ************************************* FX Objects ******************************************* */
    private ComboBox<Target> targetCmb;
    /**
     * All three value controls sit in the same StackPane, and their visibility decides which one
     * the user sees.
     */
    private OnOffLed activeLed;
    private ComboBox<Priority> priorityCmb;
    private ComboBox<Force> forceCmb;
    /* ******************************************************************************************** */

    /* ********************************************************************************************
     * Constructor
     ******************************************************************************************** */
    protected EARSActionConfigurator() { super("EARSActionConfigurator.fxml"); }
    /* ******************************************************************************************** */

    @Override protected void initialize() {

        super.initialize();

        // targetCmb
        targetCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(targetCmb, 225.0);
        // Puts the target combo in cell (1, 1) of the inherited grid, in place of whatever node
        // was there.
        GridPaneUtilities.replaceNode(grid, targetCmb, 1, 1);
        targetCmb.setItems(FXCollections.observableArrayList(Target.values()));
        // The combo is not made editable, so only toString is used. Items are shown by
        // description, for example "Force".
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
        // Shows exactly one value control for the chosen target and hides the other two.
        targetCmb.setOnAction(event -> ThreadHelper.moveToFXThread(() -> { // on FX Thread
            Target newValue = targetCmb.getSelectionModel().getSelectedItem();
            switch (newValue) {
                case ON_OFF -> {
                    activeLed.setVisible(true);
                    priorityCmb.setVisible(false);
                    forceCmb.setVisible(false);
                }
                case PRIORITY -> {
                    priorityCmb.setVisible(true);
                    activeLed.setVisible(false);
                    forceCmb.setVisible(false);
                }
                case FORCE -> {
                    forceCmb.setVisible(true);
                    activeLed.setVisible(false);
                    priorityCmb.setVisible(false);
                }
            }
        }));
        // ON_OFF is selected first. This matches the initial visibility below, where the LED stays
        // shown and both combos are hidden.
        targetCmb.getSelectionModel().selectFirst();

        // activeLed
        activeLed = new OnOffLed(225, 25);
        // Removed before the text is bound below, so the binding is the only source of the label.
        activeLed.removeStandardTextListener();
        activeLed.setShowText(true);
        activeLed.getText().textProperty().bind(Bindings.when(activeLed.selectedProperty()).then("ACTIVE").otherwise("INACTIVE"));
        // Added to secondaryPane, where it overlaps the two combos added next.
        secondaryPane.getChildren().add(activeLed);

        // priorityCmb
        priorityCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(priorityCmb, 225.0);
        secondaryPane.getChildren().add(priorityCmb);
        priorityCmb.setItems(FXCollections.observableArrayList(Priority.values()));
        priorityCmb.setConverter(new StringConverter<Priority>() {
            @Override
            public String toString(Priority object) {
                return object.getDescription();
            }

            @Override
            public Priority fromString(String string) {
                return null;
            }
        });
        // Starts on MAIN and hidden until PRIORITY is chosen as the target.
        priorityCmb.getSelectionModel().selectFirst();
        priorityCmb.setVisible(false);

        // forceCmb
        forceCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(forceCmb, 225.0);
        secondaryPane.getChildren().add(forceCmb);
        forceCmb.setItems(FXCollections.observableArrayList(Force.values()));
        forceCmb.setConverter(new StringConverter<Force>() {
            @Override
            public String toString(Force object) {
                return object.getDescription();
            }

            @Override
            public Force fromString(String string) {
                return null;
            }
        });
        // Starts on NONE ("Disable Force") and hidden until FORCE is chosen as the target.
        forceCmb.getSelectionModel().selectFirst();
        forceCmb.setVisible(false);
    }

    /**
     * Throws IncompleteConfigurationException if earsPort or earsTarget is missing, or if no port
     * holder has the stored code. The values are cast directly, so a stored value of another type
     * throws ClassCastException.
     */
    @Override
    public void loadAction(final ActionFX actionFX) throws IncompleteConfigurationException {

        var configuration = actionFX.getConfiguration();

        Integer portCode = (Integer) configuration.get("earsPort");
        if (portCode == null)
            throw new IncompleteConfigurationException();

        EARSConfigurator.EARSPortHolder toSelect = null;
        // The loop has no break, so if several holders share the code, the last match is selected.
        for (EARSConfigurator.EARSPortHolder theItem : this.theItems) {
            if (theItem.getCode() != portCode)
                continue;
            toSelect = theItem;
        }

        if (toSelect == null)
            throw new IncompleteConfigurationException();

        portCmb.getSelectionModel().select(toSelect);

        Integer targetCode = (Integer) configuration.get(OBJ_EARS_TARGET);
        if (targetCode == null)
            throw new IncompleteConfigurationException();

        var target = Target.fromCode(targetCode);

        targetCmb.getSelectionModel().select(target);
        // Called by hand because selecting the target that is already selected changes no value
        // and fires no action event. Without this call the visible control could stay wrong.
        targetCmb.getOnAction().handle(null); // doing it here in order to properly initialize Object Target

        switch (target) {
            case ON_OFF -> {
                // The payload is unboxed, so a missing earsPayload here throws
                // NullPointerException rather than IncompleteConfigurationException.
                boolean active = (boolean) configuration.get(OBJ_EARS_PAYLOAD);
                activeLed.setSelected(active);
            }
            case PRIORITY -> {
                int code = (int) configuration.get(OBJ_EARS_PAYLOAD);
                var priority = Priority.fromCode(code);
                priorityCmb.getSelectionModel().select(priority);
            }
            case FORCE -> {
                int code = (int) configuration.get(OBJ_EARS_PAYLOAD);
                var force = Force.fromCode(code);
                forceCmb.getSelectionModel().select(force);
            }
        }
    }

    /**
     * Returns null when no message could be built. A port must be selected, or the getCode call
     * fails.
     */
    @Override
    public Map<String, Object> getConfiguration() {

        var map = new HashMap<String, Object>();

        var selectedItem = portCmb.getSelectionModel().getSelectedItem();
        int portCode = selectedItem.getCode();
        map.put("earsPort", portCode);

        String description = selectedItem.getDescription();
        map.put("earsDescription", description);

        var target = targetCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_EARS_TARGET, target.getCode());

        var mapper = AutomatorIOHelper.getJsonMapper();
        // json stays empty if a branch throws or its combo has no selection. That empty value
        // sends the method to the null return at the end.
        String json = "";

        switch (target) {
            case ON_OFF -> {
                try {
                    boolean active = activeLed.isSelected();
                    map.put(OBJ_EARS_PAYLOAD, active);

                    var jsonMessage = new JSONMessage();
                    jsonMessage.setType("set");

                    // ON_OFF reuses the priority command for the chosen port rather than a
                    // separate on/off command.
                    var command = SetEARSPriority.buildObj(portCode);
                    // buildObj yields JSON text, which is parsed into a tree so it can be embedded
                    // as the message object.
                    var obj = mapper.readTree(command);
                    jsonMessage.setObj(obj);

                    // Active sends 3, the same code as Priority.AUTO, so turning on matches
                    // choosing PRIORITY with Auto. Inactive sends 0, which matches no Priority
                    // code.
                    int earsPayload = active ? 3 : 0;
                    var payload = JsonNodeFactory.instance.numberNode(earsPayload);
                    jsonMessage.setPayload(payload);

                    // The trailing newline is kept as part of the stored string.
                    json = mapper.writeValueAsString(jsonMessage) + "\n";

                } catch (Exception exc) {LogManager.getLogger().error(exc.getMessage(), exc);}
            }
            // With no priority selected, nothing is stored or built, and the method returns null.
            case PRIORITY -> {
                try {
                    Priority priority = priorityCmb.getSelectionModel().getSelectedItem();
                    if (priority != null) {
                        int code = priority.getCode();
                        map.put(OBJ_EARS_PAYLOAD, code);

                        var jsonMessage = new JSONMessage();
                        jsonMessage.setType("set");

                        var command = SetEARSPriority.buildObj(portCode);
                        var obj = mapper.readTree(command);
                        jsonMessage.setObj(obj);

                        var payload = JsonNodeFactory.instance.numberNode(code);
                        jsonMessage.setPayload(payload);

                        json = mapper.writeValueAsString(jsonMessage) + "\n";
                    }
                } catch (Exception exc) {LogManager.getLogger().error(exc.getMessage(), exc);}
            }
            case FORCE -> {
                try {
                    Force force = forceCmb.getSelectionModel().getSelectedItem();
                    if (force != null) {
                        int code = force.getCode();
                        map.put(OBJ_EARS_PAYLOAD, code);

                        var jsonMessage = new JSONMessage();
                        jsonMessage.setType("set");

                        // Force uses its own command object. For example, "Force Backup" sends
                        // payload 2 for the chosen port.
                        var command = SetEARSForce.buildObj(portCode);
                        var obj = mapper.readTree(command);
                        jsonMessage.setObj(obj);

                        var payload = JsonNodeFactory.instance.numberNode(code);
                        jsonMessage.setPayload(payload);

                        json = mapper.writeValueAsString(jsonMessage) + "\n";
                    }
                } catch (Exception exc) {LogManager.getLogger().error(exc.getMessage(), exc);}
            }
        }

        // The map is dropped even if payload keys were already put into it.
        if (json.isBlank()) {
            LogManager.getLogger().error("JSON shouldn't be blank...");
            return null;
        }

        map.put("json", json);

        return map;
    }
}
