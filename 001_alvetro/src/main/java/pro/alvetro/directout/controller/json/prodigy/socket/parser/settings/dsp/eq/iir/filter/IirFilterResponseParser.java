/*
 * Applies the update object of a single IIR filter to stored values. The constructor looks up five
 * value ids by key. parse then matches each JSON field name to one of those ids, converts the node
 * to an int, double or boolean, and writes it back through EventTimeoutBuffer at low priority.
 * Fields not in the switch are skipped.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir.filter;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IirFilterResponseParser extends ProdigyResponseParser {
    public static final String TYPE = "type";
    public static final String GAIN = "gain";
    public static final String Q = "q";
    public static final String F = "f";
    public static final String ENABLED = "enabled";
    private final long typeId;
    private final long gainId;
    private final long frequencyId;
    private final long QId;
    private final long enabledId;

    public IirFilterResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> filtersValue) {
        super(devData, virtualDeviceId, false);
        // Each lookup unboxes a Long, so a missing key throws NullPointerException while the
        // parser is being built.
        this.typeId = filtersValue.get(TYPE);
        this.gainId = filtersValue.get(GAIN);
        // The id map keys differ from the JSON field names: the id stored under "frequency" serves
        // field "f", and the id under "Q" serves field "q".
        this.frequencyId = filtersValue.get("frequency");
        this.QId = filtersValue.get("Q");
        this.enabledId = filtersValue.get(ENABLED);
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

        JsonNode value;
        Iterator<String> fieldNames = payload.fieldNames();
        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            value = payload.get(field);
            switch (field) {
                // The type arrives as a number and is stored as an int. asInt gives 0 for a node
                // it cannot convert.
                case TYPE -> {
                    int type = value.asInt();
                    Value propertyValue = EventTimeoutBuffer.getValue(typeId);
                    propertyValue.setValue(type);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                // Gain, q and f are stored as doubles. A JSON integer such as 3 becomes 3.0.
                case GAIN -> {
                    double gain = value.asDouble();
                    Value propertyValue = EventTimeoutBuffer.getValue(gainId);
                    propertyValue.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                case Q -> {
                    double qValue = value.asDouble();
                    Value property = EventTimeoutBuffer.getValue(QId);
                    property.setValue(qValue);
                    EventTimeoutBuffer.setValueLowPriority(property);
                }
                case F -> {
                    double frequency = value.asDouble();
                    Value propertyValue = EventTimeoutBuffer.getValue(frequencyId);
                    propertyValue.setValue(frequency);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
                // The same read-set-write sequence applies to each case: fetch the Value by id,
                // replace its content, and resubmit it at low priority.
                case ENABLED -> {
                    boolean enabled = value.asBoolean();
                    Value propertyValue = EventTimeoutBuffer.getValue(enabledId);
                    propertyValue.setValue(enabled);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
            }
        }
    }
}
