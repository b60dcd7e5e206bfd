/*
 * Holds the features enabled for one device, keyed by FeatureName, and creates each one through
 * the globally registered feature factory. Construction always adds DEVICE, and the static create
 * methods then add the requested names. getContextMenuActions collects menu items from the
 * features that implement ContextMenuFeature, in the order their indices define.
 */
package pro.alvetro.domain.feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.scene.control.MenuItem;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;

public class FeatureSet  {

    private final HashMap<FeatureName, Feature> map = new HashMap<>();

    public FeatureSet(VirtualDeviceFX virtualDeviceFX) {
        addFeature(FeatureName.DEVICE, virtualDeviceFX);
    }

    public Feature getFeature(FeatureName name) {
        return map.get(name);
    }

    public void addFeature(FeatureName name, VirtualDeviceFX virtualDeviceFX) {
        // Needs a registered factory. Adding a name that is already present replaces its Feature
        // with a newly created one.
        map.put(name, FeatureFactoryRepository.getFeatureFactory().create(name, virtualDeviceFX));
    }

    public boolean isPresent(FeatureName name) {
        return map.containsKey(name);
    }

    /**
     * Non-negative indices come first, and each group is sorted from high to low. For example,
     * indices 0, 3, -1, -4 give items from 3, 0, -1, -4. Because the sort is stable, equal indices
     * keep the HashMap iteration order.
     */
    public List<MenuItem> getContextMenuActions() {
        ArrayList<ContextMenuFeature> contextMenuFeaturesPos = new ArrayList<>();
        ArrayList<ContextMenuFeature> contextMenuFeaturesNeg = new ArrayList<>();
        map.values().forEach( feature -> {
            if(feature instanceof ContextMenuFeature) {
                if (((ContextMenuFeature) feature).getIndex() >= 0) contextMenuFeaturesPos.add((ContextMenuFeature) feature);
                else contextMenuFeaturesNeg.add((ContextMenuFeature) feature);
            }
        });
        contextMenuFeaturesPos.sort((o1, o2) -> o2.getIndex() - o1.getIndex());
        contextMenuFeaturesNeg.sort((o1, o2) -> o2.getIndex() - o1.getIndex());
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        for (ContextMenuFeature c : contextMenuFeaturesPos)
            menuItems.addAll(c.getActions());
        for (ContextMenuFeature c : contextMenuFeaturesNeg)
            menuItems.addAll(c.getActions());
        return menuItems;
    }

    public static FeatureSet create(VirtualDeviceFX virtualDeviceFX, FeatureName... names) {
        FeatureSet featureSet = new FeatureSet(virtualDeviceFX);
        for (FeatureName n : names) featureSet.addFeature(n, virtualDeviceFX);
        return featureSet;
    }

    public static FeatureSet create(VirtualDeviceFX virtualDeviceFX, CapabilitiesSet capabilitiesSet) {
        // The array is one slot smaller than the capabilities because DEVICE, already added by the
        // constructor, is skipped. For example, DEVICE, SNAPSHOTS and USER_LABELS give a two-slot
        // array, so the capabilities are expected to include DEVICE.
        FeatureName[] featureNames = new FeatureName[capabilitiesSet.size() - 1];
        int i = 0;
        for (FeatureName n : capabilitiesSet) {
            if (n != FeatureName.DEVICE) {
                featureNames[i++] = n;
            }
        }
        return create(virtualDeviceFX, featureNames);
    }
}
