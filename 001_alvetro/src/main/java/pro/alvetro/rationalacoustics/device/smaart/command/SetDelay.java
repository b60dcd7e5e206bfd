/*
 * Sets the delay of one named measurement: the request targets the measurement by name and sends
 * the new delay. On reply, the delay the device reports, not the one that was requested, goes both
 * into the model's matching transfer-function properties and into the "delay" value of the "tf"
 * entry at index among the virtual device's values.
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

public class SetDelay extends EditDelay<HashMap> {

    private final double delayVal;
    /**
     * index picks the "tf" entry in the virtual device's value map that mirrors this measurement.
     */
    private final int index;

    public SetDelay(String measurementName, double delayVal, int index) {
        this.measurementName = measurementName;
        this.delayVal = delayVal;
        this.index = index;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {

        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");

        // Here the target is a map naming the measurement, unlike the plain string target used by
        // other commands.
        Map<String, String> target = new HashMap<>();
        target.put("measurementName", measurementName);
        request.setTarget(target);

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();

        properties.add(new AbstractMap.SimpleEntry<>("delay", delayVal));

        request.setProperties(properties);

        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {

        double delay = 0;

        if (val.containsKey("delay")) {
            // The reply's delay must be a Double for this cast; for example, a delay parsed as
            // Integer 5 would throw ClassCastException.
            delay = (double) val.get("delay");
            // The model must already hold transfer-function properties under this measurement
            // name, for instance from an earlier GetTransferFunctionProperties reply.
            smaart.getTransferFunctionPropertiesByName(measurementName).setDelay(delay);

            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

            // Unlike the id map used elsewhere, this map yields Value objects directly, keyed by
            // property name.
            Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.createValuesMap(virtualDevice);

            Value delayValue = valuesMap.get("tf").get(index).get("delay");

            // The value is written and queued even when it already equals the new delay.
            delayValue.setValue(delay);
            EventTimeoutBuffer.setValueLowPriority(delayValue);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
