/*
 * Base form for actions that mute or unmute a mute group. It has a group combo box and an LED
 * toggle whose label reads "MUTE ALL" when selected and "UNMUTE ALL" otherwise. Subclasses choose
 * the groups on offer through getMuteGroupItems, and the constructor fixes the deviceType used to
 * get each group's payload. getConfiguration stores the group code and a boolean under "value". It
 * also builds a newline-ended JSON "set" message whose object comes from computeCommand and whose
 * payload is 1 or 0.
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

public abstract class MuteAllConfigurator extends Configurator implements ActionRebuilder
{
    /**
     * Key for the selected group's code in the configuration map.
     */
    public static final String OBJ_MUTE_GROUP = "muteGroup";

    /**
     * Device type passed to MuteGroup.getPayload when the command is built.
     */
    protected final String deviceType;
    protected ComboBox<MuteGroup> groupCmb;
    protected OnOffLed muteLed;

    protected MuteAllConfigurator(String deviceType)
    {
        super("MuteAllConfigurator.fxml");
        this.deviceType = deviceType;
    }

    @Override
    protected void initialize()
    {
        groupCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(groupCmb, 225);
        GridPaneUtilities.replaceNode(grid, groupCmb, 1, 0);
        // The list of groups is supplied by the subclass.
        groupCmb.setItems(getMuteGroupItems());
        groupCmb.setConverter(new StringConverter<>()
        {
            @Override
            public String toString(MuteGroup object)
            {
                return object.getDescription();
            }

            @Override
            public MuteGroup fromString(String string)
            {
                return null;
            }
        });
        // Preselects the first group in the subclass list.
        groupCmb.getSelectionModel().selectFirst();

        muteLed = new OnOffLed(225, 25);
        // The LED's standard text handling is removed and replaced by the binding below. Selected
        // shows "MUTE ALL", unselected shows "UNMUTE ALL".
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.getText().textProperty().bind(Bindings.when(muteLed.selectedProperty()).then("MUTE ALL").otherwise("UNMUTE ALL"));
        GridPaneUtilities.replaceNode(grid, muteLed, 1, 1);
    }

    protected abstract ObservableList<MuteGroup> getMuteGroupItems();

    protected String computeCommand(MuteGroup muteGroup)
    {
        // The payload is worked out for every group, but it is used only for hardware groups.
        int payload = muteGroup.getPayload(deviceType);
        // Hardware groups get an object string from SetMuteGroup. Every other group gets an empty
        // string, which getConfiguration then passes to readTree.
        if (muteGroup.isHWGroup()) {
            return SetMuteGroup.buildObj(payload);
        }

        return "";
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException
    {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // The group is selected before "value" is checked, so a missing "value" leaves the new
        // group selected.
        Integer groupCode = (Integer) configuration.get(OBJ_MUTE_GROUP);
        if (groupCode == null) {
            throw new IncompleteConfigurationException();
        }

        MuteGroup muteGroup = MuteGroup.fromCode(groupCode);
        groupCmb.getSelectionModel().select(muteGroup);

        // The saved "value" must be a Boolean object because of the cast.
        Boolean muted = (Boolean) configuration.get("value");
        if (muted == null) {
            throw new IncompleteConfigurationException();
        }

        muteLed.setSelected(muted);
    }

    @Override
    public Map<String, Object> getConfiguration()
    {
        Map<String, Object> map = new HashMap<>();

        MuteGroup group = groupCmb.getSelectionModel().getSelectedItem();
        map.put(OBJ_MUTE_GROUP, group.getCode());

        boolean muted = muteLed.isSelected();
        map.put("value", muted);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();
            JSONMessage jsonMessage = new JSONMessage();
            jsonMessage.setType("set");
            String command = computeCommand(group);
            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);
            // The mute state is sent as a number: 1 when the LED is selected (mute), 0 when it is
            // not.
            JsonNode payload = JsonNodeFactory.instance.numberNode(muted ? 1 : 0);
            jsonMessage.setPayload(payload);
            // The trailing newline ends the message as one line, as in the other JSON-building
            // configurators.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";
            map.put("json", json);
            return map;
        } catch (Exception e) {
            // Any failure while building the JSON is logged and gives null instead of a map.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return null;
    }
}
