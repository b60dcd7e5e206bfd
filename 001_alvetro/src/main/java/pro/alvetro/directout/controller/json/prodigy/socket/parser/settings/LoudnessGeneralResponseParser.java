/*
 * Handles the general loudness settings object. It stores the mode into the virtual device's
 * loudnessMode property and leaves the channels key to a LoudnessArrayResponseParser passed to
 * addParser. parse reads the property id that initObjects looks up, so initObjects must run first.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.ProdigyResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * This class parses loudness remote codes.
 * 
 * @see ProdigyResponseParser
 */
public class LoudnessGeneralResponseParser extends ProdigyResponseParser {

    public static final String LOUDNESS_MODE = "mode";
    public static final String LOUDNESS_CHANNELS = "channels";

    /**
     * This field is boxed, so a missing loudnessMode entry leaves it null instead of failing in
     * initObjects.
     */
    private Long loudnessModeId;

    public LoudnessGeneralResponseParser(ProdigyDevData devData, long virtualDeviceId) {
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
        addParser(LOUDNESS_CHANNELS, new LoudnessArrayResponseParser(devData, virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) 
            throws Exception {
        // Anything other than a JSON object is rejected.
        if(!payload.isObject())
            throw new IllegalArgumentException("Payload should be an object");

        // Without a mode key the property is not touched.
        if(payload.has(LOUDNESS_MODE)) {
            JsonNode jsonNode = payload.get(LOUDNESS_MODE);

            // asInt gives 0 for text that is not a number and truncates a fraction, so 2.7 becomes
            // 2.
            int modeValue = jsonNode.asInt();

            Property property = EventTimeoutBuffer.getProperty(loudnessModeId);
            property.setValue(modeValue);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
