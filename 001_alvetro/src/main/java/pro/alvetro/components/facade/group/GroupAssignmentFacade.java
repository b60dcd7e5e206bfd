/*
 * Base for group assignment facades, holding three observable maps from channels, equalizer
 * facades and delay facades to their grouped sets, plus a one-time dispose guard. Subclasses write
 * to the protected internal maps; outside code reads them through unmodifiable views that wrap
 * rather than copy them, so every change and its listeners show through. Dispose implementations
 * should proceed only when beginDispose returns true.
 */
package pro.alvetro.components.facade.group;

import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class GroupAssignmentFacade {
    /**
     * Volatile so isDisposed sees the flag without locking, while the write happens under the lock
     * in beginDispose.
     */
    protected volatile boolean disposed = false;

    /**
     * Mutable maps for subclasses; any change here shows in the matching unmodifiable view.
     */
    protected final ObservableMap<ChannelFX, Set<ChannelFX>> internalChannelsMap = FXCollections.observableHashMap();
    protected final ObservableMap<EqualizerFacade, Set<EqualizerFacade>> internalEqsMap = FXCollections.observableHashMap();
    protected final ObservableMap<DelayFacade, Set<DelayFacade>> internalDelaysMap = FXCollections.observableHashMap();

    /**
     * Each view is created once over its internal map, so every getter call returns the same view
     * instance.
     */
    private final ObservableMap<ChannelFX, Set<ChannelFX>> channelsMapUnmodifiable = FXCollections.unmodifiableObservableMap(internalChannelsMap);
    private final ObservableMap<EqualizerFacade, Set<EqualizerFacade>> eqsMapUnmodifiable = FXCollections.unmodifiableObservableMap(internalEqsMap);
    private final ObservableMap<DelayFacade, Set<DelayFacade>> delaysMapUnmodifiable = FXCollections.unmodifiableObservableMap(internalDelaysMap);

    public final boolean isDisposed() {
        return disposed;
    }

    protected final synchronized boolean beginDispose() {
        // Synchronized makes the check and set one step: if two threads call this at once, only
        // the first gets true and the second sees the flag already set.
        if(disposed) {
            return false;
        }
        this.disposed = true;
        return true;
    }

    public ObservableMap<ChannelFX, Set<ChannelFX>> getChannelsMapUnmodifiable() {
        return channelsMapUnmodifiable;
    }

    public ObservableMap<EqualizerFacade, Set<EqualizerFacade>> getEqsMapUnmodifiable() {
        return eqsMapUnmodifiable;
    }

    public ObservableMap<DelayFacade, Set<DelayFacade>> getDelaysMapUnmodifiable() {
        return delaysMapUnmodifiable;
    }

    public abstract IGroupContent getGroupContent(ChannelFX channel);

    /**
     * Adds the channel to the group at groupIndex when add is true, removes it otherwise.
     */
    public abstract void addToGroup(ChannelFX channelFX, int groupIndex, boolean add);

    /**
     * Implementations tear down only when beginDispose returns true.
     */
    public abstract void dispose();
}
