/*
 * Builds a "cmd" message whose obj is the text "reset_front_panel_pin" and sets no payload;
 * execute defers entirely to the base command.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenFrontPanelResetCommand extends JSONCommand {

    public MavenFrontPanelResetCommand(@NotNull JSONController controller) {
        super(controller);

        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");

        // As in the other front-panel commands, the name goes into obj rather than payload, and
        // this command attaches nothing else.
        JsonNode obj = JsonNodeFactory.instance.textNode("reset_front_panel_pin");
        msg.setObj(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
