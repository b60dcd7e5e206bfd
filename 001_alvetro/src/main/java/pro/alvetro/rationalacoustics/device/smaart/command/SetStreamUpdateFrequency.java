/*
 * Builds a one-way "set" request that carries the frame-rate integer under "targetFPS". Because
 * this is a plain Command, it sets no sequence number or target and handles no reply.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

public class SetStreamUpdateFrequency implements Command {

    private int fpsFrequency;

    private static final String TARGET_FPS = "targetFPS";

    public SetStreamUpdateFrequency(int fpsFrequency) {
        this.fpsFrequency = fpsFrequency;
    }

    @Override
    public Request prepareRequest() {
        Request request = new Request();
        request.setAction("set");
        List<AbstractMap.SimpleEntry<String, Object>> properties = new ArrayList<>();
        // The int is sent exactly as given; nothing here checks its range.
        properties.add(new AbstractMap.SimpleEntry<>(TARGET_FPS, fpsFrequency));
        request.setProperties(properties);
        return request;
    }



}
