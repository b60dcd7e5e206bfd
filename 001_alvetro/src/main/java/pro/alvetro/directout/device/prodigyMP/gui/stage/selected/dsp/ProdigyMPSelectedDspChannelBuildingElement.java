/*
 * Gives each virtual device one shared selected-channel window element, cached in a static map
 * keyed by the device. getInstance creates the element on the first request and returns the same
 * object after that. deleteInstance drops the entry, so a later call builds a new element. The
 * element reports ordinal 0, the device as its parent and the selected-channel stage type.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMPSelectedDspChannelBuildingElement implements StageBuildingElement {

    private static final Map<VirtualDeviceFX, ProdigyMPSelectedDspChannelBuildingElement> instances = new HashMap<>();

    public static ProdigyMPSelectedDspChannelBuildingElement getInstance(VirtualDeviceFX virtualDeviceFX) {
        // The constructor is private, so this lookup is the only way to get an element, and it
        // yields one object per device key.
        return instances.computeIfAbsent(virtualDeviceFX, ProdigyMPSelectedDspChannelBuildingElement::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private final VirtualDeviceFX virtualDeviceFX;

    private ProdigyMPSelectedDspChannelBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{0};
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
