/*
 * Keeps one building element per VirtualDeviceFX in a static map. getInstance creates it on first
 * request and returns that same object afterwards. deleteInstance drops it, so the next
 * getInstance makes a new one. The element names the device as its parent and reports the
 * SELECTED_GROUP stage type.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMPSelectedGroupChannelBuildingElement implements StageBuildingElement {

    private static final Map<VirtualDeviceFX, ProdigyMPSelectedGroupChannelBuildingElement> instances =
            new HashMap<>();
    private final VirtualDeviceFX virtualDeviceFX;

    public static ProdigyMPSelectedGroupChannelBuildingElement getInstance(
            VirtualDeviceFX virtualDeviceFX) {
        return instances.computeIfAbsent(virtualDeviceFX,
                ProdigyMPSelectedGroupChannelBuildingElement::new);
    }

    public static void deleteInstance(
            VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    ProdigyMPSelectedGroupChannelBuildingElement(
            VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // A single ordinal, 0, is enough because the map holds at most one such element per
        // device.
        return new int[] { 0 };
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
