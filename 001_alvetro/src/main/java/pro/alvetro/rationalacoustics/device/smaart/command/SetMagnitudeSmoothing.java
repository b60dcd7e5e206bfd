/*
 * Sends a "set" request whose magnitudeSmoothing property is the description string of the given
 * Octave. No target or sequence number is set on it.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class SetMagnitudeSmoothing implements Command {

    private static final String MAGNITUDE_SMOOTHING = "magnitudeSmoothing";

    private Octave magnitudeSmoothing;

    public SetMagnitudeSmoothing(Octave magnitudeSmoothing) {
        this.magnitudeSmoothing = magnitudeSmoothing;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");

        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // TODO Make sure description is String respresentation of octave enum
        properties.add(new AbstractMap.SimpleEntry<>(MAGNITUDE_SMOOTHING, magnitudeSmoothing.getDescription()));

        request.setProperties(properties);

        return request;
    }
}
