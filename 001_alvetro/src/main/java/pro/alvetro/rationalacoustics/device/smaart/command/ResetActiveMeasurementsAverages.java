/*
 * Sends a "set" request aimed at the "activeMeasurements" target with runningAverage set to 0. The
 * reply is accepted as a map and ignored.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class ResetActiveMeasurementsAverages implements CommandWithHandler<HashMap> {

    private static final String RUNNING_AVERAGE = "runningAverage";
    private static final String STATUS = "status";

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("set");
        request.setTarget("activeMeasurements");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The literal 0 is boxed as an Integer in the property entry.
        properties.add(new AbstractMap.SimpleEntry<>(RUNNING_AVERAGE, 0));

        request.setProperties(properties);

        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart) {
        // nothing to do here
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
