/*
 * Handles the general loudness settings object from the device. initObjects caches the
 * loudnessMode property id, and initParsers registers a LoudnessArrayResponseParser under the
 * channels key. parse itself writes only the optional mode field into that property, queued at low
 * priority.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LoudnessGeneralResponseParser extends ASMResponseParser<ASMDevData> {
    public static final String LOUDNESS_MODE = "mode";
    public static final String LOUDNESS_CHANNELS = "channels";

    private Long loudnessModeId;

    public LoudnessGeneralResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        loudnessModeId = propertyMap.get("loudnessMode");
    }

    @Override
    protected void initParsers() {
        // The channels field is not read in parse; it is bound here to the array parser that fans
        // it out to the eight per-channel parsers.
        addParser(LOUDNESS_CHANNELS, new LoudnessArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isObject()) {
            throw new IllegalArgumentException("Payload should be an object");
        }

        // A payload without mode leaves the property untouched; a mode that cannot be read as a
        // number becomes 0 through asInt.
        if (payload.has(LOUDNESS_MODE)) {
            JsonNode jsonNode = payload.get(LOUDNESS_MODE);
            
            int modeValue = jsonNode.asInt();

            Property property = EventTimeoutBuffer.getProperty(loudnessModeId);
            property.setValue(modeValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
