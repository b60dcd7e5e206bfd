/*
 * Common contract for handlers that apply one JSON payload to device state.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

public interface Module {
    void parse(JsonNode payload) throws Exception;
}
