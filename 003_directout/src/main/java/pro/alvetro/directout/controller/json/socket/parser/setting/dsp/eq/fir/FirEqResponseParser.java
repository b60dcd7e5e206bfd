/*
 * Parses the settings object of one FIR equalizer: it writes the enabled flag and the overall gain
 * into buffered Values and registers sub-parsers for the equalizer's enabled layers and its
 * filters. The enabled and overallGain ids come from valuesMap, and the layer and filter id lists
 * are passed on to the sub-parsers unchanged. A subclass whose initParsers needs its own fields
 * uses the six-argument constructor with init set to false and calls init() itself once those
 * fields are set.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.filter.FirFilterArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.layer.EnabledLayerArrayResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FirEqResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String ENABLED = "enabled";
    public static final String GAIN = "gain";
    public static final String ENABLED_LAYER = "enabled_layer";
    public static final String FILTER = "filter";

    /**
     * These are ids of the Values in EventTimeoutBuffer that receive the enabled flag and the
     * gain, read once from valuesMap.
     */
    private final long enabledId;
    private final long gainId;
    private final List<Map<String, Long>> layersValue;
    private final List<Map<String, Long>> filtersValue;

    public FirEqResponseParser(ASMDevData devData,
                               long virtualDeviceId,
                               Map<String, Long> valuesMap,
                               List<Map<String, Long>> layersValuesMap,
                               List<Map<String, Long>> filtersValuesMap) {
        // The five-argument form is for standalone use and initialises immediately.
        this(devData, virtualDeviceId, valuesMap, layersValuesMap, filtersValuesMap, true);
    }

    public FirEqResponseParser(ASMDevData devData,
                               long virtualDeviceId,
                               Map<String, Long> valuesMap,
                               List<Map<String, Long>> layersValuesMap,
                               List<Map<String, Long>> filtersValuesMap,
                               boolean init) {
        super(devData, virtualDeviceId, false);
        // A missing "enabled" or "overallGain" key makes longValue throw NullPointerException, so
        // the parser is never built.
        this.enabledId = valuesMap.get("enabled").longValue();
        this.gainId = valuesMap.get("overallGain").longValue();
        this.layersValue = layersValuesMap;
        this.filtersValue = filtersValuesMap;

        if (init) {
            init();
        }
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initParsers() {
        // The sub-parsers are keyed by the payload field names enabled_layer and filter, and each
        // receives this equalizer's slice of the layer or filter id maps.
        addParser(ENABLED_LAYER, new EnabledLayerArrayResponseParser(devData, virtualDeviceId, layersValue));
        addParser(FILTER, new FirFilterArrayResponseParser(devData, virtualDeviceId, filtersValue));
    }

    @Override
    protected void parse(JsonNode payload) {
        // A non-object payload is rejected with IllegalArgumentException before any Value is
        // touched.
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            // Keys other than enabled and gain, including enabled_layer and filter, pass through
            // this switch without effect.
            switch (field) {
                case ENABLED:
                    boolean enabled = jsonNode.asBoolean();
                    // Each field fetches the current Value by id from EventTimeoutBuffer,
                    // overwrites it with the converted JSON, and stores it back with low priority.
                    Value enabledValue = EventTimeoutBuffer.getValue(enabledId);
                    enabledValue.setValue(enabled);
                    EventTimeoutBuffer.setValueLowPriority(enabledValue);
                    break;
                case GAIN:
                    // asDouble converts the node using Jackson's coercion and gives 0.0 for a node
                    // it cannot convert.
                    double gain = jsonNode.asDouble();
                    Value gainValue = EventTimeoutBuffer.getValue(gainId);
                    gainValue.setValue(gain);
                    EventTimeoutBuffer.setValueLowPriority(gainValue);
                    break;
            }
        }
    }
}
