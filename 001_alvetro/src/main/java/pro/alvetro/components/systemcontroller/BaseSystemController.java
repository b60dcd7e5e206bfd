/*
 * Routes incoming objects and replicator messages to handlers that a subclass sets up in init().
 * Objects are keyed first by their class and then by a matching id, while messages are keyed by
 * their message text. The constructor builds both maps and then calls init(), so every register
 * call a subclass makes there finds the maps ready. start() adds the controller to
 * SystemControllerRepository and to the replicator listeners, and stop() removes it from both in
 * the same order; lookups that find nothing are ignored without error.
 */
package pro.alvetro.components.systemcontroller;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import pro.alvetro.api.SystemController;
import pro.alvetro.api.util.MessageHandler;
import pro.alvetro.domain.replicator.Message;
import pro.alvetro.domain.replicator.MessageListener;
import pro.alvetro.domain.replicator.ReplicatorRepository;

public abstract class BaseSystemController implements SystemController, MessageListener {

    /**
     * Outer key is the exact Class passed to register, inner key the matching id; values are
     * stored unchecked and cast back in handle.
     */
    private Map<Class<?>, Map<Object, Consumer<?>>> registered;

    private Map<String, MessageHandler> messageHandler;

    protected abstract void init();

    /**
     * init() runs inside this constructor, before any subclass field initializers, so subclass
     * init code cannot rely on its own initialized fields.
     */
    public BaseSystemController() {
        this.registered = new HashMap<>();
        this.messageHandler = new HashMap<>();
        init();
    }

    /**
     * Registers the same consumer under each id in turn; if one id is already taken, the exception
     * stops the loop and ids registered before it stay registered.
     */
    protected <T> void register(Class<T> clazz, Set<Object> matchingIds, Consumer<T> function) {
        for(Object matchingId: matchingIds) {
            register(clazz, matchingId, function);
        }

    }

    /**
     * The same id may be used under different classes, but a second registration of one id for one
     * class throws instead of replacing the first consumer.
     */
    protected <T> void register(Class<T> clazz, Object matchingId, Consumer<T> function) {
        Map<Object, Consumer<?>> objectFunctionMap = registered.computeIfAbsent(clazz,
                aClass -> new HashMap<>());

        if(objectFunctionMap.containsKey(matchingId)) {
            throw new RuntimeException(
                    "Id " + matchingId + " of class " + clazz.getSimpleName() + " already registered!");
        }
        objectFunctionMap.put(matchingId, function);
    }

    protected <T> void register(String messageIdentifier, MessageHandler handler) {

        if(messageHandler.containsKey(messageIdentifier)) {
            throw new RuntimeException(
                    "Message Handler " + messageIdentifier + " already registered!");
        }

        messageHandler.put(messageIdentifier, handler);
    }

    /**
     * Lookup uses the class object exactly as passed, so an object handed in with a subclass of a
     * registered class finds no entry and is skipped.
     */
    public <T> void handle(Class<? extends T> clazz, Object id, T obj) {
        if(!registered.containsKey(clazz)) {
            return;
        }

        Map<Object, Consumer<?>> objectFunctionMap = registered.get(clazz);

        if(!objectFunctionMap.containsKey(id)) {
            return;
        }

        Consumer<?> captureFunction = objectFunctionMap.get(id);
        @SuppressWarnings("unchecked") final
        Consumer<T> theFunction = (Consumer<T>) captureFunction;
        theFunction.accept(obj);
    }

    /**
     * The message's getMsg text selects the handler; messages with no registered handler are
     * dropped silently.
     */
    public void handle(Message message) {
        String msg = message.getMsg();
        MessageHandler messageHandler = this.messageHandler.get(msg);

        if(messageHandler == null) {
            return;
        }

        messageHandler.handle(message);
    }

    public void start() {
        SystemControllerRepository.getInstance().register(this);
        ReplicatorRepository.getInstance().addListener(this);
    }

    public void stop() {
        SystemControllerRepository.getInstance().unregister(this);
        ReplicatorRepository.getInstance().removeListener(this);
    }
}
