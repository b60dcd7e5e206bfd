/*
 * Turns delay tracking on or off for one named transfer-function measurement. The request targets
 * the measurement by name and sends the boolean under "trackingDelay". When the reply carries
 * "trackingDelay", that reported value goes to two places: the Smaart model's transfer-function
 * properties for the same name, and the value at position index of the "tf" list built from the
 * virtual device. The measurementName field is inherited and set in the constructor.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ValuesUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class ToggleDelay extends EditDelay<HashMap> {

    private final boolean trackingDelay;
    /**
     * This is the position of this measurement in the "tf" list of the values map, so it must
     * match the order in which the virtual device's values are listed there.
     */
    private final int index;


    public ToggleDelay(String measurementName, boolean trackingDelay, int index) {
        this.measurementName = measurementName;
        this.trackingDelay = trackingDelay;
        this.index = index;
    }


    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        Map<String, String> target = new HashMap<>();
        target.put("measurementName", measurementName);
        // Here the target is a map naming the measurement, not a plain string as in the settings
        // commands.
        request.setTarget(target);
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>("trackingDelay", trackingDelay));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        if (val.containsKey("trackingDelay")) {
            // Unboxing the cast value requires the reply to hold a Boolean under this key.
            boolean trackingDelay = (Boolean) val.get("trackingDelay");
            smaart.getTransferFunctionPropertiesByName(measurementName).setTrackingDelay(trackingDelay);
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            // The values map is rebuilt from the virtual device on each reply, grouped by type and
            // then by list position.
            Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.createValuesMap(virtualDevice);
            Value trackingDelayValue = valuesMap.get("tf").get(index).get("trackingDelay");

            trackingDelayValue.setValue(trackingDelay);
            // The value stored is the one the device reported, which may differ from the one
            // requested.
            EventTimeoutBuffer.setValueLowPriority(trackingDelayValue);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }


}
