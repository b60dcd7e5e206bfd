/*
 * Copies top-level fields of a device status object into the virtual device's status properties,
 * and hands nested sections to child parsers. initObjects resolves property ids by name from the
 * virtual device's status property map. initParsers registers child parsers under the payload
 * field names they handle. parse writes the reference frequency, multiplier, clock source and
 * redundancy state directly. Every write follows the same steps: fetch the Property from
 * EventTimeoutBuffer, set its value, then queue it at low priority.
 */
package pro.alvetro.directout.controller.json.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng.InputManagerStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ASMStatusResponseParser <D extends ASMDevData> extends ASMResponseParser<D> {
    /**
     * Field names as they appear in the status payload: those passed to addParser route a nested
     * section, and four are read directly in parse.
     */
    public static final String CLOCK_SOURCE = "clock_source";
    public static final String NET = "net";
    public static final String MADI = "madi";
    public static final String MADI_CONFIG = "madi_config";
    public static final String WCK = "wck";
    public static final String REF_FREQUENCY = "ref_frequency";
    public static final String MODULE_TYPE = "module_type";
    public static final String GPI = "gpi";
    public static final String IN_MANAGER = "input_manager";
    public static final String EARS_STATUS = "ears_status";
    public static final String MIDI_STATUS = "midi_status";
    public static final String MULTIPLIER = "multiplier";
    public static final String LTC_READER = "ltc_reader";
    public static final String VIDEO_IN = "video_in";
    public static final String WARNINGS = "warnings";
    public static final String SLOT = "slot";
    public static final String REDUNDANCY_STATE = "redundancy_state";

    /**
     * Boxed Long so that a property the virtual device lacks stays null after initObjects; parse
     * checks for null and skips that field rather than failing on unboxing.
     */
    protected Long refFreqPropId;
    protected Long multiplierPropId;
    protected Long syncSourcePropId;
    protected Long redundancyStateId;

    public ASMStatusResponseParser(D devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyStatusMap = virtualDevice.getStatusPropertyMap();
        // Payload and property names differ: ref_frequency feeds "sampleRate", multiplier feeds
        // "currentClockRange", clock_source feeds "syncSource" and redundancy_state feeds
        // "redundancyState".
        refFreqPropId = propertyStatusMap.get("sampleRate");
        multiplierPropId = propertyStatusMap.get("currentClockRange");
        syncSourcePropId = propertyStatusMap.get("syncSource");
        redundancyStateId = propertyStatusMap.get("redundancyState");
    }

    @Override
    protected void initParsers () {
        // Each child parser gets the same device data and virtual device id, so all of them write
        // into the same device's properties.
        addParser(WCK, new WckArrayResponseParser(devData, virtualDeviceId));
        addParser(LTC_READER, new LTCStatusResponseParser(devData, virtualDeviceId));
        addParser(IN_MANAGER, new InputManagerStatusArrayResponseParser(devData, virtualDeviceId));
        addParser(WARNINGS, new WarningsStatusResponseParser(devData, virtualDeviceId));
        addParser(GPI, new GPIResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        // Status arrives as one JSON object; any other node type is rejected before any property
        // is touched.
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");
        // A field is applied only when it is present and its property id resolved; an absent field
        // leaves the property at its previous value.
        if (payload.has(REF_FREQUENCY) && !Objects.isNull(refFreqPropId)) {
            JsonNode jsonNode = payload.get(REF_FREQUENCY);
            // Jackson's asDouble turns a numeric node such as 48000 into 48000.0 and gives 0.0 for
            // a node it cannot convert.
            double freq = jsonNode.asDouble();
            Property property = EventTimeoutBuffer.getProperty(refFreqPropId);
            property.setValue(freq);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if (payload.has(MULTIPLIER) && !Objects.isNull(multiplierPropId)) {
            JsonNode jsonNode = payload.get(MULTIPLIER);
            int current_multiplier = jsonNode.asInt();
            Property property = EventTimeoutBuffer.getProperty(multiplierPropId);
            property.setValue(current_multiplier);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if (payload.has(CLOCK_SOURCE) && !Objects.isNull(syncSourcePropId)) {
            JsonNode jsonNode = payload.get(CLOCK_SOURCE);
            // The clock source is stored as a plain integer code with no mapping applied.
            int current_clock_source = jsonNode.asInt();
            Property property = EventTimeoutBuffer.getProperty(syncSourcePropId);
            property.setValue(current_clock_source);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        if(payload.has(REDUNDANCY_STATE) && !Objects.isNull(redundancyStateId)){
            JsonNode jsonNode = payload.get(REDUNDANCY_STATE);
            int redundancyState = jsonNode.asInt();
            Property redundancyStateProperty = EventTimeoutBuffer.getProperty(redundancyStateId);
            redundancyStateProperty.setValue(redundancyState);
            EventTimeoutBuffer.setPropertyLowPriority(redundancyStateProperty);
        }

    }
}
