/*
 * Builds a "cmd" message whose obj is the text "unlock_front_panel" and sets no payload; execute
 * defers entirely to the base command.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenFrontPanelUnlockCommand extends JSONCommand {

    public MavenFrontPanelUnlockCommand(@NotNull JSONController controller) {
        super(controller);

        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");

        // Unlike the lock command, no PIN argument exists here, so the message carries only the
        // command name in obj.
        JsonNode obj = JsonNodeFactory.instance.textNode("unlock_front_panel");
        msg.setObj(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
