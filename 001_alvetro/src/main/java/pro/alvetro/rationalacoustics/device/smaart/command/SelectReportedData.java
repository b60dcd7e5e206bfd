package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

//TODO not sure what to do with this config
public class SelectReportedData implements Command {

    private static final String INCLUDE_MAGNITUDE = "includeMagnitude";
    private static final String INCLUDE_PHASE = "includePhase";
    private static final String INCLUDE_COHERENCE = "includeCoherence";

    /**
     * The only constructor fixes all three flags to true, so every request asks for magnitude,
     * phase and coherence together.
     */
    private final boolean includeMagnitude;
    private final boolean includePhase;
    private final boolean includeCoherence;

    //TODO decide what to do with params: add sequence number, some parameters, imitate builders,
    //or there would be nothing here at all?
    @Override
    public Request prepareRequest() {
        // No sequence number or target is set. The three entries always go out in the order
        // magnitude, phase, coherence.
        Request request = new Request();
        request.setAction("set");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        properties.add(new AbstractMap.SimpleEntry<>(INCLUDE_MAGNITUDE, includeMagnitude));
        properties.add(new AbstractMap.SimpleEntry<>(INCLUDE_PHASE, includePhase));
        properties.add(new AbstractMap.SimpleEntry<>(INCLUDE_COHERENCE, includeCoherence));

        request.setProperties(properties);

        return request;
    }

    public SelectReportedData() {
        this.includeMagnitude = true;
        this.includePhase = true;
        this.includeCoherence = true;
    }
}
