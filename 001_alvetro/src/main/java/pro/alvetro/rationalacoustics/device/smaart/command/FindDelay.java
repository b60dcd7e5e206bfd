/*
 * Asks the device to find the delay of one transfer function measurement and stores the result.
 * The request targets the measurement by name and adds only those automatic start, insert and stop
 * flags that are not null. When the reply contains delay, the value goes to two places. One is the
 * Smaart model's transfer function properties for that measurement. The other is the delay value
 * in the index-th tf entry of the virtual device's values, queued as a low-priority update.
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

/**
 * Command Find Delay
 */
public class FindDelay extends EditDelay<HashMap> {

    private final Boolean automaticallyStart;
    private final Boolean automaticallyInsert;
    private final Boolean automaticallyStop;

    /**
     * Position of this measurement among the virtual device's tf entries; it must lie within that
     * list or get throws IndexOutOfBoundsException.
     */
    private final int index;

    public FindDelay(String measurementName, Boolean automaticallyStart, Boolean automaticallyInsert, Boolean automaticallyStop, int index) {
        this.measurementName = measurementName;
        this.automaticallyStart = automaticallyStart;
        this.automaticallyInsert = automaticallyInsert;
        this.automaticallyStop = automaticallyStop;

        this.index = index;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction(ACTION_FIND);
        Map<String, String> target = new HashMap<>();
        target.put(MEASUREMENT_NAME, measurementName);
        request.setTarget(target);
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // A null flag is omitted from the request entirely, which differs from sending false; with
        // all three null the properties list is sent empty.
        if (automaticallyStart !=null) {
            properties.add(new AbstractMap.SimpleEntry<>(AUTOMATICALLY_START, automaticallyStart));
        }
        if (automaticallyInsert !=null) {
            properties.add(new AbstractMap.SimpleEntry<>(AUTOMATICALLY_INSERT, automaticallyInsert));
        }
        if (automaticallyStop !=null) {
            properties.add(new AbstractMap.SimpleEntry<>(AUTOMATICALLY_STOP, automaticallyStop));
        }
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        double delay = 0;
        if (val.containsKey(DELAY)) {
            // The cast requires the decoded delay to be a Double; any other number type throws
            // ClassCastException, and a reply without delay leaves everything unchanged.
            delay = (double)val.get(DELAY);
            smaart.getTransferFunctionPropertiesByName(measurementName).setDelay(delay);

            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.createValuesMap(virtualDevice);
            Value delayValue = ((List<Map<String, Value>>)valuesMap.get("tf")).get(index).get("delay");
            delayValue.setValue(delay);
            EventTimeoutBuffer.setValueLowPriority(delayValue);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
