/*
 * Turns grid clicks into writes of the device's "busRouting" list instead of editing the grid
 * directly. Each operation copies the grid's current pairs, applies the edit to the copy, converts
 * the set back into a list and stores it. The grid then catches up through the bus-assign link's
 * listener on that property. setPatchPane and setVirtualDeviceFX must both be called before any
 * operation.
 */
package pro.alvetro.directout.gui.andiamo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.andiamo.Andiamo2XTBusAssignConverter;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoBusAssignPatchStrategy implements PatchStrategy<ChannelOutFX, ChannelInFX> {
    private VirtualDeviceFX virtualDeviceFX;
    private PropertyFX busAssignProperty;
    private PatchPane<ChannelOutFX, ChannelInFX> patchPane;
    private Andiamo2XTBusAssignConverter andiamoBusAssignConverter;

    public void setPatchPane(PatchPane<ChannelOutFX, ChannelInFX> patchPane) {
        this.patchPane = patchPane;
    }

    public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
        andiamoBusAssignConverter = new Andiamo2XTBusAssignConverter(virtualDeviceFX);
        this.virtualDeviceFX = virtualDeviceFX;
        this.busAssignProperty = virtualDeviceFX.getProperty("busRouting");
    }

    private Set<Pair<ChannelOutFX, ChannelInFX>> getInternalPairSet() {
        InternalPatchService<ChannelOutFX, ChannelInFX> internalPatchService = patchPane.getInternalPatchService();
        ObservableMap<Pair<ChannelOutFX, ChannelInFX>, PatchState> patches = internalPatchService.getPatches();
        Set<Pair<ChannelOutFX, ChannelInFX>> pairs = patches.keySet();
        // A copy is returned because removing from the live keySet view would delete patches from
        // the grid map itself.
        return new HashSet<>(pairs);
    }

    @Override
    public void patch(ChannelOutFX key, ChannelInFX val) {
        Set<Pair<ChannelOutFX, ChannelInFX>> pairSet = getInternalPairSet();
        // Adding a pair that is already present leaves the set unchanged, so the stored list comes
        // out the same and no write happens.
        pairSet.add(new Pair(key, val));
        storeSetInProperty(pairSet);
    }

    private void storeSetInProperty(Set<Pair<ChannelOutFX, ChannelInFX>> pairSet) {
        List<Integer> newPropVal = andiamoBusAssignConverter.convert(pairSet);
        // The property is written only when the converted list differs, which avoids invalidating
        // it, and so rebuilding the grid, for a no-op edit.
        if (!newPropVal.equals(busAssignProperty.getValue())) {
            busAssignProperty.setValue(newPropVal);
        }
    }

    @Override
    public void toggle(ChannelOutFX key, ChannelInFX val) {
        Set<Pair<ChannelOutFX, ChannelInFX>> pairSet = getInternalPairSet();
        // Which action runs depends on the grid's current state, so a toggle on a patched cell
        // unpatches it and a toggle on an empty cell patches it.
        if (pairSet.contains(new Pair(key, val))) {
            unpatch(key, val);
        } else {
            patch(key, val);
        }
    }

    @Override
    public void unpatch(ChannelOutFX key, ChannelInFX val) {
        Set<Pair<ChannelOutFX, ChannelInFX>> pairSet = getInternalPairSet();
        pairSet.remove(new Pair(key, val));
        storeSetInProperty(pairSet);
    }

    @Override
    public void unpatchCol(ChannelOutFX key) {
        Set<Pair<ChannelOutFX, ChannelInFX>> pairSet = getInternalPairSet();
        // Matches are collected into a separate list first and then removed in one step, so the
        // set is not modified while its stream is still running.
        List<Pair<ChannelOutFX, ChannelInFX>> entries = new ArrayList<>();
        pairSet.stream()
                .filter(entry -> entry.getKey().equals(key))
                .forEach(entries::add);

        pairSet.removeAll(entries);
        storeSetInProperty(pairSet);
    }

    @Override
    public void unpatchRow(ChannelInFX val) {
        // unpatching a whole row does nothing here
    }

    @Override
    public void clear() {
    }
}
