/*
 * Builds a one-way "set" request that puts the banding octave's description under the key
 * "banding". It implements Command, not CommandWithHandler, so no sequence number or target is set
 * and no reply is processed.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.Octave;

public class SetSpectrumBanding implements Command {

    private static final String BANDING = "banding";

    private Octave banding;

    public SetSpectrumBanding(Octave banding) {
        this.banding = banding;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The enum's description text is sent, not the constant itself.
        properties.add(new AbstractMap.SimpleEntry<>(BANDING, banding.getDescription()));
        request.setProperties(properties);
        return request;
    }
}
