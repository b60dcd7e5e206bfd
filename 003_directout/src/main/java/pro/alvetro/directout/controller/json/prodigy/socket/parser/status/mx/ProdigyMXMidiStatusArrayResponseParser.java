/*
 * Sends each entry of a MIDI status array to one of four MIDI status parsers. initObjects builds
 * the parsers, and parse routes each [index, value] pair to the parser at that index, ignoring
 * indexes at or above MIDI_COUNT.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MidiStatusResponseParser;

public class ProdigyMXMidiStatusArrayResponseParser extends ASMResponseParser<ASMDevData> {
    private static final int MIDI_COUNT = 4;
    private MidiStatusResponseParser[] parsers;

    public ProdigyMXMidiStatusArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new MidiStatusResponseParser[MIDI_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            // The payload index is zero-based, but each parser gets a one-based number, so payload
            // index 0 is handled by MIDI parser 1.
            parsers[i] = new MidiStatusResponseParser(devData, virtualDeviceId, i + 1);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            // MIDI_COUNT bounds both the array and this check, so the two stay in step if the
            // count changes.
            if (idx < MIDI_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
