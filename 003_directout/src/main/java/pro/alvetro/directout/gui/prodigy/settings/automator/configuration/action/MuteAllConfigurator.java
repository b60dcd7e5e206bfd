/*
 * Abstract form for a mute-all action: a mute group picker in row 0, filled by the subclass, and
 * an on/off LED in row 1 whose label reads "MUTE ALL" when selected and "UNMUTE ALL" otherwise.
 * loadAction restores both controls from the "muteGroup" and "value" entries. getConfiguration
 * writes them back and adds a newline-terminated JSON "set" message under "json". That message's
 * obj comes from computeCommand, which passes deviceType to the group, and its payload is 1 for
 * mute or 0 for unmute.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;

public abstract class MuteAllConfigurator extends Configurator implements ActionRebuilder {

    /**
     * Device type string handed to MuteGroup.getPayload when the command object is built.
     */
    protected final String deviceType;
    protected ComboBox<MuteGroup> groupCmb;
    protected OnOffLed muteLed;

    protected MuteAllConfigurator(String theDeviceType) {
        super("MuteAllConfigurator.fxml");
        deviceType = theDeviceType;
    }

    @Override
    protected void initialize() {
        groupCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(groupCmb, 225.0);
        GridPaneUtilities.replaceNode(grid, groupCmb, 1, 0);
        // The list of groups comes from the subclass, so each device type can offer its own
        // groups.
        groupCmb.setItems(getMuteGroupItems());
        groupCmb.setConverter(new StringConverter<MuteGroup>() {
            @Override
            public String toString(MuteGroup object) {
                return object.getDescription();
            }

            @Override
            public MuteGroup fromString(String string) {
                return null;
            }
        });
        // Preselecting the first group gives getConfiguration a group even without a loaded
        // action.
        groupCmb.getSelectionModel().selectFirst();

        muteLed = new OnOffLed(225.0, 25.0);
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        // The LED label follows its selected state: selected shows "MUTE ALL", unselected shows
        // "UNMUTE ALL".
        muteLed.getText().textProperty().bind(Bindings.when(muteLed.selectedProperty()).then("MUTE ALL").otherwise("UNMUTE ALL"));
        GridPaneUtilities.replaceNode(grid, muteLed, 1, 1);
    }

    protected abstract ObservableList<MuteGroup> getMuteGroupItems();

    /**
     * Only hardware groups produce a command object, built from the group's device-specific
     * payload number; any other group yields an empty string.
     */
    protected String computeCommand(MuteGroup muteGroup) {
        int payload = muteGroup.getPayload(deviceType);
        if(muteGroup.isHWGroup()) {
            return SetMuteGroup.buildObj(payload);
        }

        return "";
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // Both entries are required, but the group is selected before "value" is checked, so a
        // missing "value" throws after the combo has already changed.
        Integer muteGroupCode = (Integer) configuration.get("muteGroup");
        if(muteGroupCode == null) {
            throw new IncompleteConfigurationException();
        }

        MuteGroup muteGroup = MuteGroup.fromCode(muteGroupCode);
        groupCmb.getSelectionModel().select(muteGroup);

        Boolean value = (Boolean) configuration.get("value");
        if(value == null) {
            throw new IncompleteConfigurationException();
        }

        // Setting the LED also switches its bound label text.
        muteLed.setSelected(value);
    }

    @Override
    public Map<String, Object> getConfiguration() {
        Map<String, Object> map = new HashMap<>();

        MuteGroup muteGroup = groupCmb.getSelectionModel().getSelectedItem();
        // The group is stored by its code, which loadAction turns back into a group through
        // MuteGroup.fromCode.
        map.put("muteGroup", muteGroup.getCode());

        boolean value = muteLed.isSelected();
        map.put("value", value);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");

            String commandName = computeCommand(muteGroup);
            JsonNode obj = mapper.readTree(commandName);
            jsonMessage.setObj(obj);

            // The boolean LED state is sent as a number: 1 when muting, 0 when unmuting.
            JsonNode payload = JsonNodeFactory.instance.numberNode(value ? 1 : 0);
            jsonMessage.setPayload(payload);

            String json = mapper.writeValueAsString(jsonMessage);
            json += "\n";
            map.put("json", json);

            return map;

        } catch (Exception t) {
            // A failure in building or writing the message logs the error and returns null instead
            // of a partial map.
            LogManager.getLogger().error(t.getMessage(), t);
            return null;
        }
    }
}
