/*
 * Builds a "cmd" message from an optional obj text and an optional payload text. Each is wrapped
 * in a JSON text node only when it is not null. Subclasses use it for commands identified by a
 * single name.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class GenericCommand extends JSONCommand {

    /**
     * The single string goes into the payload, not obj. GenericCommand(c, "x") yields type cmd, no
     * obj and payload "x".
     */
    public GenericCommand(final JSONController controller, final String command) {
        this(controller, null, command);
    }

    public GenericCommand(final JSONController controller, final String obj, final String payload) {
        super(controller);

        final JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("cmd");

        if (null != obj) {
            final JsonNode objNode = JsonNodeFactory.instance.textNode(obj);
            jsonMessage.setObj(objNode);
        }

        if (null != payload) {
            final JsonNode payloadNode = JsonNodeFactory.instance.textNode(payload);
            jsonMessage.setPayload(payloadNode);
        }
    }

    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
