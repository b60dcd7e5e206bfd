/*
 * Reads the signal generator state with a "get" request on target "signalGenerator"; the reply is
 * bound to SignalGenerator. handleResponse stores it on the Smaart object, then copies the type
 * and active flag into properties from the device's property map. Device and both channels go to
 * properties from the status property map, and the gain goes to the level of the first output
 * channel. Each target is written and queued at low priority only when its value changed.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.SignalGenerator;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SignalType;

public class GetSignalGenerator implements CommandWithHandler<SignalGenerator> {

    /**
     * Keys looked up in the virtual device's property maps: the first two in getPropertyMap, the
     * rest in getStatusPropertyMap.
     */
    private static String SIGNAL_GENERATOR_TYPE = "signalGeneratorType";
    private static String SIGNAL_GENERATOR_ACTIVE = "signalGeneratorActive";
    private static String SIGNAL_GENERATOR_DEVICE = "signalGeneratorDevice";
    private static String SIGNAL_GENERATOR_CHANNEL_1 = "signalGeneratorChannel1";
    private static String SIGNAL_GENERATOR_CHANNEL_2 = "signalGeneratorChannel2";

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        request.setTarget("signalGenerator");
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, SignalGenerator signalGenerator, Smaart smaart) {
        boolean authenticationRequired = smaart.getRoot().isAuthenticationRequired();
        // When authentication is required, neither the Smaart object nor any property is touched.
        if(authenticationRequired)  return;

        smaart.setSignalGenerator(signalGenerator);

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        Long signalGeneratorTypeId = propertyMap.get(SIGNAL_GENERATOR_TYPE);
        String type = signalGenerator.getType();
        // The property stores the code of the matching SignalType, not the description text sent
        // by Smaart.
        SignalType signalType = SignalType.getFromDescription(type);
        updateAlvetro(signalGeneratorTypeId, signalType.getCode());

        Long signalGeneratorActiveId = propertyMap.get(SIGNAL_GENERATOR_ACTIVE);
        updateAlvetro(signalGeneratorActiveId, signalGenerator.isActive());

        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();

        Long signalGeneratorDeviceId = statusPropertyMap.get(SIGNAL_GENERATOR_DEVICE);
        updateAlvetro(signalGeneratorDeviceId, signalGenerator.getDevice());

        Long signalGeneratorChannel1Id = statusPropertyMap.get(SIGNAL_GENERATOR_CHANNEL_1);
        updateAlvetro(signalGeneratorChannel1Id, signalGenerator.getChannel1());

        Long signalGeneratorChannel2Id = statusPropertyMap.get(SIGNAL_GENERATOR_CHANNEL_2);
        updateAlvetro(signalGeneratorChannel2Id, signalGenerator.getChannel2());

        // Uses the first channel type and its first output channel, so both lists must be
        // non-empty.
        Long channelTypeOutId = virtualDevice.getChannelTypeOutList().get(0);
        ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(channelTypeOutId);
        Long channelOutId = channelTypeOut.getChannelOutList().get(0);
        ChannelOut channelOut = EventTimeoutBuffer.getChannelOut(channelOutId);
        Double oldLevel = channelOut.getLevel();
        int newGain = signalGenerator.getGain();

        // The stored level is truncated before comparing: a level of -12.5 and a gain of -12 count
        // as equal, so nothing is written.
        if(oldLevel.intValue() != newGain){
            channelOut.setLevel((double) newGain);
            EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
        }
    }

    /**
     * The id is a primitive long, so each key above must be present in its map; a missing key
     * yields null, which cannot be unboxed. Unlike the measurement commands, there is no timestamp
     * check here.
     */
    private void updateAlvetro(long propertyId, Object newValue){
        Property theProperty = EventTimeoutBuffer.getProperty(propertyId);
        Object oldValue = theProperty.getValue();
        if (!Objects.equals(oldValue, newValue)) {
            theProperty.setValue(newValue);
            EventTimeoutBuffer.setPropertyLowPriority(theProperty);
        }
    }

    @Override
    public Class<SignalGenerator> getResponseClass() {
        return SignalGenerator.class;
    }

}
