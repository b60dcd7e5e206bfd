/*
 * Sets the signal generator's gain with a "set" request on the signalGenerator target. It copies
 * the gain echoed in the reply into the Smaart model and into the virtual device's
 * signalGeneratorLevel property. Both updates use the reply value, so whatever the device reports
 * is what gets stored, even if it differs from the requested value.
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
 * It can change the level of Signal Generator.
 */
public class ChangeGainSignalGenerator implements CommandWithHandler<HashMap> {

    private final int value;

    private static final String GAIN = "gain";

    public ChangeGainSignalGenerator(int value) {
        this.value = value;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("signalGenerator");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(GAIN, value));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap response, Smaart smaart) {
        if (response.containsKey(GAIN)) {
            // Unboxing to int requires the decoded reply value to be an Integer; a Long or Double
            // throws ClassCastException here, and a null value throws NullPointerException.
            int gainLv = (int)response.get(GAIN);
            SignalGenerator signalGenerator = smaart.getSignalGenerator();
            signalGenerator.setGain(gainLv);

            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            // The gain lands in a property keyed signalGeneratorLevel, whose id is looked up in
            // the virtual device's property map and resolved through EventTimeoutBuffer.
            Long signalGeneratorLevelAsLong = (Long) virtualDevice.getPropertyMap().get("signalGeneratorLevel");
            Property signalGeneratorLevelProperty = EventTimeoutBuffer.getProperty(signalGeneratorLevelAsLong);
            signalGeneratorLevelProperty.setValue(gainLv);
            EventTimeoutBuffer.setPropertyLowPriority(signalGeneratorLevelProperty);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
