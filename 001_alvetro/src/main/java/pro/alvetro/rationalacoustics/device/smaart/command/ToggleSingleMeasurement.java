/*
 * Builds a "set" request that switches the active flag of one named measurement, and applies the
 * reply. The request carries the measurement name as its target and the requested flag as its only
 * property, "active". handleResponse takes the flag from the reply and writes it both onto the
 * matching spectrum or transfer-function measurement in the Smaart object and onto the virtual
 * device's "active" value. That value sits at position index in the mType list and is then queued
 * at low priority.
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
import pro.alvetro.rationalacoustics.device.smaart.domain.SpectrumMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.TransferFunctionMeasurement;

/**
 *  This command sets the active flag on a single Smaart Spectrum or TF measurement
 *
 */
public class ToggleSingleMeasurement extends ToggleMeasurement<HashMap> {
    private final String measurementName; // "Spectrum 2"
    private final int index;
    private final String mType; // "tf" or "spectrum"

    /**
     * value is a field of ToggleMeasurement; this constructor only assigns it.
     */
    public ToggleSingleMeasurement(String measurementName, boolean value, int index, String mType) {
        this.measurementName = measurementName;
        this.value = value;
        this.index = index;
        this.mType = mType;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        //   < target >
        // < measurementName >Spectrum 2 < /measurementName>
        // < /target>
        Map<String, String> target = new HashMap<>();
        target.put("measurementName", measurementName);
        request.setTarget(target);
        //    < property >
        //  <active>true</active>
        // </property>
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>("active", value));
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        // A reply without an "active" key changes nothing, and the flag recorded is the one the
        // reply reports, not the one that was sent.
        if (val.containsKey("active")) {
            boolean active = (Boolean) val.get("active");

            // An mType other than "spectrum" or "tf" skips both measurement updates but still
            // reaches the device value lookup below.
            if (mType.equals("spectrum")) {
                SpectrumMeasurement measurement = smaart.getSpectrumMeasurementByName(measurementName);
                measurement.setActive(active);
            } else if (mType.equals("tf")) {
                TransferFunctionMeasurement measurement = smaart.getTransferFunctionMeasurementByName(measurementName);
                measurement.setActive(active);
            }

            // Update the device's active value and push it to alvetro
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
            Map<String, List<Map<String, Value>>> valuesMap = ValuesUtils.createValuesMap(virtualDevice);

            // mType must be a key of the values map and index must lie within its list; for
            // example, "tf" with index 1 picks the second transfer-function entry.
            Value activeValue = valuesMap.get(mType).get(index).get("active");
            activeValue.setValue(active);
            EventTimeoutBuffer.setValueLowPriority(activeValue);
        }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }

}
