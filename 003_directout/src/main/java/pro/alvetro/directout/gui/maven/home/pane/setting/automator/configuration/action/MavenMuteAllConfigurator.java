/*
 * Editor for the mute-all action. A combo box picks one of the mute groups that the device's
 * facade reports, and an on/off LED chooses mute or unmute; both controls replace cells in the
 * grid's second column. loadAction fills them from a stored map. getConfiguration turns them back
 * into the group code, the mute flag and a ready "set" JSON message.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.Configurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.IncompleteConfigurationException;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMuteAllConfigurator extends Configurator implements ActionRebuilder {

    protected ComboBox<MavenData.MuteGroup> groupCmb;
    protected OnOffLed muteLed;

    protected MavenMuteAllConfigurator(VirtualDeviceFX virtualDeviceFX) {
        super("MuteAllConfigurator.fxml");

        initWithDevice(virtualDeviceFX);
    }

    /**
     * Left empty: the controls depend on the device, so they are built in initWithDevice instead.
     */
    @Override
    protected void initialize() {}

    private void initWithDevice(VirtualDeviceFX virtualDeviceFX) {
        groupCmb = new ComboBox<>();
        GUIHelper.setPrefWidth(groupCmb, 225);
        GridPaneUtilities.replaceNode(grid, groupCmb, 1, 0);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenData.MuteGroup[] availableMuteGroups = facade.getAvailableMuteGroups();

        ObservableList<MavenData.MuteGroup> items = FXCollections.observableArrayList(availableMuteGroups);

        groupCmb.setItems(items);
        // The converter only renders descriptions; fromString returns null because the combo box
        // is not made editable and never parses typed text.
        groupCmb.setConverter(new StringConverter<MavenData.MuteGroup>() {
            @Override
            public String toString(MavenData.MuteGroup object) {
                return object.getDescription();
            }

            @Override
            public MavenData.MuteGroup fromString(String string) {
                return null;
            }
        });

        // Preselecting the first group gives getConfiguration a selection even if the user picks
        // nothing; an empty group array leaves nothing selected.
        groupCmb.getSelectionModel().selectFirst();

        muteLed = new OnOffLed(225, 25);
        // The LED's standard text listener is removed so the binding below alone sets its label:
        // "MUTE ALL" when selected, "UNMUTE ALL" otherwise.
        muteLed.removeStandardTextListener();
        muteLed.setShowText(true);
        muteLed.getText().textProperty().bind(Bindings.when(muteLed.selectedProperty()).then("MUTE ALL").otherwise("UNMUTE ALL"));

        GridPaneUtilities.replaceNode(grid, muteLed, 1, 1);
    }

    /**
     * Picks the command object by group kind: hardware groups use SetMuteGroup, all others
     * SetDspMuteGroup, both built from the group code.
     */
    protected String computeCommand(MavenData.MuteGroup muteGroup) {
        int payload = muteGroup.getCode();

        if (muteGroup.isHWGroup()) {
            return SetMuteGroup.buildObj(payload);
        } else {
            return SetDspMuteGroup.buildObj(payload);
        }
    }

    @Override
    public void loadAction(ActionFX actionFX) throws IncompleteConfigurationException {
        Map<String, Object> configuration = actionFX.getConfiguration();

        // A missing "muteGroup" or "value" raises IncompleteConfigurationException; the casts
        // expect the Integer and Boolean that getConfiguration stores.
        Integer groupCode = (Integer) configuration.get("muteGroup");

        if (groupCode == null) {
            throw new IncompleteConfigurationException();
        }

        MavenData.MuteGroup muteGroup = MavenData.MuteGroup.getFromCode(groupCode);

        // The group is selected before "value" is checked, so a map lacking only "value" still
        // changes the combo box before throwing.
        groupCmb.getSelectionModel().select(muteGroup);

        Boolean muted = (Boolean) configuration.get("value");

        if (muted == null) {
            throw new IncompleteConfigurationException();
        }

        muteLed.setSelected(muted.booleanValue());
    }

    @Override
    public Map<String, Object> getConfiguration() {
        HashMap<String, Object> map = new HashMap<>();

        MavenData.MuteGroup group = groupCmb.getSelectionModel().getSelectedItem();

        map.put("muteGroup", group.getCode());

        boolean muted = muteLed.isSelected();

        map.put("value", muted);

        try {
            ObjectMapper mapper = AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();

            jsonMessage.setType("set");

            // Example: LED selected on a hardware group gives type "set", the parsed SetMuteGroup
            // object and payload 1; unselected gives payload 0.
            String command = computeCommand(group);

            JsonNode obj = mapper.readTree(command);
            jsonMessage.setObj(obj);

            JsonNode payload = JsonNodeFactory.instance.numberNode(muted ? 1 : 0);
            jsonMessage.setPayload(payload);

            String json = mapper.writeValueAsString(jsonMessage) + "\n";

            map.put("json", json);

            return map;
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);

            return null;
        }
    }
}
