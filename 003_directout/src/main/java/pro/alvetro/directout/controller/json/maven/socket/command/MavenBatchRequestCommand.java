/*
 * Builds a "cmd" message whose payload is the text "batch_request" and leaves sending to the base
 * command, which execute calls without changes.
 */
package pro.alvetro.directout.controller.json.maven.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class MavenBatchRequestCommand extends JSONCommand {

    public MavenBatchRequestCommand(@NotNull JSONController controller) {
        super(controller);

        final JSONMessage msg = getJsonMessage();
        msg.setType("cmd");

        // The command name goes into payload rather than obj, while the front-panel commands put
        // theirs in obj.
        final JsonNode obj = JsonNodeFactory.instance.textNode("batch_request");
        msg.setPayload(obj);
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
