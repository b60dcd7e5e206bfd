/*
 * Requests the device's active calibrated inputs with a "get" request and prints the JSON reply to
 * standard output without storing it.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * Get the Active Calibrated Inputs
 */
public class GetActiveCalibratedInputs implements CommandWithHandler<JsonNode> {

    private static final String ACTIVE_CALIBRATED_INPUTS = "activeCalibratedInputs";

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setAction("get");
        // The target is the plain string activeCalibratedInputs rather than a map, as with the
        // tabs request.
        request.setTarget(ACTIVE_CALIBRATED_INPUTS);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, JsonNode val, Smaart smaart) {
        System.out.println(val);
    }

    @Override
    public Class<JsonNode> getResponseClass() {
        return JsonNode.class;
    }
}
