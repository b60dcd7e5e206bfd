/*
 * Handles the update object for one IIR equalizer. Its own enabled flag goes into the shared
 * EventTimeoutBuffer under the id taken from the constructor's map. The filter list is handed to
 * an IirFilterArrayResponseParser registered under the filter key. The constructor sets both
 * fields before calling init, because initParsers needs filtersValue.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.eq.iir.filter.IirFilterArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class IirEqResponseParser extends ProdigyResponseParser {

    public static final String ENABLED = "enabled";
    public static final String FILTER = "filter";

    private final long enabledId;
    private final List<Map<String, Long>> filtersValue;


    public IirEqResponseParser(ProdigyDevData devData, long virtualDeviceId, Map<String, Long> valuesMap, List<Map<String, Long>> filtersValuesMap) {
        super(devData, virtualDeviceId, false);
        // The Long from the map is unboxed into a long, so a map without an enabled key throws
        // NullPointerException here.
        this.enabledId = valuesMap.get(ENABLED);
        this.filtersValue = filtersValuesMap;
        init();
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initParsers() {
        addParser(FILTER, new IirFilterArrayResponseParser(devData, virtualDeviceId, filtersValue));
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
            // Only enabled is acted on in this switch. Any other field name, filter included,
            // passes through without an effect here.
            switch (field) {
                case ENABLED -> {
                    boolean enabled = value.asBoolean();
                    // The current Value for this id is fetched, overwritten with the flag, and
                    // handed back at low priority. Jackson's asBoolean yields false for a node it
                    // cannot read as a boolean.
                    Value propertyValue = EventTimeoutBuffer.getValue(enabledId);
                    propertyValue.setValue(enabled);
                    EventTimeoutBuffer.setValueLowPriority(propertyValue);
                }
            }
        }
    }
}
