/*
 * Entry point for binary WebSocket frames. It parses each frame as a Container, picks the Handler
 * registered for the container's method, and sends each returned message back in its own
 * Container. Connections are registered through addContext and dropped through removeContext. The
 * ProtoContext stored for a connection is passed to handlers as the origin, so subscriptions and
 * value updates can reach that socket.
 */
package pro.alvetro.remotecontroller.protocol;

import com.google.protobuf.Any;

import io.javalin.websocket.WsBinaryMessageContext;
import io.javalin.websocket.WsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.remotecontroller.DataBuilder;
import pro.alvetro.remotecontroller.proto.Container;

public class MessageHandler {

    /**
     * Weak keys let an entry disappear once its WsContext is no longer referenced elsewhere;
     * addContext and removeContext are synchronized over this map.
     */
    private Map<WsContext, ProtoContext> contexts = new WeakHashMap<>();
    private final DataBuilder dataBuilder;

    /**
     * One handler per method, built once in the constructor; a method with no entry is ignored in
     * handleContainer.
     */
    private final Map<Container.Method, Handler> handlers;

    public MessageHandler(DataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
        handlers = new HashMap<>();
        handlers.put(Container.Method.GET, new GetHandler(dataBuilder));
        handlers.put(Container.Method.SET, new SetHandler(dataBuilder));
        handlers.put(Container.Method.ACTION, new ActionHandler());
        handlers.put(Container.Method.SUBSCRIBE, new SubscribeHandler(dataBuilder));
        handlers.put(Container.Method.UNSUBSCRIBE, new UnsubscribeHandler(dataBuilder));
        handlers.put(Container.Method.AUTH, new AuthHandler());
    }

    public synchronized ProtoContext addContext(WsContext ctx) {
        ProtoContext protoContext = new ProtoContext(ctx);
        contexts.put(ctx, protoContext);
        return protoContext;
    }

    public synchronized ProtoContext removeContext(WsContext ctx) {
        return contexts.remove(ctx);
    }

    public void handle(WsBinaryMessageContext ctx) {
        try {
            // If this connection was never added, the origin passed to the handler is null.
            ProtoContext protoContext = contexts.get(ctx);
            byte[] data = ctx.data();
            Container rxContainer = Container.parseFrom(data);
            List<Any> resp = handleContainer(rxContainer, protoContext);
            if (resp == null) return;
            for (Any any : resp) {
                // Each reply echoes the request's seq, so a request answered with three values
                // produces three frames carrying the same seq.
                Container txContainer = Container.newBuilder()
                        .setSeq(rxContainer.getSeq())
                        .setMsg(any)
                        .build();
                ctx.send(txContainer.toByteString().asReadOnlyByteBuffer());
            }
        } catch (Exception exception) {
            LogManager.getLogger().warn(exception);
        }
    }

    private List<Any> handleContainer(Container rxContainer, ProtoContext origin) throws Exception {
        Container.Method method = rxContainer.getMethod();
        Handler handler = handlers.get(method);
        if (handler == null) return null;
        return handler.handle(rxContainer, origin);
    }

}
