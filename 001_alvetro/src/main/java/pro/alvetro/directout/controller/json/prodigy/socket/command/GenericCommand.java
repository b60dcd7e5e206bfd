package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

/**
 * This is a generic message version, may be used for simple ones with one or no arguments
 *
 */
public class GenericCommand extends ProdigyCommand {
    /**
     * Initialize a new generic command carrying the command string as payload
     * @param controller is the target controller instance
     * @param command is the command string
     */
    public GenericCommand(ProdigyController controller, String command) {
        // The command string becomes the payload, not the obj, so this message carries no obj
        // field at all.
        this(controller, null, command);
    }

    /**
     * Initialize a new command with an optional object and an optional payload
     * @param controller is the target controller instance
     * @param obj is the command object, may be null
     * @param payload is the command payload, may be null
     */
    public GenericCommand(ProdigyController controller, String obj, String payload) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");
        // A null obj or payload leaves that field unset rather than sending a JSON null. With both
        // null, only the type "cmd" is set.
        if (obj != null) {
            JsonNode objNode = JsonNodeFactory.instance.textNode(obj);
            jsonMessage.setObj(objNode);
        }
        if(payload != null) {
            JsonNode payloadNode = JsonNodeFactory.instance.textNode(payload);
            jsonMessage.setPayload(payloadNode);
        }
     }

    /**
     * Only delegates and adds nothing to the base behaviour.
     */
    @Override
    public void execute() throws Exception {
        super.execute();
    }

}
