/*
 * Base for device controllers that speak a JSON protocol over one socket. It owns the
 * SocketManager, a writer thread and a periodic ping, and tracks each sent command by its sequence
 * number until the device acknowledges or rejects it. pending stores commands in pendingCommands
 * and, when a command asks for it, in an ack barrier future that awaitAckBarrier blocks on;
 * acknowledge and error settle both maps, and acknowledge applies commitChanges. Two busy flags
 * are mirrored into the device's busyPull and busyPush status properties. Transport failures,
 * reconnects and disconnect fail every barrier and clear pending state, and init must run before
 * start.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.controller.json.command.GetAllData;
import pro.alvetro.directout.controller.json.command.PingDevice;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public abstract class JSONController extends Controller {
    /**
     * The start sequence waits at most 5 seconds for the first full read, checking every 100 ms,
     * so it sleeps up to 50 times before it gives up with a warning.
     */
    private static final long INITIAL_READ_WAIT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);
    private static final long INITIAL_READ_WAIT_STEP_MS = 100L;

    protected final String ip;
    protected final CommandInvoker commandInvoker = new CommandInvoker();

    private SocketManager socketManager;
    /**
     * Shared sequence counter handed out through getSeq; its values are the keys of
     * pendingCommands, ackBarriers and pendingPushCommands, which is how replies are matched to
     * requests.
     */
    private final AtomicLong seq = new AtomicLong();

    private Future<?> writerThread;
    private Future<?> pingThread;

    private ExecutorService writerExecutor;
    private WriterRunnable writerRunnable;

    /**
     * Commands sent but not yet acknowledged or rejected, keyed by sequence number; this map and
     * the invoker queue must both be empty before either busy flag drops.
     */
    private final Map<Long, JSONCommand> pendingCommands = new ConcurrentHashMap<>();
    /**
     * Futures completed on ack, or failed on error, timeout or transport loss; an entry exists
     * only for commands whose requiresAckBarrier is true.
     */
    private final Map<Long, CompletableFuture<Void>> ackBarriers = new ConcurrentHashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();

    private final EventBus debugBus = new EventBus();
    private boolean debugEnabled = false;

    /**
     * Push session state: active while a push is tracked; once an end is requested, the session
     * closes as soon as every tracked push command and the queue are drained.
     */
    private volatile boolean pushSessionActive = false;
    private volatile boolean pushSessionEndRequested = false;
    /**
     * Commands registered while a push session is active; the session cannot end until this map is
     * empty.
     */
    private final Map<Long, JSONCommand> pendingPushCommands = new ConcurrentHashMap<>();

    public JSONController(String ip, long virtualDeviceId) {
        super(virtualDeviceId);

        this.ip = ip;
    }

    /**
     * Registers this controller in ControllerService before building the SocketManager, so lookups
     * by virtual device id, as SocketManager.run does on failure, can find it; start dereferences
     * the SocketManager, so this must come first.
     */
    protected void init() {
        long virtualDeviceId = getVirtualDeviceId();

        ControllerService.addController(virtualDeviceId, this);

        ObjWalker objWalker = buildObjWalker();
        this.socketManager = new SocketManager(this, objWalker);
    }

    protected abstract ObjWalker buildObjWalker();

    public SocketManager getSocketManager() {
        return socketManager;
    }

    public AtomicLong getSeq() {
        return seq;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }

    public EventBus getDebugBus() {
        return debugBus;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    void beginPullSession() {
        this.setBusyPullStatusProperty(true);
    }

    /**
     * Starts tracking from a clean slate: commands recorded by an earlier session are dropped and
     * any outstanding end request is cancelled.
     */
    protected void beginPushSession() {
        this.pushSessionActive = true;
        this.pushSessionEndRequested = false;
        this.pendingPushCommands.clear();
        this.setBusyPushStatusProperty(true);
    }

    /**
     * Only flags the end; busyPush drops in refreshPushSessionStatus once push commands, pending
     * commands and the invoker queue are all empty, which may be at once.
     */
    protected void requestPushSessionEnd() {
        if (!this.pushSessionActive) {
            return;
        }

        this.pushSessionEndRequested = true;
        this.refreshPushSessionStatus();
    }

    @Override
    public void start() throws Exception {
        LogManager.getLogger().debug("Starting controller [" + getVirtualDeviceId() + "]");

        this.pendingCommands.clear();
        this.ackBarriers.clear();

        this.socketManager.startClient(ip);

        Executor.getScheduledExecutorService().schedule(this::initSockets, 5, TimeUnit.SECONDS);

        this.writerRunnable = new WriterRunnable(this);
        this.writerExecutor = Executor.newSingleThreadExecutor();
        this.writerThread = this.writerExecutor.submit(this.writerRunnable);

        // Subclass hook; it runs after the writer is up and before the initial GetAllData is
        // queued.
        this.execPreGetCommands();

        this.beginPullSession();
        this.commandInvoker.addHighPriorityCommand(this, new GetAllData(this));
        // Blocks start for up to 5 seconds; start continues even if the read has not finished.
        this.awaitInitialReadCompletion();

        final ScheduledExecutorService pingExecutor = Executor.getScheduledExecutorService();

        // A ping is queued at high priority every 5 seconds, the first after 5 seconds, until
        // disconnect cancels it.
        this.pingThread = pingExecutor.scheduleWithFixedDelay(() -> {
            getCommandInvoker().addHighPriorityCommand(this, new PingDevice(this));
        }, 5, 5, TimeUnit.SECONDS);

        super.start();

        LogManager.getLogger().debug("Started [" + getVirtualDeviceId() + "]");
    }

    @Override
    public void disconnect() {
        // Barriers are failed first, so a thread blocked in awaitAckBarrier wakes with a
        // RuntimeException wrapping the cancellation instead of waiting out its timeout.
        this.failAllAckBarriers(new CancellationException("Controller disconnect"));
        this.socketManager.stopClient();

        // The writer is told to stop, then its future is cancelled with interruption and its
        // executor shut down.
        if (this.writerRunnable != null) {
            this.writerRunnable.interrupt();
            this.writerRunnable = null;
        }

        if (this.writerThread != null) {
            this.writerThread.cancel(true);
            this.writerThread = null;
        }

        if (this.pingThread != null) {
            this.pingThread.cancel(true);
            this.pingThread = null;
        }

        if (this.writerExecutor != null) {
            Executor.shutdownNow(this.writerExecutor);
            this.writerExecutor = null;
        }

        this.resetPushSession(true);

        ControllerService.removeController(getVirtualDeviceId());
        super.disconnect();
    }

    @Override
    public void kill() {
        super.kill();
    }

    protected void execPreGetCommands() throws Exception {

    }

    protected void initSockets() {

    }

    /**
     * Registers a sent command under its message sequence number; the barrier is created here, so
     * a later awaitAckBarrier for the same seq has a future to wait on.
     */
    public void pending(JSONCommand command) {
        JSONMessage jsonMessage = command.getJsonMessage();
        Long seq = jsonMessage.getSeq();

        this.pendingCommands.put(seq, command);

        if (seq != null && command.requiresAckBarrier()) {
            this.ackBarriers.put(seq, new CompletableFuture<>());
        }

        this.onCommandPending(seq, command);
    }

    /**
     * Returns at once when no barrier exists. That covers commands that need none, and commands
     * whose ack or error already arrived, because completeAckBarrier and failAckBarrier remove the
     * future. On timeout the command is dropped and any push session reset before a
     * TimeoutException is thrown.
     */
    public void awaitAckBarrier(Long seq, long timeoutMs) throws Exception {
        if (seq == null) {
            return;
        }

        CompletableFuture<Void> ackBarrier = this.ackBarriers.get(seq);
        if (ackBarrier == null) {
            return;
        }

        try {
            ackBarrier.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            this.onAckBarrierFailure(seq, e);
            throw new TimeoutException("Timeout waiting ack for seq #" + seq);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                // The cause is rethrown directly, so callers see the RuntimeException built in
                // error or failAllAckBarriers rather than an ExecutionException.
                throw (Exception) cause;
            }

            throw new Exception(cause);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw e;
        } finally {
            // The barrier is removed in every outcome, so a later reply for this seq finds nothing
            // to complete.
            this.ackBarriers.remove(seq);
        }
    }

    /**
     * Handles a positive reply. The barrier is completed first, releasing any waiter, then the
     * command is removed and commitChanges is applied with the reply; an unknown seq is only
     * logged. Every call, even with a null seq, refreshes both busy flags and sends a heartbeat.
     */
    public void acknowledge(JSONMessage command) {
        final Long seq = command.getSeq();

        if (seq == null) {
            LogManager.getLogger().warn("Should be != null....");
        } else {
            this.completeAckBarrier(seq);

            JSONCommand remove = this.pendingCommands.remove(seq);

            if (remove == null) {
                LogManager.getLogger().debug("Seq #" + seq + " not in pending map");
                this.onCommandCompleted(seq);
            } else {
                this.onCommandCompleted(seq);
                remove.commitChanges(command);
            }
        }

        this.refreshPullSessionStatus();
        this.refreshPushSessionStatus();

        long virtualDeviceId = getVirtualDeviceId();
        ControllerUtils.heartbeat(virtualDeviceId);
    }

    /**
     * Handles a device-reported failure; unlike acknowledge, it never calls commitChanges and
     * sends no heartbeat.
     */
    public void error(JSONMessage command) {
        final Long seq = command.getSeq();

        if (seq == null) {
            LogManager.getLogger().error("ERROR with null seq");
            this.refreshPullSessionStatus();
            this.refreshPushSessionStatus();
            return;
        }

        // Stays empty if the reply cannot be serialized, so the log line still appears.
        String msg = "";
        try {
            msg = this.mapper.writeValueAsString(command);
        } catch (JsonProcessingException ignore) {

        }
        LogManager.getLogger().error("ERROR: " + seq + " - " + msg);

        RuntimeException barrierException = new RuntimeException("Device error for seq #" + seq);
        boolean barrierFailure = this.failAckBarrier(seq, barrierException);
        JSONCommand remove = this.pendingCommands.remove(seq);

        if (remove == null) {
            LogManager.getLogger().debug("Seq #" + seq + " not in pending map");
            this.onCommandCompleted(seq);
        } else {
            this.onCommandCompleted(seq);

            try {
                String valueAsString = this.mapper.writeValueAsString(remove.getJsonMessage()) + "\n";
                LogManager.getLogger().error("Origin command: " + valueAsString);
            } catch (JsonProcessingException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        // The second test covers a barrier command whose barrier was already removed, for example
        // by an awaitAckBarrier timeout; in either case the push session is abandoned.
        if (barrierFailure || (remove != null && remove.requiresAckBarrier())) {
            this.abortAfterBarrierFailure(seq, barrierException);
        }

        this.refreshPullSessionStatus();
        this.refreshPushSessionStatus();
    }

    /**
     * Called by SocketManager when a connection attempt or session ends with an exception; all
     * waiters fail and all tracked commands are forgotten without commitChanges.
     */
    public void onTransportFailure(Throwable throwable) {
        this.failAllAckBarriers(throwable);
        this.clearPendingCommands("transport failure");
        this.refreshPullSessionStatus();
        this.refreshPushSessionStatus();
    }

    /**
     * After a new connection, old in-flight state is discarded, the invoker queue for this
     * controller is reset, and a fresh pull starts with GetAllData.
     */
    void onSocketReconnected() {
        this.failAllAckBarriers(new CancellationException("Socket reconnected"));
        this.clearPendingCommands("socket reconnect");
        this.commandInvoker.reset(this);

        if (this.pushSessionActive) {
            this.resetPushSession(true);
        }

        this.beginPullSession();
        this.commandInvoker.addHighPriorityCommand(this, new GetAllData(this));
    }

    /**
     * Used only on a barrier timeout. Unlike abortAfterBarrierFailure, it also drops the pending
     * command and refreshes the busy flags, since no reply will do so.
     */
    private void onAckBarrierFailure(long seq, Throwable throwable) {
        String message = "Ack barrier failure for seq #" + seq + " on controller [" + getVirtualDeviceId() + "]";

        if (throwable == null) {
            LogManager.getLogger().error(message);
        } else {
            LogManager.getLogger().error(message + ": " + throwable.getMessage(), throwable);
        }

        this.pendingCommands.remove(seq);
        this.onCommandCompleted(seq);

        if (this.pushSessionActive) {
            this.resetPushSession(true);
        }

        this.refreshPullSessionStatus();
        this.refreshPushSessionStatus();
    }

    private void abortAfterBarrierFailure(long seq, Throwable throwable) {
        String message = "Ack barrier failure for seq #" + seq + " on controller [" + getVirtualDeviceId() + "]";

        if (throwable == null) {
            LogManager.getLogger().error(message);
        } else {
            LogManager.getLogger().error(message + ": " + throwable.getMessage(), throwable);
        }

        if (this.pushSessionActive) {
            this.resetPushSession(true);
        }
    }

    private void completeAckBarrier(long seq) {
        CompletableFuture<Void> barrier = this.ackBarriers.remove(seq);
        if (barrier != null) {
            barrier.complete(null);
        }
    }

    private boolean failAckBarrier(long seq, Throwable throwable) {
        CompletableFuture<Void> barrier = this.ackBarriers.remove(seq);
        if (barrier != null) {
            barrier.completeExceptionally(throwable);
            return true;
        }

        return false;
    }

    /**
     * Each waiter receives the same RuntimeException, with the given throwable as its cause when
     * there is one.
     */
    private void failAllAckBarriers(Throwable throwable) {
        RuntimeException exception;
        if (throwable == null) {
            exception = new RuntimeException("Transport failure");
        } else {
            exception = new RuntimeException("Transport failure", throwable);
        }

        this.ackBarriers.forEach((seq, barrier) -> barrier.completeExceptionally(exception));
        this.ackBarriers.clear();
    }

    private void clearPendingCommands(String reason) {
        if (this.pendingCommands.isEmpty()) {
            return;
        }

        int pendingCount = this.pendingCommands.size();
        // Each key is passed to onCommandCompleted first, so it also leaves push tracking.
        this.pendingCommands.keySet().forEach(this::onCommandCompleted);
        this.pendingCommands.clear();

        LogManager.getLogger().warn(
                "Cleared [{}] pending commands for controller [{}] due to {}",
                pendingCount,
                this.getVirtualDeviceId(),
                reason
        );
    }

    /**
     * busyPull goes false only when it is currently set, no command awaits a reply and the invoker
     * has nothing queued for this controller.
     */
    private void refreshPullSessionStatus() {
        if (!this.isBusyPullStatusProperty()) {
            return;
        }

        if (!this.pendingCommands.isEmpty()) {
            return;
        }

        if (!this.commandInvoker.isEmpty(this)) {
            return;
        }

        this.setBusyPullStatusProperty(false);
    }

    private void awaitInitialReadCompletion() {
        // Example: if the queue and the pending map empty after 1.2 seconds, the loop ends after
        // about 12 or 13 sleeps; if they never empty, it stops at the deadline and logs their
        // state.
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(INITIAL_READ_WAIT_TIMEOUT_MS);

        while ((!this.commandInvoker.isEmpty(this) || !this.pendingCommands.isEmpty())
                && System.nanoTime() < deadline) {
            try {
                Thread.sleep(INITIAL_READ_WAIT_STEP_MS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and start carries on without further waiting.
                Thread.currentThread().interrupt();
                LogManager.getLogger().warn(
                        "Interrupted while waiting initial read completion for controller [{}]",
                        this.getVirtualDeviceId()
                );
                return;
            }
        }

        if (!this.commandInvoker.isEmpty(this) || !this.pendingCommands.isEmpty()) {
            LogManager.getLogger().warn(
                    "Timeout waiting initial read completion for controller [{}]. pendingCommands={}, hasQueuedCommands={}",
                    this.getVirtualDeviceId(),
                    this.pendingCommands.size(),
                    !this.commandInvoker.isEmpty(this)
            );
        }
    }

    /**
     * A push session ends only when it is active, its end was requested, and push commands,
     * pending commands and the invoker queue are all empty; busyPush is then set to false.
     */
    private void refreshPushSessionStatus() {
        if (!this.pushSessionActive) {
            return;
        }

        if (!this.pushSessionEndRequested) {
            return;
        }

        if (!this.pendingPushCommands.isEmpty()) {
            return;
        }

        if (!this.pendingCommands.isEmpty()) {
            return;
        }

        if (!this.commandInvoker.isEmpty(this)) {
            return;
        }

        this.resetPushSession(true);
    }

    /**
     * Commands with no seq, or sent outside a push session, are not tracked for the push flag.
     */
    private void onCommandPending(Long seq, JSONCommand command) {
        if (!this.pushSessionActive) {
            return;
        }

        if (seq == null) {
            return;
        }

        this.pendingPushCommands.put(seq, command);
    }

    private void onCommandCompleted(long seq) {
        if (!this.pushSessionActive) {
            return;
        }

        this.pendingPushCommands.remove(seq);
    }

    private void resetPushSession(boolean updateBusyStatusProperty) {
        this.pushSessionActive = false;
        this.pushSessionEndRequested = false;
        this.pendingPushCommands.clear();

        if (updateBusyStatusProperty) {
            this.setBusyPushStatusProperty(false);
        }
    }

    /**
     * The busyPull property id comes from the device's status property map; a device without that
     * entry is left untouched, and otherwise the new value is queued as a low-priority update.
     */
    private void setBusyPullStatusProperty(boolean newValue) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyStatusMap = virtualDevice.getStatusPropertyMap();
        Long busyStatusPropertyId = propertyStatusMap.get("busyPull");

        if (busyStatusPropertyId == null) {
            return;
        }

        Property property = EventTimeoutBuffer.getProperty(busyStatusPropertyId);
        property.setValue(newValue);

        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

    /**
     * Reads through the raw getters; a device with no busyPull entry reports false, so
     * refreshPullSessionStatus never clears the flag for it.
     */
    private boolean isBusyPullStatusProperty() {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyStatusMap = virtualDevice.getStatusPropertyMap();
        Long busyStatusPropertyId = propertyStatusMap.get("busyPull");

        if (busyStatusPropertyId == null) {
            return false;
        }

        Property property = EventTimeoutBuffer.getRawProperty(busyStatusPropertyId);
        return (Boolean) property.getValue(Boolean.class);
    }

    private void setBusyPushStatusProperty(boolean newValue) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyStatusMap = virtualDevice.getStatusPropertyMap();
        Long busyStatusPropertyId = propertyStatusMap.get("busyPush");

        if (busyStatusPropertyId == null) {
            return;
        }

        Property property = EventTimeoutBuffer.getProperty(busyStatusPropertyId);
        property.setValue(newValue);

        EventTimeoutBuffer.setPropertyLowPriority(property);
    }
}
