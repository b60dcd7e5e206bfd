/*
 * Applies MIDI crosspoint routing updates from the device to value objects. initObjects collects,
 * in list order, the source value id of each entry under midi_xp in the values id map. parse takes
 * an array of [crosspointIndex, sourceNumber] pairs and writes each number into the value at that
 * index, queuing it at low priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MidiMatrixResponseParser extends ProdigyResponseParser {
    private List<Long> values;

    public MidiMatrixResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        Map<String, List<Map<String, Long>>> valuesIdMap = getValuesIdMap();
        List<Map<String, Long>> midiXPs = valuesIdMap.get("midi_xp");
        values = midiXPs.stream().map(stringLongMap -> stringLongMap.get("source")).collect(Collectors.toList());
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            int newVal = jsonNode.get(1).asInt();
            // An index outside the list ends parsing with return, so entries after it in the same
            // payload are not applied.
            if (idx < 0 || idx >= values.size()) {
                return;
            }
            Value value = EventTimeoutBuffer.getValue(values.get(idx).longValue());
            value.setValue(newVal);
            EventTimeoutBuffer.setValueLowPriority(value);
        }
    }
}
