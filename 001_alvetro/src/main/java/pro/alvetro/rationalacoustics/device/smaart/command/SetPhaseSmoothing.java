/*
 * Sends a "set" request whose phaseSmoothing property is the description string of the given
 * Octave, with no target or sequence number set.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class SetPhaseSmoothing implements Command {

    private static final String PHASE_SMOOTHING = "phaseSmoothing";

    private Octave phaseSmoothing;

    public SetPhaseSmoothing(Octave phaseSmoothing) {
        this.phaseSmoothing = phaseSmoothing;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // A null Octave throws here, when the request is prepared, rather than in the constructor.
        properties.add(new AbstractMap.SimpleEntry<>(PHASE_SMOOTHING, phaseSmoothing.getDescription()));

        request.setProperties(properties);

        return request;
    }
}
