/*
 * Mirrors the device's per-channel routing map as a coarser grid of output channel types against
 * input channel types. Each routed channel pair is looked up by its type ids. Its type pair is
 * marked DISABLED when only some channels match and ENABLED when every valid channel is routed
 * index for index. A listener on the routing map resubmits a full rebuild for any change, so the
 * grid is always recomputed from scratch rather than patched incrementally.
 */
package pro.alvetro.directout.gui;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;

import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;

public class M1k2ExBoxPortRoutingLinkToFX extends LinkToFX<ChannelTypeOutFX, ChannelTypeInFX> implements RefsHolder {
    /**
     * Weak wrapper around the change lambda, so registering it on the device map does not by
     * itself keep this object reachable.
     */
    private final MapChangeListener<ChannelOutFX, ChannelInFX> cOutTOCInChangeListener;
    private HashSet<Object> refs;

    public M1k2ExBoxPortRoutingLinkToFX() {
        MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener = change ->
                RunOnceSingleton.getInstance()
                        .getRunOnce()
                        .submit(new RunOnceRunnable() {
                            @Override
                            public Integer getRunOnceRunnableId() {
                                // Every submission carries this object's hash code as its id, so a
                                // burst of map changes produces tasks that all share one id.
                                return M1k2ExBoxPortRoutingLinkToFX.this.hashCode();
                            }

                            @Override
                            public void run() {
                                M1k2ExBoxPortRoutingLinkToFX.this.clearAndFillFromFX();
                            }
                        }, 2000L);
        // The weak wrapper alone would let the lambda be collected and the listener go silent, so
        // the lambda is pinned for as long as this object lives.
        storeStrongReference(channelOutFXChannelInFXMapChangeListener);
        cOutTOCInChangeListener = (MapChangeListener<ChannelOutFX, ChannelInFX>) new WeakMapChangeListener(channelOutFXChannelInFXMapChangeListener);
    }

    /**
     * True only when both types report the same number of valid channels and, for every index i
     * below that count, output i is routed to input i. For example, with two valid channels and
     * routes out0→in0 and out1→in1 the result is true, while out0→in1 gives false.
     */
    private boolean isPortAssigned(ChannelTypeOutFX channelTypeOutFX, ChannelTypeInFX channelTypeInFX) {
        if (channelTypeInFX.getValidChannels() != channelTypeOutFX.getValidChannels()) return false;
        for (int i = 0; i < channelTypeOutFX.getValidChannels(); i++) {
            ChannelOutFX channelOutFX = channelTypeOutFX.getChannelOutList().get(i);
            // An index beyond the input list's size is skipped rather than failing, so it cannot
            // make the result false.
            if (i >= channelTypeInFX.getChannelInList().size()) continue;
            ChannelInFX channelInFX = channelTypeInFX.getChannelInList().get(i);
            // Matching against entrySet with a SimpleEntry requires both the key and the value to
            // be equal, so an output routed to a different input does not count.
            if (!getVirtualDeviceFX().getDirectOut().getPatches().entrySet().contains(new AbstractMap.SimpleEntry(channelOutFX, channelInFX))) {
                return false;
            }
        }
        return true;
    }

    protected void clearAndFillFromFXInternalFunction() {
        // The result is built in a scratch map first so the observable grid map sees only one
        // clear followed by the finished entries.
        HashMap<Pair<ChannelTypeOutFX, ChannelTypeInFX>, PatchState> tmp = new HashMap<>();
        getVirtualDeviceFX().getDirectOut().getPatches().forEach((key, value) -> {
            // An unrouted output (null input) contributes nothing.
            if (value == null) return;
            Long typeIdIn = value.getTypeId();
            Long typeIdOut = key.getTypeId();
            ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(typeIdIn);
            ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(typeIdOut);
            // Only channels that actually belong to their looked-up type's list are counted.
            // Several routed channels of the same type pair collapse onto one key.
            if (channelTypeInFX.getChannelInList().contains(value) && channelTypeOutFX.getChannelOutList().contains(key)) {
                Pair<ChannelTypeOutFX, ChannelTypeInFX> pair = new Pair<>(channelTypeOutFX, channelTypeInFX);
                tmp.put(pair, new PatchState(PatchState.State.DISABLED));
            }
        });
        // Second pass upgrades to ENABLED only those type pairs whose channels are fully routed,
        // one to one.
        tmp.entrySet().stream()
                .filter(entry -> isPortAssigned(entry.getKey().getKey(), entry.getKey().getValue()))
                .forEach(entry -> entry.setValue(new PatchState(PatchState.State.ENABLED)));
        ObservableMap<Pair<ChannelTypeOutFX, ChannelTypeInFX>, PatchState> patches = getInternalPatchService().getPatches();
        patches.clear();
        tmp.forEach(patches::put);
    }

    @Override
    protected void init() {
        // The grid is filled once up front, because the listener only reacts to later changes.
        clearAndFillFromFX();
        getVirtualDeviceFX().getDirectOut().getPatches().addListener(cOutTOCInChangeListener);
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created lazily on first request.
        if (refs == null) refs = new HashSet<>();
        return refs;
    }
}
