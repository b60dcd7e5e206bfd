/*
 * Builds a "set" request whose properties are the start and end times given at construction. Each
 * call creates a new request, with no sequence number or target set.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class TrimIR implements Command {
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private final double startTime;
    private final double endTime;

    public TrimIR(double startTime, double endTime){
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");
        // The list keeps insertion order, so startTime is always sent before endTime.
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(START_TIME, startTime));
        properties.add(new AbstractMap.SimpleEntry<>(END_TIME, endTime));
        request.setProperties(properties);
        return request;
    }


}
