/*
 * Holds a value that remote protocol contexts can subscribe to, and on each change schedules a
 * local callback on the JavaFX thread and pushes an encoded update to every subscribed context
 * except the one the change came from. Subclasses supply the current value and the update bytes.
 */
package pro.alvetro.remotecontroller.domain;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;

import javafx.application.Platform;

import pro.alvetro.remotecontroller.protocol.ProtoContext;

public abstract class AbstractValueWrapper {

    private final Set<ProtoContext> subscriptions;
    private Function<Object, Void> internalCallback;

    {
        // Weak keys let a context that is no longer referenced elsewhere drop out of the set
        // without an explicit unsubscribe.
        subscriptions = Collections.newSetFromMap(new WeakHashMap<>());
    }

    public Function<Object, Void> getInternalCallback() {
        return internalCallback;
    }

    public void setInternalCallback(Function<Object, Void> internalCallback) {
        this.internalCallback = internalCallback;
    }

    public Set<ProtoContext> getSubscriptions() {
        return subscriptions;
    }

    public synchronized void subscribe(ProtoContext ctx) {
        subscriptions.add(ctx);
    }

    public synchronized void unsubscribe(ProtoContext ctx) {
        subscriptions.remove(ctx);
    }

    protected void notifyUpdate(ProtoContext origin) {
        Function<Object, Void> internalCallback = getInternalCallback();
        // The callback runs only for changes with a known origin; a null origin, as the subclass
        // constructors pass, skips it.
        if (internalCallback != null && origin != null) {
            Platform.runLater(() -> {
                // The value is read when the runnable runs, not when it is scheduled, so a later
                // change may be what the callback sees.
                Object value = getValue();
                internalCallback.apply(value);
            });
        }

        byte[] bytes = buildUpdateMessage();
        Set<ProtoContext> subscriptions = getSubscriptions();
        for (ProtoContext context : subscriptions) {
            // Skipping the origin keeps a change from being echoed back to the context that sent
            // it.
            if (Objects.equals(context, origin)) {
                continue;
            }
            // Each context gets its own buffer over the shared bytes, so each reads from position
            // zero.
            context.notifyUpdate(ByteBuffer.wrap(bytes));
        }
    }

    protected abstract Object getValue();
    protected abstract byte[] buildUpdateMessage();
}
