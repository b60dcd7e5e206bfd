/*
 * Builds a JSON command whose message type is set to "get" when constructed; no payload is set
 * here.
 */
package pro.alvetro.directout.controller.json.command;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class GetAllData extends JSONCommand {
    public GetAllData(JSONController controller) {
        super(controller);
        JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("get");
    }
}
