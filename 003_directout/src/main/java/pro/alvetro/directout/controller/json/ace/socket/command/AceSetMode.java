/*
 * Prepares a "cmd" message with obj "change_ace_mode" whose text payload is the wire string
 * supplied by the chosen AceData.Mode.
 */
package pro.alvetro.directout.controller.json.ace.socket.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ace.AceData;

public class AceSetMode extends JSONCommand {

    public AceSetMode(JSONController controller, AceData.Mode newMode) {
        super(controller);

        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("cmd");

        JsonNode obj = JsonNodeFactory.instance.textNode("change_ace_mode");
        jsonMessage.setObj(obj);

        // The sent text comes from getPayload, not from the enum constant's name; a null mode
        // throws NullPointerException here.
        JsonNode payload = JsonNodeFactory.instance.textNode(newMode.getPayload());
        jsonMessage.setPayload(payload);

    }
}
