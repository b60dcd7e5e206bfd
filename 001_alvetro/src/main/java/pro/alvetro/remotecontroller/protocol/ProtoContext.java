/*
 * Wraps one WebSocket connection so that handlers and value wrappers can push encoded update bytes
 * to that client.
 */
package pro.alvetro.remotecontroller.protocol;

import io.javalin.websocket.WsContext;

import java.nio.ByteBuffer;

public class ProtoContext {
    private final WsContext wsContext;

    ProtoContext(WsContext wsContext) {
        this.wsContext = wsContext;
    }

    public void notifyUpdate(ByteBuffer bytes) {
        wsContext.send(bytes);
    }
}
