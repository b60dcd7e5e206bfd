/*
 * Parses one channel's FIR equalizer settings object, adding two layer switches and an optional
 * custom-filter sub-parser to the base FIR parsing. The base class validates the object, writes
 * enabled and gain, and registers the layer and filter sub-parsers. This class then walks the same
 * object a second time for group_layer and custom_layer and stores each as a boolean Value. The
 * constructor runs init() only after its own fields are assigned, so the overridden initParsers
 * finds customFilterValuesMap and eqIdx set if init() calls it.
 */
package pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.setting.dsp.eq.fir.custom.FirCustomFilterResponseParser;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ChannelFirEqResponseParser extends FirEqResponseParser {
    public static final String GROUP_LAYER = "group_layer";
    public static final String CUSTOM_LAYER = "custom_layer";
    public static final String CUSTOM_FILTER = "custom_filter";

    private final long groupLayerId;
    private final long customLayerId;
    // custom filter
    private final Map<String, Long> customFilterValuesMap;
    private final int eqIdx;

    public ChannelFirEqResponseParser(ASMDevData devData,
                                      long virtualDeviceId,
                                      Map<String, Long> valuesMap,
                                      List<Map<String, Long>> layersValuesMap,
                                      List<Map<String, Long>> filtersValuesMap,
                                      Map<String, Long> customFilterValuesMap,
                                      int eqIdx) {
        super(devData, virtualDeviceId, valuesMap, layersValuesMap, filtersValuesMap, false);

        // Both keys must be present in valuesMap, because a missing one makes get return null and
        // longValue throw NullPointerException during construction.
        this.groupLayerId = valuesMap.get("groupLayer").longValue();
        this.customLayerId = valuesMap.get("customLayer").longValue();
        this.customFilterValuesMap = customFilterValuesMap;
        this.eqIdx = eqIdx;

        // Runs here instead of in the superclass constructor, which was passed false. Before this
        // point customFilterValuesMap and eqIdx still hold null and 0.
        init();
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        // The map is null when the device's customFilter list has no entry at this equalizer
        // index, and then no custom_filter parser is registered.
        if (!Objects.isNull(customFilterValuesMap)) {
            addParser(CUSTOM_FILTER, new FirCustomFilterResponseParser(devData, virtualDeviceId, customFilterValuesMap, eqIdx));
        }
    }

    @Override
    protected void parse(JsonNode payload) {
        // The base pass rejects non-object payloads and handles enabled and gain. This second pass
        // ignores those keys and every key other than the two layer flags.
        super.parse(payload);

        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        Iterator<String> fieldNames = payload.fieldNames();

        while (fieldNames.hasNext()) {
            String field = fieldNames.next();
            JsonNode jsonNode = payload.get(field);

            switch (field) {
                case GROUP_LAYER:
                    // Each flag is read with asBoolean and goes through the same sequence as the
                    // base fields: fetch the Value by id, overwrite it, then store it back with
                    // low priority.
                    boolean groupLayerEnabled = jsonNode.asBoolean();
                    Value groupLayerEnabledValue = EventTimeoutBuffer.getValue(groupLayerId);
                    groupLayerEnabledValue.setValue(groupLayerEnabled);
                    EventTimeoutBuffer.setValueLowPriority(groupLayerEnabledValue);
                    break;
                case CUSTOM_LAYER:
                    boolean customLayerEnabled = jsonNode.asBoolean();
                    Value customLayerEnabledValue = EventTimeoutBuffer.getValue(customLayerId);
                    customLayerEnabledValue.setValue(customLayerEnabled);
                    EventTimeoutBuffer.setValueLowPriority(customLayerEnabledValue);
                    break;
            }
        }
    }

}
