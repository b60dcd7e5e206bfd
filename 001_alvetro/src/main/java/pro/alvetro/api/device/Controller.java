/*
 * Base for device controllers: it turns domain change notifications into subclass hooks, reads and
 * writes values and properties of one virtual device through EventTimeoutBuffer, and replays
 * stored snapshots. Each public *Ext method runs its protected hook and then ticks the element off
 * the active recall's pending set. A "recallSnapshot" network message queues a recall on a
 * single-thread executor. The recall visits the snapshot, waits until change callbacks drain its
 * pending keys, then inserts a stop marker command and blocks on a one-permit semaphore until that
 * permit is released elsewhere. Value lookups go through a cached id map.
 */
package pro.alvetro.api.device;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import org.apache.logging.log4j.LogManager;
import org.pf4j.ExtensionPoint;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotControllerRecallDataVisitor;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ControllerUtils;
import pro.alvetro.domain.utils.DataExtractor;
import pro.alvetro.domain.utils.DataSetter;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ValuesUtils;

public abstract class Controller implements ExtensionPoint, DataExtractor, DataSetter {


    /**
     * Visitor of the recall in progress; getSnapshotAndRecall sets it and recallSnapshot clears it
     * after the wait, so processingFinishedFor ignores callbacks outside a recall.
     */
    private SnapshotControllerRecallDataVisitor lastSnapshotRecall;
    /**
     * One permit: recallSnapshot takes it before inserting the stop marker and then blocks taking
     * it again, so the recall ends only after another holder releases it; getSnapshotSemaphore
     * exposes it for that.
     */
    private final Semaphore snapshotSemaphore = new Semaphore(1);
    /**
     * Single thread, so recalls queued by processMessage run one at a time in arrival order.
     */
    private final ExecutorService snapshotExecutorService = Executor.newSingleThreadExecutor();

    /**
     * Maps a category to an ordinal-indexed list of name-to-id maps; getOptimizedValueMap builds
     * it lazily and it is not rebuilt afterwards.
     */
    private Map<String, List<Map<String, Long>>> optimizedValueMap = null;

    private final long virtualDeviceId;
    private boolean startAsync = false;

    public boolean isStartAsync() {
        return startAsync;
    }

    public void setStartAsync(boolean startAsync) {
        this.startAsync = startAsync;
    }

    public Controller(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;
        ControllerUtils.heartbeat(virtualDeviceId);
    }

    protected void propertyChanged(Property property) {}

    /**
     * Hook first, then bookkeeping: the snapshot key is removed only after the subclass has
     * handled the change, and waitForCommandCreation waits on exactly that. The other *Ext methods
     * follow the same order.
     */
    public void propertyChangedExt(Property property) {
        propertyChanged(property);
        processingFinishedFor(property);
    }

    protected void valueChanged(Value value) {}
    public void valueChangedExt(Value value) {
        valueChanged(value);
        processingFinishedFor(value);
    }

    protected void channelInChanged(ChannelIn channelIn) {}
    public void channelInChangedExt(ChannelIn channelIn) {
        channelInChanged(channelIn);
        processingFinishedFor(channelIn);
    }

    protected void channelTypeInChanged(ChannelTypeIn channelTypeIn) {}
    public void channelTypeInChangedExt(ChannelTypeIn channelTypeIn) {
        channelTypeInChanged(channelTypeIn);
        processingFinishedFor(channelTypeIn);
    }

    protected void channelOutChanged(ChannelOut channelOut) {}
    public void channelOutChangedExt(ChannelOut channelOut) {
        channelOutChanged(channelOut);
        processingFinishedFor(channelOut);
    }

    protected void channelTypeOutChanged(ChannelTypeOut channelTypeOut) {}
    public void channelTypeOutChangedExt(ChannelTypeOut channelTypeOut) {
        channelTypeOutChanged(channelTypeOut);
        processingFinishedFor(channelTypeOut);
    }

    protected void virtualDeviceChanged(VirtualDevice virtualDevice) {}
    public void virtualDeviceChangedExt(VirtualDevice virtualDevice) {
        virtualDeviceChanged(virtualDevice);
        processingFinishedFor(virtualDevice);
    }

    protected void directOutChanged(DirectOut directOut) {}

    public long getVirtualDeviceId() {
        return virtualDeviceId;
    }

    /**
     * True from construction, before start is called; disconnect clears it.
     */
    private boolean connected = true;

    public boolean isConnected() {
        return connected;
    }

    public void start() throws Exception {
        LogManager.getLogger().debug("Controller started " + this.toString());
        connected = true;
    }

    /**
     * start only sets the flag again; the final snapshot executor handed to
     * shutdownAndAwaitTermination here is not replaced.
     */
    public void disconnect() {
        connected = false;
        Executor.shutdownAndAwaitTermination(snapshotExecutorService);
        LogManager.getLogger().info(this.getClass().getSimpleName() + " Controller disconnected! " + this.toString());
    }

    /**
     * Kill a controller.
     * a controller disconnect method is the default implementation of a kill method.
     *
     */
    public void kill() {
        disconnect();
    }

    public void directOutChangedExt(DirectOut directOut) {
        directOutChanged(directOut);
        processingFinishedFor(directOut);
    }

    public Semaphore getSnapshotSemaphore() {
        return snapshotSemaphore;
    }

    /**
     * Order matters: the visitor must fill its pending set before it is waited on, and the visitor
     * is dropped before the stop marker so late callbacks no longer touch it. Synchronized, so a
     * direct subclass call cannot interleave with one from the executor.
     */
    protected synchronized void recallSnapshot(Integer snapshotOrdinal) {
        LogManager.getLogger().debug("Snapshot recall START");
        getSnapshotAndRecall(snapshotOrdinal);
        waitForCommandCreation();
        invalidateLastSnapshotRecall();
        acquireSemaphore();
        putStopCommand();
        waitStopCommand();
        LogManager.getLogger().debug("Snapshot recall STOP");
    }

    /**
     * An interrupt is only logged, so the recall goes on without holding the permit.
     */
    private void acquireSemaphore() {
        try {
            snapshotSemaphore.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void putStopCommand() {
        Command stopCommand = new StopSnapshotRecallCommand(this);
        insertMarkerCommand(stopCommand);
    }

    /**
     * No-op here; subclasses that queue commands override it to place the marker among them.
     */
    protected void insertMarkerCommand(Command newCommand) {}

    /**
     * Blocks until the permit taken by acquireSemaphore is released, then gives it back so the
     * next recall starts with one permit.
     */
    private void waitStopCommand() {
        try {
            snapshotSemaphore.acquire();
        } catch (InterruptedException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotSemaphore.release();
        }
    }

    /**
     * Polls every 20 ms until the pending set is empty. The counter restarts whenever the size
     * changes, so the timeout is 200 polls (about 4 s) without progress, not 4 s in total. For
     * example, with 3 keys removed 1 s apart, the wait ends after about 3 s with no error. On
     * timeout the remaining keys are logged and the recall continues.
     */
    private void waitForCommandCreation() {
        ConcurrentSkipListSet<String> modValues = lastSnapshotRecall.getModValues();
        int initSize = modValues.size();
        while(modValues.size() > 0) {
            int cout = 0;
            while ((initSize == modValues.size())) {
                cout++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
                if (cout == 200) {
                    LogManager.getLogger().error(this.getClass() + " VirtualDev #" + getVirtualDeviceId() +  " Waiting for Hazelcast listener TIMEOUT... Sad story! Something went wrong... But this is not a deadlock! :)");
                    LogManager.getLogger().debug("======================");
                    LogManager.getLogger().debug("Pending modifications:");
                    for (String pending : modValues) {
                        LogManager.getLogger().debug(pending);
                    }
                    LogManager.getLogger().debug("======================");
                    return;
                }
            }
            // The new size becomes the baseline, so growth counts as progress as well as
            // shrinkage.
            initSize = modValues.size();
        }
    }

    private void invalidateLastSnapshotRecall() {
        lastSnapshotRecall = null;
    }

    /**
     * Reads the cached map at category "snapshot", list index snapshotOrdinal, names "data" and
     * "scope"; ordinal 2 reads get("snapshot").get(2). A null data or scope content logs a warning
     * and returns before lastSnapshotRecall is assigned.
     */
    private void getSnapshotAndRecall(Integer snapshotOrdinal) {
        Map<String,Long> keyToId = getOptimizedValueMap().get("snapshot").get(snapshotOrdinal);
        Value value = EventTimeoutBuffer.getValue(keyToId.get("data"));
        Object content = value.getValue();
        if (content == null) {
            LogManager.getLogger().warn("Data is null recalling snapshot #" + snapshotOrdinal);
            return;
        }
        SnapshotData data = (SnapshotData) content;
        Value scopeValue = EventTimeoutBuffer.getValue(keyToId.get("scope"));
        Object scopeContent = scopeValue.getValue();
        if (scopeContent == null) {
            LogManager.getLogger().warn("Scope is null recalling snapshot #" + snapshotOrdinal);
            return;
        }
        SnapshotScopeSet scope = (SnapshotScopeSet) scopeContent;
        lastSnapshotRecall = new SnapshotControllerRecallDataVisitor(data, scope);
        lastSnapshotRecall.setVirtualDeviceId(getVirtualDeviceId());
        lastSnapshotRecall.visit();
    }

    /**
     * Removes the element's snapshot key; a key not in the set is simply left out by remove.
     */
    private void processingFinishedFor(ComponentDomainElement componentDomainElement) {
        if (lastSnapshotRecall == null) {
            return;
        }
        ConcurrentSkipListSet<String> modValues = lastSnapshotRecall.getModValues();
        modValues.remove(componentDomainElement.computeSnapshotKey());
    }

    /**
     * Only "recallSnapshot" is handled and other commands are ignored. The recall is queued, so
     * this returns at once. A null command string makes the switch throw.
     */
    public void processMessage(NetworkMessage message) {
        String cmd = (String) message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
        switch (cmd) {
            case "recallSnapshot": {
                Integer snapshotOrdinal = (Integer) message.getPayload("snapshotOrdinal", Integer.class);
                snapshotExecutorService.execute(() -> recallSnapshot(snapshotOrdinal));
                break;
            }
        }
    }

    @Override
    public <T> T extractValue(String category, int ordinal, String name, Class<T> clazz) {
        Map<String, List<Map<String, Long>>> optimizedValueMap = getOptimizedValueMap();
        // An unknown category or an out-of-range ordinal throws here instead of returning null.
        Long id = optimizedValueMap.get(category).get(ordinal).get(name);
        Value rawValue = EventTimeoutBuffer.getRawValue(id);
        return rawValue.getValue(clazz);
    }

    @Override
    public <T> T extractProperty(String property, Class<T> clazz) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Long id = rawVirtualDevice.getPropertyMap().get(property);
        Property rawProperty = EventTimeoutBuffer.getRawProperty(id);
        return rawProperty.getValue(clazz);
    }

    @Override
    public <T> T extractStatusProperty(String property, Class<T> clazz) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Long id = rawVirtualDevice.getStatusPropertyMap().get(property);
        Property rawProperty = EventTimeoutBuffer.getRawProperty(id);
        return rawProperty.getValue(clazz);
    }

    @Override
    public void setValue(String category, int ordinal, String name, Object newValue) {
        Map<String, List<Map<String, Long>>> optimizedValueMap = getOptimizedValueMap();
        Long id = optimizedValueMap.get(category).get(ordinal).get(name);
        Value value = EventTimeoutBuffer.getValue(id);
        // Reads use the getRaw* lookups, while writes fetch through getValue or getProperty,
        // change that object and submit it with the low-priority setter.
        value.setValue(newValue);
        EventTimeoutBuffer.setValueLowPriority(value);
    }

    @Override
    public void setProperty(String propertyString, Object newValue) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Long id = rawVirtualDevice.getPropertyMap().get(propertyString);
        Property property = EventTimeoutBuffer.getProperty(id);
        property.setValue(newValue);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

    @Override
    public void setStatusProperty(String propertyString, Object newValue) {
        long virtualDeviceId = getVirtualDeviceId();
        VirtualDevice rawVirtualDevice = EventTimeoutBuffer.getRawVirtualDevice(virtualDeviceId);
        Long id = rawVirtualDevice.getStatusPropertyMap().get(propertyString);
        Property property = EventTimeoutBuffer.getProperty(id);
        property.setValue(newValue);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

    /**
     * Built on first use from the virtual device fetched from EventTimeoutBuffer; later calls
     * return the same map.
     */
    public Map<String, List<Map<String, Long>>> getOptimizedValueMap() {
        if (optimizedValueMap == null) {
            optimizedValueMap = ValuesUtils.createValuesIdMap(EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId()));
        }
        return optimizedValueMap;
    }

    protected ExecutorService getSnapshotExecutorService() {
        return snapshotExecutorService;
    }

}
