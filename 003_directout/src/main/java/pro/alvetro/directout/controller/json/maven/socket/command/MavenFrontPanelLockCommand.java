/*
 * Builds a "cmd" message whose obj is the text "lock_front_panel" and adds the given PIN as a text
 * payload only when one is supplied; execute passes straight through to the base command.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenFrontPanelLockCommand extends JSONCommand {

    public MavenFrontPanelLockCommand(@NotNull JSONController controller, String newPin) {
        super(controller);

        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");

        JsonNode obj = JsonNodeFactory.instance.textNode("lock_front_panel");
        msg.setObj(obj);

        // A null newPin sets no payload, so only the command name is sent; an empty string still
        // counts as a PIN and goes out as an empty text payload.
        if (newPin!=null) {
            JsonNode payload = JsonNodeFactory.instance.textNode(newPin);
            msg.setPayload(payload);
        }
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }
}
