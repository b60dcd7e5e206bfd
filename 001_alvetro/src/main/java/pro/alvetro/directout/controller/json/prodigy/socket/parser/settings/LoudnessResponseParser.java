/*
 * Applies the settings object of one loudness channel to five alvetro Values: active, source,
 * unit, scale and label. Each instance is built for one channel position. initObjects reads the
 * five Value ids from that position's entry in the values id map. parse then walks the payload's
 * fields and updates only the Values whose keys appear, so a partial object changes only those
 * settings.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * This class parses loudness remote codes. 
 * 
 * @see ProdigyResponseParser
 */
public class LoudnessResponseParser extends ProdigyResponseParser {

    /**
     * These are the field names accepted in the payload. Any other name matches no case in the
     * switch and is ignored.
     */
    public static final String ACTIVE = "active";
    public static final String SOURCE = "source";
    public static final String UNIT = "unit";
    public static final String SCALE = "scale";
    public static final String LABEL = "label";

    /**
     * Value ids filled once in initObjects. They stay 0 until it runs.
     */
    private long activeId;
    private long sourceId;
    private long unitId;
    private long scaleId;
    private long labelId;

    public LoudnessResponseParser(ProdigyDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // The "loudness" entry is cast to a list of per-channel maps and read at this parser's
        // position idx[0]. A position past the end of the list makes get throw
        // IndexOutOfBoundsException.
        @SuppressWarnings("unchecked")
        Map<String, Long> loudnessValues = ((List<Map<String, Long>>) getValuesIdMap().get("loudness")).get(idx[0]);

        // All five keys must be present. Unboxing a missing Long into these primitive fields
        // throws NullPointerException.
        activeId = loudnessValues.get(ACTIVE);
        sourceId = loudnessValues.get(SOURCE);
        unitId = loudnessValues.get(UNIT);
        scaleId = loudnessValues.get(SCALE);
        labelId = loudnessValues.get(LABEL);
    }

    @Override
    protected void parse(JsonNode payload) {
        if(!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Fields are handled in payload order, and each one fetches, updates and passes back its
        // own Value.
        Iterator<String> fieldNames = payload.fieldNames();
        while(fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);
            switch(field) {
            case ACTIVE:
                // asBoolean is true for JSON true, for a non-zero number and for the text "true".
                // Anything else gives false.
                boolean newActiveVal = jsonNode.asBoolean();
                Value activeValue = EventTimeoutBuffer.getValue(activeId);
                activeValue.setValue(newActiveVal);
                EventTimeoutBuffer.setValueLowPriority(activeValue);
                break;
            case SOURCE:
                // The source arrives as a device input number and is stored as a alvetro input
                // ordinal. The mapping comes from the controller's current device data constants,
                // not from the devData field.
                int newSourceVal = jsonNode.asInt();
                ProdigyConstants constants = getProdigyController().getDevData().getConstants();
                int alvetroValue = constants.coredToAlvetroIn(newSourceVal);
                Value sourceValue = EventTimeoutBuffer.getValue(sourceId);
                sourceValue.setValue(alvetroValue);
                EventTimeoutBuffer.setValueLowPriority(sourceValue);
                break;
            case UNIT:
                // Unit and scale are stored as plain integers without translation. Text that is
                // not a number gives 0.
                int newUnitVal = jsonNode.asInt();
                Value unitValue = EventTimeoutBuffer.getValue(unitId);
                unitValue.setValue(newUnitVal);
                EventTimeoutBuffer.setValueLowPriority(unitValue);
                break;
            case SCALE:
                int newScaleVal = jsonNode.asInt();
                Value scaleValue = EventTimeoutBuffer.getValue(scaleId);
                scaleValue.setValue(newScaleVal);
                EventTimeoutBuffer.setValueLowPriority(scaleValue);
                break;
            case LABEL:
                // asText returns the text form of any scalar, so a numeric label such as 5 is
                // stored as "5".
                String newLabelVal = jsonNode.asText();
                Value labelValue = EventTimeoutBuffer.getValue(labelId);
                labelValue.setValue(newLabelVal);
                EventTimeoutBuffer.setValueLowPriority(labelValue);
                break;
            }
        }
    }
}
