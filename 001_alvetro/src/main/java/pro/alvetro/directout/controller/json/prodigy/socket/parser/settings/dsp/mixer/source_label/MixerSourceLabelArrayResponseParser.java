/*
 * Applies an array of mixer source label updates. Each entry is an [index, text] pair. The index
 * selects one value id from the list given at construction, and that value takes the text.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.mixer.source_label;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MixerSourceLabelArrayResponseParser extends ProdigyResponseParser {
    private final long[] labelsId;

    public MixerSourceLabelArrayResponseParser(ProdigyDevData devData, long virtualDeviceId, List<Long> sourcesLabelValues) {
        super(devData, virtualDeviceId, false);
        this.labelsId = sourcesLabelValues.stream().mapToLong(value -> value).toArray();
        init();
    }

    @Override
    protected void initObjects() {
        // nop
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            // asText returns the node's text form, so a numeric label such as 12 is stored as
            // "12".
            String label = jsonNode.get(1).asText();

            // Out-of-range indices are ignored. For example, [[0, "Vox"]] sets the value at
            // labelsId[0] to Vox.
            if (idx < labelsId.length) {
                Value value = EventTimeoutBuffer.getValue(labelsId[idx]);

                value.setValue(label);

                EventTimeoutBuffer.setValueLowPriority(value);
            }
        }
    }
}
