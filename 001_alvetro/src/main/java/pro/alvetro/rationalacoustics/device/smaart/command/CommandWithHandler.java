/*
 * Contract for commands that build a Request from a sequence number and later process the device's
 * reply. handle casts the raw reply to getResponseClass's type and passes it to handleResponse; a
 * mismatched type throws ClassCastException.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

/**
 * Command : READ from socket
 */
public interface CommandWithHandler<T> {

    Request prepareRequest(Long sequenceNumber);

    void handleResponse(Long virtualDeviceId, T val, Smaart smaart);

    Class<T> getResponseClass();

    default T cast(Object obj) {
        return (T)getResponseClass().cast(obj);
    }

    default void handle(Long virtualDeviceId, Object obj, Smaart smaart) {
        T t = cast(obj);
        handleResponse(virtualDeviceId, t, smaart);
    }
}
