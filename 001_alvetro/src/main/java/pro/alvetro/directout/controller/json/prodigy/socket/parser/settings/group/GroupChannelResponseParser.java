/*
 * Writes one group's channel settings from a JSON object into Values held by EventTimeoutBuffer.
 * The constructor resolves eight Value ids from the given map. parse then walks the object's
 * fields, and for each recognised name it converts the node, fetches the Value by its id, sets it
 * and passes it back through setValueLowPriority. Fields with other names are ignored.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.group;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class GroupChannelResponseParser extends ProdigyResponseParser {
    /**
     * These are the JSON field names matched in parse. Several differ from the keys the
     * constructor uses to look up ids; for example, gain is read from "gain" but its id comes from
     * "level".
     */
    public static final String GAIN = "gain";
    public static final String LABEL = "label";
    public static final String MUTE = "mute";

    public static final String FADEOUT = "fade_out";
    public static final String FADING_STATUS = "fading_state";
    public static final String FADEOUT_TIME = "fade_out_time";
    public static final String FADEIN_TIME = "fade_in_time";
    public static final String FADEOUT_TARGET = "target_level";

    /**
     * Each id is resolved once in the constructor, one per recognised field.
     */
    private final long gainId;
    private final long labelId;
    private final long muteId;

    private final long fadeoutStatusId;
    private final long fadeoutId;
    private final long fadeoutTimeId;
    private final long fadeinTimeId;
    private final long fadeoutTargetId;

    public GroupChannelResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap) {
        super(devData, virtualDeviceId, false);
        // Each get result is unboxed into a long, so all eight keys must be present in valuesMap;
        // a missing key throws NullPointerException here.
        gainId = valuesMap.get("level");
        labelId = valuesMap.get(LABEL);
        muteId = valuesMap.get(MUTE);
        fadeoutStatusId = valuesMap.get("_fadeState");
        fadeoutId = valuesMap.get("fadeOut");
        fadeoutTimeId = valuesMap.get("fadeOutTime");
        fadeinTimeId = valuesMap.get("fadeInTime");
        fadeoutTargetId = valuesMap.get("fadeTargetLevel");
        // Called last, after every id field has been assigned.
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

        // Fields are handled in the object's own order, with one Value update each. An object with
        // no fields changes nothing.
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            // There is no default branch, so unknown field names have no effect.
            switch (field) {
                case GAIN: {
                    // Jackson coerces here: a non-numeric node yields 0.0. Likewise, asInt and
                    // asBoolean below give 0 or false for nodes they cannot convert, so bad input
                    // writes a default instead of failing.
                    double gainValue = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(gainId);
                    value.setValue(gainValue);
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
                case MUTE: {
                    boolean mute = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(muteId);
                    value.setValue(mute);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                // The fading state arrives as an integer and is stored boxed, unlike the boolean
                // fade_out flag.
                case GroupChannelResponseParser.FADING_STATUS: {
                    Integer fadeout_enable = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(fadeoutStatusId);
                    value.setValue(fadeout_enable);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GroupChannelResponseParser.FADEOUT: {
                    Boolean fadeout = jsonNode.asBoolean();
                    Value value = EventTimeoutBuffer.getValue(fadeoutId);
                    value.setValue(fadeout);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GroupChannelResponseParser.FADEOUT_TIME: {
                    Integer fadeoutTime = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(fadeoutTimeId);
                    value.setValue(fadeoutTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GroupChannelResponseParser.FADEIN_TIME: {
                    Integer fadeinTime = jsonNode.asInt();
                    Value value = EventTimeoutBuffer.getValue(fadeinTimeId);
                    value.setValue(fadeinTime);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
                case GroupChannelResponseParser.FADEOUT_TARGET: {
                    // The target level is a double, like gain, while the two fade times below are
                    // read as integers.
                    double fadeoutTarget = jsonNode.asDouble();
                    Value value = EventTimeoutBuffer.getValue(fadeoutTargetId);
                    value.setValue(fadeoutTarget);
                    EventTimeoutBuffer.setValueLowPriority(value);
                    break;
                }
            }
        }
    }
}
