/*
 * Applies MIDI routing updates from the device to the source value of each MIDI crosspoint.
 * initObjects collects one source value id per midi_xp entry. parse reads [output, input] pairs
 * and translates both numbers through coredToAlvetroMidiOut and coredToAlvetroMidiIn. It then
 * writes the translated input into the crosspoint for that output and queues it at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MidiMatrixResponseParser extends ASMResponseParser<ASMDevData> {
    private List<Long> values;

    public MidiMatrixResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> midiXPs = valuesIdMap.get("midi_xp");
        // Holds one source value id per crosspoint, in list order, so the list position is the
        // Alvetro MIDI output index.
        values = midiXPs.stream().map(stringLongMap -> stringLongMap.get("source")).collect(Collectors.toList());
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }

        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);

            // Both numbers are translated before the range check, so the bounds below apply to the
            // translated output index, not the raw one.
            int idx = jsonNode.get(0).asInt();
            ASMConstants constants = devData.getConstants();
            idx = constants.coredToAlvetroMidiOut(idx);
            int newVal = constants.coredToAlvetroMidiIn(jsonNode.get(1).asInt());

            // Stop at the first index with no matching MIDI crosspoint
            if (idx < 0 || idx >= values.size()) {
                return;
            }

            Value value = EventTimeoutBuffer.getValue(values.get(idx));
            value.setValue(newVal);

            // Each crosspoint is queued as soon as it is set, so entries before an out-of-range
            // index stay applied.
            EventTimeoutBuffer.setValueLowPriority(value);
        }
    }
}
