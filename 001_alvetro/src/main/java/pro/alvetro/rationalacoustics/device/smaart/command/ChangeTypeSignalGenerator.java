/*
 * Changes the signal generator's signal type. The request sends the SignalType's description
 * string. The reply's type string is turned back into a SignalType: its description is stored on
 * the Smaart model, and its code goes into the virtual device's signalGeneratorType property,
 * queued as a low-priority update. The model and the virtual device therefore hold two different
 * representations of the same type.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.SignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SignalType;

/**
 * It can change the type of Signal Generator.
 */
public class ChangeTypeSignalGenerator implements CommandWithHandler<HashMap> {

    private final SignalType value;

    private static final String TYPE = "type";

    public ChangeTypeSignalGenerator(SignalType value) {
        this.value = value;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("signalGenerator");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The constructor does not check for null, so a null SignalType fails here with a
        // NullPointerException when the request is built.
        properties.add(new AbstractMap.SimpleEntry<>(TYPE, value.getDescription()));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        if (val.containsKey(TYPE)) {
            SignalGenerator signalGenerator = smaart.getSignalGenerator();
            // The device answers with a description, getFromDescription maps it to a SignalType,
            // and that object supplies both forms stored below.
            SignalType signalType = SignalType.getFromDescription((String) val.get(TYPE));
            signalGenerator.setType(signalType.getDescription());

            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Long signalGeneratorTypeAsLong = (Long) virtualDevice.getPropertyMap().get("signalGeneratorType");
            Property signalGeneratorTypeProperty = EventTimeoutBuffer.getProperty(signalGeneratorTypeAsLong);
            signalGeneratorTypeProperty.setValue(signalType.getCode());
            EventTimeoutBuffer.setPropertyLowPriority(signalGeneratorTypeProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
