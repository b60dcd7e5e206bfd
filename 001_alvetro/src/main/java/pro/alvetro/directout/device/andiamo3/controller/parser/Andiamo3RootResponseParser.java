/*
 * Top-level parser for device responses. It holds no values of its own and registers one child
 * parser for each of the five section keys, all built with the same device id. Its own parse only
 * requires the payload to be a JSON object.
 */
package pro.alvetro.directout.device.andiamo3.controller.parser;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Root parser.
 */
public class Andiamo3RootResponseParser extends Andiamo3ResponseParser {

    /*
     * Parser keys.
     */
    public static final String DEVICE_INFO = "device_info";
    public static final String STATUS = "status";
    /**
     * FAN and SETTINGS also start the paths that SetTempThresholdLow and SetWckTerm75 build, so
     * these keys must match what the device accepts in set messages.
     */
    public static final String FAN = "fan";
    public static final String SETTINGS = "settings";
    public static final String ROUTING = "routing";

    public Andiamo3RootResponseParser(long virtualDeviceId) {
        super(virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        /* The system has no any root objects. */
    }

    @Override
    protected void initParsers() {
        /* Just a Regiser of top level parsers. */
        addParser(DEVICE_INFO, new DeviceInfoResponseParser(virtualDeviceId));
        // Every child receives only the device id, and each one looks up its own property ids in
        // its initObjects.
        addParser(STATUS, new StatusResponseParser(virtualDeviceId));
        addParser(FAN, new FanResponseParser(virtualDeviceId));
        addParser(SETTINGS, new SettingsResponseParser(virtualDeviceId));
        addParser(ROUTING, new RoutingResponseParser(virtualDeviceId));
    }

    @Override
    protected void parse(JsonNode payload) {
        /* Payload can contain only objects. */
        if (!payload.isObject()) {
            // An array, number or string payload at the root is rejected with this exception.
            throw new IllegalArgumentException("Payload should be an object");
        }
    }


}
