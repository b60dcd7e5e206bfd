/*
 * Applies updates for one summing bus master from an object payload, writing mute, gain, polarity,
 * label and meter fields into Values whose ids are taken from the bus's channel map at
 * construction. Each handled field follows the same steps: read the current Value from
 * EventTimeoutBuffer, set the converted field, then pass it to setValueLowPriority. The plugins
 * field is not in the switch; initParsers registers a plugin array parser under that key with the
 * bus's plugin id maps.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.sumbus;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin.PluginArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SumBusMasterResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * Field names as they appear in the payload; the switch cases match them exactly.
     */
    public static final String MUTE = "mute";
    public static final String POLARITY = "polarity";
    public static final String GAIN = "gain";
    public static final String LABEL = "label";

    public static final String METER = "meter";
    public static final String PLUGINS = "plugins";


    private final long levelId;
    private final long muteId;
    private final long labelId;
    private final long meterId;
    private final long phaseId;
    private final List<Map<String, Long>> pluginsValues;

    public SumBusMasterResponseParser(
            final ASMDevData devData,
            final long virtualDeviceId,
            final Map<String, Long> dspChannelValuesMap,
            final List<Map<String, Long>> pluginsValuesMap
    ) {
        super(devData, virtualDeviceId, false);
        // The map keys differ from payload names: "level" serves the gain field and "phase" the
        // polarity field. A missing key yields null, which fails on unboxing into long.
        levelId = dspChannelValuesMap.get("level");
        muteId = dspChannelValuesMap.get("mute");
        labelId = dspChannelValuesMap.get("label");
        meterId = dspChannelValuesMap.get("meter");
        phaseId = dspChannelValuesMap.get("phase");
        pluginsValues = pluginsValuesMap;
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        // The nested parser gets the plugin id maps passed in for this bus.
        addParser(PLUGINS, new PluginArrayResponseParser(this.devData, this.virtualDeviceId, pluginsValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            Value value;
            // Unknown fields, including plugins, fall through the switch without effect here.
            switch (field) {
                case MUTE -> {
                    boolean mute = jsonNode.asBoolean();
                    value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case GAIN -> {
                    double gain = jsonNode.asDouble();
                    value = EventTimeoutBuffer.getValue(levelId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case POLARITY -> {
                    // Only the number 1 maps to true; 0 or 2 give false.
                    boolean phase = (jsonNode.asInt() == 1) ? true : false;
                    value = EventTimeoutBuffer.getValue(phaseId);
                    value.setValue(phase);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case LABEL -> {
                    String label = jsonNode.asText();
                    value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
                case METER -> {
                    // The meter field is stored as an int, so a fractional reading such as 3.7
                    // becomes 3.
                    int meter = jsonNode.asInt();
                    value = EventTimeoutBuffer.getValue(meterId);
                    value.setValue(meter);
                    EventTimeoutBuffer.setValueLowPriority(value);
                }
            }
        }
    }
}
