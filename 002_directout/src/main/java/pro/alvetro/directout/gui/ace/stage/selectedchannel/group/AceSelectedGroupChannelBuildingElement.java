/*
 * Keeps a single building element per virtual device in a static map, so repeated lookups for one
 * device return the same object until it is removed. The element names the device as its parent,
 * carries no ordinals and reports the selected-group stage type.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.group;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceSelectedGroupChannelBuildingElement implements StageBuildingElement {

    /**
     * Keyed through VirtualDeviceFX equals and hashCode, and an entry stays here until
     * deleteInstance removes it.
     */
    private static final Map<VirtualDeviceFX, AceSelectedGroupChannelBuildingElement> instances = new HashMap<>();
    private final VirtualDeviceFX virtualDeviceFX;

    public static AceSelectedGroupChannelBuildingElement getInstance(VirtualDeviceFX virtualDeviceFX) {
        // The constructor runs only when no element is mapped yet, so later calls for the same
        // device return the stored one.
        return instances.computeIfAbsent(virtualDeviceFX, AceSelectedGroupChannelBuildingElement::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    AceSelectedGroupChannelBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[0];
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return virtualDeviceFX;
    }

    @Override
    public StageType getStageType() {
        return StageType.SELECTED_GROUP;
    }
}
