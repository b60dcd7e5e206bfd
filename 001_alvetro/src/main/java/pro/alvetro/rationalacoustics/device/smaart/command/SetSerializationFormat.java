/*
 * Sends a "set" request whose serializationFormat property is a format name. The no-argument
 * constructor picks CLEAR_TEXT, while the other takes any string as given.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class SetSerializationFormat implements Command {
    /**
     * These five public constants are the format names this class offers; the string constructor
     * does not check its argument against them.
     */
    public static final String CLEAR_TEXT = "clear text";
    public static final String BSON = "BSON";
    public static final String MESSAGE_PACK = "MessagePack";
    public static final String CBOR = "CBOR";
    public static final String UBJSON = "UBJSON";

    private static final String SERIALIZATION_FORMAT = "serializationFormat";
    private String format;

    public SetSerializationFormat() {
        this.format = CLEAR_TEXT;
    }

    public SetSerializationFormat(String format) {
        this.format = format;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The format is sent as a plain string property, so an unknown name reaches the device
        // unchanged.
        properties.add(new AbstractMap.SimpleEntry<>(SERIALIZATION_FORMAT, format));

        request.setProperties(properties);

        return request;
    }
}
