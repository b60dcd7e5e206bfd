/*
 * Applies one DSP channel's settings object to EventTimeoutBuffer values, writing each known field
 * into its own Value at low priority. The constructor collects the value identifiers from the
 * channel's id map. Some keys differ from the JSON field names: "gain" is stored under "level",
 * "mode" under "style" and "polarity" under "phase". The source value id comes in separately from
 * the routing list. initParsers registers a PluginArrayResponseParser for the channel's plugin
 * maps under "plugins". The switch in parse has no case for that field.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.channels;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.plugin.PluginArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FlexChannelResponseParser extends ASMResponseParser<ASMDevData> {

    public static final String MUTE = "mute";
    public static final String POLARITY = "polarity";
    public static final String GAIN = "gain";
    public static final String LABEL = "label";
    public static final String MODE = "mode";
    public static final String METER = "meter";
    public static final String TIME_ADJUST = "time_adj";
    public static final String SOURCE_ROUTING = "source_routing";
    public static final String PLUGINS = "plugins";
    public static final String AUTOMIX_GROUP = "automix_group";
    public static final String AUTOMIX_CONTRIBUTION = "automix_contrib";
    public static final String AUTOMIX_PRIORITY = "automix_priority";
    public static final String AUTOMIX_MODE = "automix_mode";

    private final long sourceId;
    private final long levelId;
    private final long muteId;
    private final long labelId;
    private final long styleId;
    private final long meterId;
    private final long phaseId;

    private final long automixGroupId;
    private final long automixContributionId;
    private final long automixPriorityId;
    private final long automixModeId;

    private final List<Map<String, Long>> pluginsValues;
    /**
     * Unlike the other ids this one is a boxed Long. A missing "timeAdjust" key therefore leaves
     * it null instead of failing in the constructor.
     */
    private final Long timeAdjustId;

    public FlexChannelResponseParser(ASMDevData devData, long virtualDeviceId, long sourceValueId, Map<String, Long> dspChannelMap, List<Map<String, Long>> pluginsValuesMap) {
        super(devData, virtualDeviceId, false);
        sourceId = sourceValueId;
        // Every key read into a primitive long must be present, or unboxing the null throws
        // NullPointerException.
        levelId = dspChannelMap.get("level");
        muteId = dspChannelMap.get(MUTE);
        labelId = dspChannelMap.get(LABEL);
        styleId = dspChannelMap.get("style");
        meterId = dspChannelMap.get(METER);
        phaseId = dspChannelMap.get("phase");
        timeAdjustId = dspChannelMap.get("timeAdjust");

        automixGroupId = dspChannelMap.get("automixGroup");
        automixContributionId = dspChannelMap.get("automixContribution");
        automixPriorityId = dspChannelMap.get("automixPriority");
        automixModeId = dspChannelMap.get("automixMode");

        pluginsValues = pluginsValuesMap;
        // init() comes after all fields are assigned, including pluginsValues, which initParsers
        // passes to the plugin parser.
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        addParser(PLUGINS, new PluginArrayResponseParser(devData, virtualDeviceId, pluginsValues));
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);


            switch (field) {
                case MUTE: {
                    // asBoolean gives true for a JSON true, a nonzero number or the text "true".
                    boolean mute = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GAIN: {
                    double gain = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(levelId);
                    value.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case LABEL: {
                    String label = jsonNode.asText();
                    Value value = EventTimeoutBuffer.getValue(labelId);
                    value.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case POLARITY: {
                    // Only a value that reads as 1 sets the phase flag. Both 0 and 2 store false.
                    boolean phase = jsonNode.asInt() == 1;
                    Value value = EventTimeoutBuffer.getValue(phaseId);
                    value.setValue(phase);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case MODE: {
                    // The JSON "mode" field is written into the value looked up under "style".
                    int mode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(styleId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case METER: {
                    int meter = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(meterId);
                    value.setValue(meter);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case TIME_ADJUST: {
                    // Fractional times are truncated, so 2.7 is stored as 2.
                    int time = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(timeAdjustId);
                    value.setValue(time);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case SOURCE_ROUTING: {
                    int source = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(sourceId);
                    // The source arrives in the device's numbering and is passed through
                    // coredToAlvetroIn before it is stored.
                    value.setValue(devData.getConstants().coredToAlvetroIn(source));
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUTOMIX_GROUP: {
                    // Group, contribution and automix mode are stored as ints.
                    int group = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(automixGroupId);
                    value.setValue(group);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUTOMIX_CONTRIBUTION: {
                    int contribution = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(automixContributionId);
                    value.setValue(contribution);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUTOMIX_PRIORITY: {
                    // Priority, unlike the other automix fields, keeps its fractional part.
                    double priority = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(automixPriorityId);
                    value.setValue(priority);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case AUTOMIX_MODE: {
                    int mode = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(automixModeId);
                    value.setValue(mode);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                // Unknown fields, and "plugins" too, fall through here with no effect on this
                // parser's values.
                default: { }
            }
        }
    }
}
