package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

/**
 * This class parses input gain remote code. Not supported on the backend side.
 * 
 * @see ProdigyResponseParser
 */
public class InputGainResponseParser extends ProdigyResponseParser {

    public InputGainResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
    }

    /**
     * The payload is accepted and discarded. No input gain is cached or forwarded.
     */
    @Override
    protected void parse(JsonNode payload) {

    }
}
