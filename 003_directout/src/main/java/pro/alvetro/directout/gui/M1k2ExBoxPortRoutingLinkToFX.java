/*
 * Keeps a grid of port-to-port patch states in step with the channel-level patch map of a virtual
 * device's DirectOut. init fills the grid once and then listens to the channel map, and each
 * change there submits a delayed refill through the RunOnceSingleton's run-once service. A refill
 * marks each output/input channel-type pair that has a patched channel as DISABLED, then promotes
 * it to ENABLED when isPortAssigned finds its channels patched index by index. The listener is
 * registered through a weak wrapper, and a strong reference kept in the refs set ties its lifetime
 * to this object.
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

    // On any patch change a single delayed refill of the port grid is scheduled
    private final MapChangeListener<ChannelOutFX, ChannelInFX> cOutTOCInChangeListener;

    /**
     * Created on the first call to getStrongReferencesSet; it holds the lambda listener, so the
     * weak wrapper's target stays reachable as long as this object does.
     */
    private HashSet<Object> refs;

    public M1k2ExBoxPortRoutingLinkToFX() {

        // Each submission carries this object's hashCode as its id and 2000L as its delay
        // argument, so every change from one instance is submitted under the same id.
        MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener = change -> RunOnceSingleton

                .getInstance()

                .getRunOnce()

                .submit(new RunOnceRunnable() {


                    @Override
                    public Integer getRunOnceRunnableId() {

                        return M1k2ExBoxPortRoutingLinkToFX.this.hashCode();

                    }

                    @Override
                    public void run() {

                        // Rebuilds the whole grid from the current patch map instead of updating
                        // it incrementally, so the change object itself is never read.
                        clearAndFillFromFX();

                    }

                }, 2000L);

        // save strong reference
        storeStrongReference(channelOutFXChannelInFXMapChangeListener);

        // create weak reference map listeners for store
        cOutTOCInChangeListener = new WeakMapChangeListener<>(channelOutFXChannelInFXMapChangeListener);

    }

    /**
     * Returns true only when both types report the same valid-channel count and, for each index
     * below that count, the patch map holds exactly the entry out[i] to in[i]. Example: with 2
     * valid channels, patches {o0->i0, o1->i1} give true, while {o0->i1, o1->i0} give false. An
     * index past the end of the input list is skipped rather than failing the check.
     */
    private boolean isPortAssigned(ChannelTypeOutFX channelTypeOutFX, ChannelTypeInFX channelTypeInFX) {

        if (channelTypeInFX.getValidChannels() != channelTypeOutFX.getValidChannels())
            return false;

        for (int i = 0; i < channelTypeOutFX.getValidChannels(); i++) {

            ChannelOutFX channelOutFX = channelTypeOutFX.getChannelOutList().get(i);

            if (i < channelTypeInFX.getChannelInList().size()) {

                ChannelInFX channelInFX = channelTypeInFX.getChannelInList().get(i);

                // Map entry equality compares both key and value, so the output must map to this
                // exact input, not merely be patched somewhere.
                if (!getVirtualDeviceFX().getDirectOut().getPatches().entrySet().contains(new AbstractMap.SimpleEntry<>(channelOutFX, channelInFX))) {

                    return false;

                }

            }

        }

        return true;

    }

    @Override
    protected void clearAndFillFromFXInternalFunction() {
        // The result is built separately, so the observable patch map is only touched in the final
        // clear-and-put.
        HashMap<Pair<ChannelTypeOutFX, ChannelTypeInFX>, PatchState> tmp = new HashMap<>();

        // every port pair with at least one patched channel starts as disabled
        getVirtualDeviceFX().getDirectOut().getPatches().forEach((key, value) -> {

            // An unpatched output carries a null input and adds nothing to the grid.
            if (value == null)
                return;

            Long typeIdIn = value.getTypeId();

            Long typeIdOut = key.getTypeId();

            ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(typeIdIn);

            ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(typeIdOut);

            // Both channels must be in the lists of the types found from their type ids; a patch
            // failing this check is left out of the grid.
            if (channelTypeInFX.getChannelInList().contains(value)

                    &&

                    channelTypeOutFX.getChannelOutList().contains(key)) {

                Pair<ChannelTypeOutFX, ChannelTypeInFX> pair = new Pair<>(channelTypeOutFX, channelTypeInFX);

                // Several patched channels of one type pair produce equal Pair keys, so the pair
                // is put once per channel but stays a single entry.
                tmp.put(pair, new PatchState(PatchState.State.DISABLED));

            }

        });

        // port pairs with all channels patched one to one are enabled
        tmp

                .entrySet()

                .stream()

                .filter(entry -> isPortAssigned(entry.getKey().getKey(), entry.getKey().getValue()))

                .forEach(entry -> entry.setValue(new PatchState(PatchState.State.ENABLED)));

        // save result
        ObservableMap<Pair<ChannelTypeOutFX, ChannelTypeInFX>, PatchState> patches = getInternalPatchService().getPatches();

        // Clearing first drops pairs that no longer have any patched channel.
        patches.clear();

        tmp.forEach(patches::put);

    }

    /**
     * Fills before adding the listener, so the first grid shows the current patches without
     * waiting for a delayed refill.
     */
    @Override
    protected void init() {

        // fill from FX
        clearAndFillFromFX();

        // add listeners
        getVirtualDeviceFX().getDirectOut().getPatches().addListener(cOutTOCInChangeListener);

    }

    /**
     * Creates the set on the first call and returns the same set after that.
     */
    @Override
    public HashSet<Object> getStrongReferencesSet() {

        if (refs == null)
            refs = new HashSet<>();

        return refs;

    }

}
