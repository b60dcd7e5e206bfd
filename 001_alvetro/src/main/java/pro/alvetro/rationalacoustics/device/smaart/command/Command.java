package pro.alvetro.rationalacoustics.device.smaart.command;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;

/**
 * Interface for commands to WebSocket devices.
 */
public interface Command {

    /**
     * Unlike CommandWithHandler, this request takes no sequence number and has no response
     * handler.
     */
    Request prepareRequest();

}
