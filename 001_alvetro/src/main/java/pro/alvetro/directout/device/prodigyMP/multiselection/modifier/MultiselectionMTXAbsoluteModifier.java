/*
 * Hands out one cached modifier per (virtual device, easy matrix index, bus index) key, each
 * holding the ID of the matching MultiselectionMTXAbsoluteManager. When the shared absolute key
 * combination matches, the modifier passes that ID to MultiselectionService as the additional
 * manager. dispose drops the instance from the static cache, so a later getInstance with the same
 * key builds a fresh modifier and asks the manager for its ID again.
 */
package pro.alvetro.directout.device.prodigyMP.multiselection.modifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.scene.input.KeyCodeCombination;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionCustomModifier;
import pro.alvetro.directout.device.prodigyMP.multiselection.manager.MultiselectionMTXAbsoluteManager;
import pro.alvetro.directout.gui.generic.multiselection.MultiselectionMtxCombination;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MultiselectionMTXAbsoluteModifier extends MultiselectionCustomModifier {

    public static final KeyCodeCombination COMBINATION = MultiselectionMtxCombination.ABSOLUTE.getCombination();

    /**
     * Shared by every caller; keys match by element equality, so equal device and index values
     * always return the same modifier.
     */
    private static final Map<Triple<VirtualDeviceFX, Integer, Integer>, MultiselectionMTXAbsoluteModifier> map = new HashMap<>();

    private final int id;

    public static MultiselectionMTXAbsoluteModifier getInstance(VirtualDeviceFX virtualDeviceFX, int easyMtxIdx, int busIdx) {
        // The lambda runs only on the first request for a key, so the manager lookup happens once
        // per cached modifier.
        return map.computeIfAbsent(new ImmutableTriple<>(virtualDeviceFX, easyMtxIdx, busIdx), triple -> {
            MultiselectionMTXAbsoluteManager manger = MultiselectionMTXAbsoluteManager.getInstance(triple.getLeft(), triple.getMiddle(), triple.getRight());
            return new MultiselectionMTXAbsoluteModifier(manger.getID());
        });
    }

    private MultiselectionMTXAbsoluteModifier(int id) {
        this.id = id;
    }

    public KeyCodeCombination getModifierKeyCombination() {
        return COMBINATION;
    }

    /**
     * Stores the ID through a static setter, so the last matching modifier decides the additional
     * manager.
     */
    public void executeOnMatch() {
        MultiselectionService.setAdditionalManagerID(id);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Keys are gathered first because removing entries inside forEach would throw
        // ConcurrentModificationException on a HashMap.
        Set<Triple<VirtualDeviceFX, Integer, Integer>> tmp = new HashSet<>();
        map.forEach((triple, relativeModifier) -> {
            // Identity comparison removes exactly this instance, even if it sits under several
            // keys.
            if (relativeModifier == this) {
                tmp.add(triple);
            }
        });

        for (Triple<VirtualDeviceFX, Integer, Integer> triple : tmp) {
            map.remove(triple);
        }
    }

}
