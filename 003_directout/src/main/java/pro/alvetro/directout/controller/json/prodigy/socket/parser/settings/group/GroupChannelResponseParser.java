/*
 * Writes one group channel's settings from an object of changed fields into eight stored values:
 * gain, label, mute, fade state, fade out, fade-out and fade-in times, and fade target level. Each
 * recognised key reads the current Value by its id from EventTimeoutBuffer, sets the converted
 * JSON value and returns it with setValueLowPriority, and unknown keys are ignored. The id map
 * uses different key names from the JSON payload, so the two sets of names are matched only
 * through the switch.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GroupChannelResponseParser extends ASMResponseParser<ASMDevData> {

    /**
     * These are the payload keys, while the id map is read with other names in the constructor;
     * for example, the payload key "gain" uses the id stored under "level".
     */
    public static final String GAIN = "gain";
    public static final String LABEL = "label";
    public static final String MUTE = "mute";
    public static final String FADEOUT = "fade_out";
    public static final String FADING_STATUS = "fading_state";
    public static final String FADEOUT_TIME = "fade_out_time";
    public static final String FADEIN_TIME = "fade_in_time";
    public static final String FADEOUT_TARGET = "target_level";

    private final long gainId;
    private final long labelId;
    private final long muteId;
    private final long fadeoutStatusId;
    private final long fadeoutId;
    private final long fadeoutTimeId;
    private final long fadeinTimeId;
    private final long fadeoutTargetId;

    /**
     * All eight id keys must be present in the map, since a null would fail when unboxed into a
     * long field. The ids are assigned before init() is called.
     */
    public GroupChannelResponseParser(ASMDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);

        this.gainId = valuesMap.get("level");
        this.labelId = valuesMap.get("label");
        this.muteId = valuesMap.get("mute");
        this.fadeoutStatusId = valuesMap.get("_fadeState");
        this.fadeoutId = valuesMap.get("fadeOut");
        this.fadeoutTimeId = valuesMap.get("fadeOutTime");
        this.fadeinTimeId = valuesMap.get("fadeInTime");
        this.fadeoutTargetId = valuesMap.get("fadeTargetLevel");

        init();
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void parse(JsonNode payload) {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Each case converts with Jackson's as* methods, which return a default rather than
            // throw on a wrong type; for example, asDouble gives 0.0 for a text node that is not a
            // number.
            switch (field) {
                case GAIN:
                    double gainValue = jsonNode.asDouble();
                    Value gain = EventTimeoutBuffer.getValue(gainId);
                    gain.setValue(gainValue);
                    EventTimeoutBuffer.setValueLowPriority(gain);
                    break;
                case LABEL:
                    String label = jsonNode.asText();
                    Value labelValue = EventTimeoutBuffer.getValue(labelId);
                    labelValue.setValue(label);
                    EventTimeoutBuffer.setValueLowPriority(labelValue);
                    break;
                case MUTE:
                    boolean mute = jsonNode.asBoolean();
                    Value muteValue = EventTimeoutBuffer.getValue(muteId);
                    muteValue.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(muteValue);
                    break;
                // The fade state is stored as an Integer, not a boolean, so its numeric code
                // passes through unchanged.
                case FADING_STATUS:
                    Integer fadeout_enable = jsonNode.asInt();
                    Value fadeoutStatus = EventTimeoutBuffer.getValue(fadeoutStatusId);
                    fadeoutStatus.setValue(fadeout_enable);
                    EventTimeoutBuffer.setValueLowPriority(fadeoutStatus);
                    break;
                // fade_out is a boolean flag, separate from the numeric fading_state above.
                case FADEOUT:
                    Boolean fadeout = jsonNode.asBoolean();
                    Value fadeoutValue = EventTimeoutBuffer.getValue(fadeoutId);
                    fadeoutValue.setValue(fadeout);
                    EventTimeoutBuffer.setValueLowPriority(fadeoutValue);
                    break;
                // Both fade times are stored as the integers received, with no unit conversion.
                case FADEOUT_TIME:
                    Integer fadeoutTime = jsonNode.asInt();
                    Value fadeoutTimeValue = EventTimeoutBuffer.getValue(fadeoutTimeId);
                    fadeoutTimeValue.setValue(fadeoutTime);
                    EventTimeoutBuffer.setValueLowPriority(fadeoutTimeValue);
                    break;
                case FADEIN_TIME:
                    Integer fadeinTime = jsonNode.asInt();
                    Value fadeinTimeValue = EventTimeoutBuffer.getValue(fadeinTimeId);
                    fadeinTimeValue.setValue(fadeinTime);
                    EventTimeoutBuffer.setValueLowPriority(fadeinTimeValue);
                    break;
                // target_level is read as a double, like gain, and is written to the id stored
                // under "fadeTargetLevel".
                case FADEOUT_TARGET:
                    double fadeoutTarget = jsonNode.asDouble();
                    Value fadeoutTargetValue = EventTimeoutBuffer.getValue(fadeoutTargetId);
                    fadeoutTargetValue.setValue(fadeoutTarget);
                    EventTimeoutBuffer.setValueLowPriority(fadeoutTargetValue);
                    break;
            }
        }
    }
}
