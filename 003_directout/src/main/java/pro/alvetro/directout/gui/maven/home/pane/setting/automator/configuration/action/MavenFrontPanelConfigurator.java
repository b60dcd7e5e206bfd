/*
 * Produces the stored configuration for the front-panel action: a map with one "json" entry
 * holding a "cmd" message whose object is the text "lock_front_panel". No controls are read, so
 * every call yields the same command.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting.automator.configuration.action;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.gui.prodigy.settings.automator.AutomatorIOHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ActionRebuilder;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.FrontPanelActionConfigurator;

public class MavenFrontPanelConfigurator extends FrontPanelActionConfigurator implements ActionRebuilder {

    @Override
    public Map<String, Object> getConfiguration() {
        try {
            ObjectMapper mapper =AutomatorIOHelper.getJsonMapper();

            JSONMessage jsonMessage = new JSONMessage();

            jsonMessage.setType("cmd");

            JsonNode obj = JsonNodeFactory.instance.textNode("lock_front_panel");
            jsonMessage.setObj(obj);

            // A newline is appended as the message terminator; if serialisation throws, the error
            // is logged and null is returned instead of a map.
            String json = mapper.writeValueAsString(jsonMessage) + "\n";

            HashMap<String, Object> map = new HashMap<>();

            map.put("json", json);

            return map;
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);

            return null;
        }
    }
}
