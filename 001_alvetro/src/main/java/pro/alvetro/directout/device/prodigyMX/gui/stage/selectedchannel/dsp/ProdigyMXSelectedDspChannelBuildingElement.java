/*
 * Supplies one building element per virtual device for the selected DSP channel stage. Each
 * element is created on first request and reused until it is removed. It names the device itself
 * as its parent, returns no ordinals and reports the SELECTED_CHANNEL stage type.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMXSelectedDspChannelBuildingElement implements StageBuildingElement {

    /**
     * Per-device cache filled through computeIfAbsent, so repeated calls for the same device
     * return the same element until deleteInstance drops its entry and the next request builds a
     * new one.
     */
    private static final Map<VirtualDeviceFX, ProdigyMXSelectedDspChannelBuildingElement> instances =
            new HashMap<>();
    private final VirtualDeviceFX virtualDeviceFX;

    public static ProdigyMXSelectedDspChannelBuildingElement getInstance(
            VirtualDeviceFX virtualDeviceFX) {
        return instances.computeIfAbsent(virtualDeviceFX,
                ProdigyMXSelectedDspChannelBuildingElement::new);
    }

    public static void deleteInstance(
            VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    ProdigyMXSelectedDspChannelBuildingElement(
            VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] {};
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
