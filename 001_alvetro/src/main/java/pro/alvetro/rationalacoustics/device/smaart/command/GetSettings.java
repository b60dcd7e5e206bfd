/*
 * Builds the "get" request for target "settings" and declares a JsonNode reply; the handling of
 * that reply is left to subclasses.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public abstract class GetSettings implements CommandWithHandler<JsonNode> {
    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        request.setTarget("settings");
        return request;
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }
}
