/*
 * Routes an array of MIDI activity updates to six MidiStatusResponseParser children. Each element
 * is [index, object], and the object is handed to the child's invokeParser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;

public class MidiStatusArrayResponseParser extends ProdigyResponseParser {

    private int MIDI_COUNT;
    private MidiStatusResponseParser[] parsers;

    public MidiStatusArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        MIDI_COUNT = 6;
        parsers = new MidiStatusResponseParser[MIDI_COUNT];
        for(int i = 0; i < parsers.length; i++) {
            // Children are numbered from 1: the child at slot i gets i + 1, so wire index 0
            // reaches the child built with 1.
            parsers[i] = new MidiStatusResponseParser(devData, virtualDeviceId, i + 1);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (payload.isArray()) {
            for (int i = 0; i < payload.size(); i++) {
                JsonNode jsonNode = payload.get(i);
                int idx = jsonNode.get(0).asInt();
                JsonNode value = jsonNode.get(1);
                // Indices of 6 and above are ignored.
                if(idx < MIDI_COUNT) {
                    parsers[idx].invokeParser(value);
                }
            }
        } else {
            throw new IllegalArgumentException("Payload should be an array");
        }

    }

}
