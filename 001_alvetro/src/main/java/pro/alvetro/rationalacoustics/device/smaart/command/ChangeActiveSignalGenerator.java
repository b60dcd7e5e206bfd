/*
 * Turns the device's signal generator on or off with a "set" request on the signalGenerator
 * target, then mirrors the active flag from the reply. The value from the reply, not the requested
 * one, is stored. It goes first on the Smaart model's SignalGenerator and then on the virtual
 * device's signalGeneratorActive property, which is queued as a low-priority update.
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

/**
 * It can enable/disable Signal Generator.
 */
public class ChangeActiveSignalGenerator implements CommandWithHandler<HashMap> {

    private static final String ACTIVE = "active";

    private final boolean value;

    public ChangeActiveSignalGenerator(boolean value) {
        this.value = value;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("signalGenerator");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(ACTIVE, value));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap response, Smaart smaart) {
        if (response.containsKey(ACTIVE)) {
            // The cast expects the reply to carry a boolean; a reply without the active key
            // changes nothing at all.
            Boolean active = (Boolean) response.get(ACTIVE);
            SignalGenerator signalGenerator = smaart.getSignalGenerator();
            signalGenerator.setActive(active);

            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            // The id comes from the virtual device's regular property map, whereas Authenticate
            // reads its id from the status property map.
            Long signalGeneratorActiveAsLong = (Long) virtualDevice.getPropertyMap().get("signalGeneratorActive");
            Property signalGeneratorActiveProperty = EventTimeoutBuffer.getProperty(signalGeneratorActiveAsLong);
            signalGeneratorActiveProperty.setValue(active);
            EventTimeoutBuffer.setPropertyLowPriority(signalGeneratorActiveProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
