/*
 * Keeps one selected-channel building element per device in a static map, so every lookup for a
 * device returns the same element, parented to that device and with no ordinals.
 */
package pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceSelectedDspChannelBuildingElement implements StageBuildingElement {

    /**
     * Entries stay until deleteInstance is called for the device; the map is a plain HashMap with
     * no synchronisation.
     */
    private static final Map<VirtualDeviceFX, AceSelectedDspChannelBuildingElement> instances = new HashMap<>();
    private final VirtualDeviceFX virtualDeviceFX;

    public static AceSelectedDspChannelBuildingElement getInstance(VirtualDeviceFX virtualDeviceFX) {
        // computeIfAbsent creates the element on the first call for a device and returns that same
        // element on later calls.
        return instances.computeIfAbsent(virtualDeviceFX, AceSelectedDspChannelBuildingElement::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    AceSelectedDspChannelBuildingElement(VirtualDeviceFX virtualDeviceFX) {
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
        return StageType.SELECTED_CHANNEL;
    }
}
