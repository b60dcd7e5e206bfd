/*
 * Splits a MIDI status array into per-port updates. initObjects builds eight
 * MidiStatusResponseParser instances numbered 1 to 8, and parse hands each [index, value] entry to
 * the parser at that index.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MidiStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private static final int MIDI_COUNT = 8;
    private MidiStatusResponseParser[] parsers;

    public MidiStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new MidiStatusResponseParser[MIDI_COUNT];
        for (int i = 0; i < parsers.length; i++)
            parsers[i] = new MidiStatusResponseParser(devData, virtualDeviceId, i + 1);
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        // check payload type
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Entries with an index of 8 or more are skipped. Index 0 goes to the parser numbered
            // 1, so index 7 updates the midi8 properties.
            if (idx < MIDI_COUNT)
                parsers[idx].invokeParser(value);
        }
    }
}
