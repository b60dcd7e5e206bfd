/*
 * Applies one loudness channel's settings object from the device to the value store. The
 * constructor's index selects which entry of the loudness list in the values-id map this instance
 * serves, and initObjects looks up that entry's five value ids once. parse walks the object's
 * fields, converts each known one to its type and writes it through EventTimeoutBuffer at low
 * priority. Unlike the sibling parsers, it updates Value objects rather than Property objects.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LoudnessResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String ACTIVE = "active";
    public static final String SOURCE = "source";
    public static final String UNIT = "unit";
    public static final String SCALE = "scale";
    public static final String LABEL = "label";

    /**
     * Value ids for the five settings of this channel, resolved once in initObjects and reused for
     * every payload.
     */
    private long activeId;
    private long sourceId;
    private long unitId;
    private long scaleId;
    private long labelId;

    public LoudnessResponseParser(ASMDevData devData, long virtualDeviceId, int idx) {
        super(devData, virtualDeviceId, idx);
    }

    @Override
    protected void initObjects() {
        // idx[0] is the channel index passed to the constructor; for example, 3 picks the fourth
        // map of the loudness list. All five keys must exist there, since unboxing a missing one
        // into a long field throws NullPointerException.
        Map<String, Long> loudnessValues = (Map<String, Long>) ((List) getValuesIdMap().get("loudness")).get(idx[0]);

        activeId = loudnessValues.get(ACTIVE);
        sourceId = loudnessValues.get(SOURCE);
        unitId = loudnessValues.get(UNIT);
        scaleId = loudnessValues.get(SCALE);
        labelId = loudnessValues.get(LABEL);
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

            // Fields other than the five constants fall through the switch and are ignored, so the
            // device may send any subset of them in any order.
            switch (field) {
                case ACTIVE:
                    boolean newActiveVal = jsonNode.asBoolean();
                    Value activeValue = EventTimeoutBuffer.getValue(activeId);
                    activeValue.setValue(newActiveVal);
                    EventTimeoutBuffer.setValueLowPriority(activeValue);
                    break;
                case SOURCE:
                    int newSourceVal = jsonNode.asInt();

                    ASMConstants constants = devData.getConstants();
                    // The device reports the source in its own numbering, so it is translated to
                    // the Alvetro input number before it is stored.
                    int alvetroValue = constants.coredToAlvetroIn(newSourceVal);

                    Value sourceValue = EventTimeoutBuffer.getValue(sourceId);
                    sourceValue.setValue(alvetroValue);
                    EventTimeoutBuffer.setValueLowPriority(sourceValue);
                    break;
                case UNIT:
                    int newUnitVal = jsonNode.asInt();
                    Value unitValue = EventTimeoutBuffer.getValue(unitId);
                    unitValue.setValue(newUnitVal);
                    EventTimeoutBuffer.setValueLowPriority(unitValue);
                    break;
                case SCALE:
                    int newScaleVal = jsonNode.asInt();
                    unitValue = EventTimeoutBuffer.getValue(scaleId);
                    unitValue.setValue(newScaleVal);
                    EventTimeoutBuffer.setValueLowPriority(unitValue);
                    break;
                case LABEL:
                    // asText keeps the label as a string, so a number or boolean sent here is
                    // stored in its text form.
                    String newLabelVal = jsonNode.asText();
                    Value labelValue = EventTimeoutBuffer.getValue(labelId);
                    labelValue.setValue(newLabelVal);
                    EventTimeoutBuffer.setValueLowPriority(labelValue);
                    break;
            }
        }
    }
}
