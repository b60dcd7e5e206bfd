/*
 * Base controller for a device reached over the JSON socket protocol. init registers the
 * controller under its virtual device id and builds the SocketManager from the subclass's
 * ObjWalker, so it must run before start. start connects, launches a single-thread writer that
 * drains the CommandInvoker, queues GetAllData, waits for the queue and the pending map to empty,
 * then schedules a ping every 5 seconds. Sent commands stay in a map keyed by seq until
 * acknowledge or error removes them. disconnect stops the socket, writer and ping, then
 * unregisters the controller.
 */
package pro.alvetro.directout.controller.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.controller.json.command.GetAllData;
import pro.alvetro.directout.controller.json.command.PingDevice;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.Executor;

public abstract class JSONController extends Controller {

    protected final String ip;
    protected final CommandInvoker commandInvoker =
            new CommandInvoker();
    private SocketManager socketManager;
    private final AtomicLong seq = new AtomicLong();

    private Future<?> writerThread;
    private Future<?> pingThread;
    private ExecutorService writerExecutor;
    private WriterRunnable writerRunnable;

    /**
     * Keyed by seq; filled by JSONCommand.execute and emptied by acknowledge, error and start,
     * which can run on different threads.
     */
    private final Map<Long, JSONCommand> pendingCommands = new ConcurrentHashMap<>();
    private final ObjectMapper mapper = new ObjectMapper();

    public JSONController(String ip, long virtualDeviceId) {
        super(virtualDeviceId);
        this.ip = ip;
    }

    /**
     * Must run before start, because start and disconnect use the socketManager created here.
     */
    protected void init() {
        long virtualDeviceId = getVirtualDeviceId();
        ControllerService.addController(
                virtualDeviceId
                , this);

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


    private final EventBus debugBus = new EventBus();
    private boolean debugEnabled = false;

    public EventBus getDebugBus() {
        return debugBus;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    @Override
    public void start() throws Exception {
        LogManager.getLogger().debug("Starting controller [" + getVirtualDeviceId() + "]");

        // Drops entries left over from an earlier run, so stale acks find no match.
        pendingCommands.clear();
        socketManager.startClient(ip);

        // initSockets runs once on the shared scheduler, 5 seconds after the connect begins; by
        // default it does nothing.
        Executor.getScheduledExecutorService().schedule(this::initSockets, 5, TimeUnit.SECONDS);

        writerRunnable = new WriterRunnable(this);
        writerExecutor = Executor.newSingleThreadExecutor();
        writerThread = writerExecutor.submit(writerRunnable);

        // Hook for subclasses, called before the full data request is queued.
        execPreGetCommands();
        commandInvoker.addHighPriorityCommand(this, new GetAllData(this));

        // Wait (up to 20 seconds) for the initial commands to be sent and acknowledged
        int sleepCounter = 0;
        // Ends once both the queue and the pending map are empty, or after 20 one-second sleeps;
        // if the device never answers, start goes on after about 20 seconds anyway.
        while ((!commandInvoker.isEmpty(this) || pendingCommands.size() > 0) && sleepCounter < 20) {
            LogManager.getLogger().debug("Waiting pending commands...");
            Thread.sleep(1000);
            sleepCounter++;
        }
        if (sleepCounter >= 15) {
            LogManager.getLogger().error("Sleep interrupted! sleepCounter = " + sleepCounter);
        }

        ScheduledExecutorService pingExecutor = Executor.getScheduledExecutorService();
        // Each tick only queues a PingDevice for the writer thread to send; the first is queued 5
        // seconds after this call, then 5 seconds after each previous run ends.
        pingThread = pingExecutor.scheduleWithFixedDelay(
                () -> getCommandInvoker().addHighPriorityCommand(this, new PingDevice(this))
                , 5
                , 5
                , TimeUnit.SECONDS);

        super.start();

        LogManager.getLogger().debug("Started [" + getVirtualDeviceId() + "]");
    }

    @Override
    public void disconnect() {
        // The socket is stopped first, which ends the reconnect loop before the writer is halted.
        socketManager.stopClient();

        if (writerRunnable != null) {
            // The flag ends the writer loop after its current pass; cancel(true) also interrupts
            // an execute that is blocked.
            writerRunnable.interrupt();
            writerRunnable = null;
        }
        if (writerThread != null) {
            writerThread.cancel(true);
            writerThread = null;
        }
        if (pingThread != null) {
            pingThread.cancel(true);
            pingThread = null;
        }
        if (writerExecutor != null) {
            Executor.shutdownNow(writerExecutor);
            writerExecutor = null;
        }
        // Undoes the registration done in init.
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

    public void pending(JSONCommand command) {
        JSONMessage jsonMessage = command.getJsonMessage();
        pendingCommands.put(jsonMessage.getSeq(), command);
    }

    /**
     * A message without a seq still counts as a heartbeat; an ack whose seq is not pending returns
     * early with no heartbeat; a match is committed and then heartbeats.
     */
    public void acknowledge(JSONMessage command) {
        Long seq = command.getSeq();

        if (seq == null) {
            LogManager.getLogger().warn("Should be != null....");
        } else {
            long seqNumber = seq;
            JSONCommand remove = pendingCommands.remove(seqNumber);
            if (remove == null) {
                LogManager.getLogger().debug("Seq #" + seqNumber + " not in pending map");
                return;
            }

            remove.commitChanges(command);
        }

        long virtualDeviceId = getVirtualDeviceId();
        ControllerUtils.heartbeat(virtualDeviceId);
    }

    public void error(JSONMessage command) {
        // The incoming message is logged in full. If its seq matches a pending command, that
        // command is removed and its original request is logged too; commitChanges is not called.
        long seqNumber = command.getSeq();

        String msg = "";
        try {
            // If serialization fails, msg stays empty and the log line carries only the seq.
            msg = mapper.writeValueAsString(command);
        } catch (JsonProcessingException e) {
        }

        LogManager.getLogger().error("ERROR: " + seqNumber + " - " + msg);
        JSONCommand remove = pendingCommands.remove(seqNumber);
        if (remove == null) {
            LogManager.getLogger().debug("Seq #" + seqNumber + " not in pending map");
            return;
        }
        try {
            String valueAsString = mapper.writeValueAsString(remove.getJsonMessage()) + "\n";
            LogManager.getLogger().error("Origin command: " + valueAsString);
        } catch (JsonProcessingException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
}
