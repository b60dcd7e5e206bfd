/*
 * Registers an ActionsResponseParser under the "actions" key for the same device. Its own parse
 * stores nothing, so all trigger values go through that registered child.
 */
package pro.alvetro.directout.controller.json.socket.parser.trigger;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class TriggersResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Key under which the actions child parser is registered in initObjects.
     */
    public static final String ACTIONS = "actions";

    public TriggersResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        addParser(ACTIONS, new ActionsResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
    }
}
