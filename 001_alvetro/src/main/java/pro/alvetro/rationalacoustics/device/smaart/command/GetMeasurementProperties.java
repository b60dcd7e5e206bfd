/*
 * Base for commands that read the properties of one measurement. prepareRequest builds a "get"
 * request targeting the measurement by name, adding its tab name only when one is set. The
 * measurement and index are kept for subclasses, which handle the JSON reply.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.rationalacoustics.device.smaart.domain.Measurement;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

/**
 * Get Measurements Properties
 */
public abstract class GetMeasurementProperties implements CommandWithHandler<JsonNode> {

    protected final Measurement measurement;
    protected final int index;

    public GetMeasurementProperties(Measurement measurement, int index) {
        this.measurement = measurement;
        this.index = index;
    }

    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        Map<String, String> target = new HashMap<>();
        target.put("measurementName", measurement.getMeasurementName());
        String tabName = measurement.getTabName();
        // A null tab name leaves the tabName key out of the target map instead of sending a null
        // entry.
        if (tabName != null) {
            target.put("tabName", tabName);
        }
        request.setTarget(target);
        return request;
    }

}
