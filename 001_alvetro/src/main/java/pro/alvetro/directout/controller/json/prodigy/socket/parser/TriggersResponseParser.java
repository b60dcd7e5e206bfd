/*
 * Handles the triggers object only by registering an ActionsResponseParser under the actions key.
 * parse is empty, so nothing in the triggers object is read directly here.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class TriggersResponseParser extends ProdigyResponseParser {
    public static final String ACTIONS = "actions";

    public TriggersResponseParser(ProdigyDevData devData, long virtualDeviceId) {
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
