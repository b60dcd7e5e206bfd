/*
 * Adapts a device model into the element behind its monitoring window. The label and label
 * property come straight from the device name, no number or ordinals are reported, and the device
 * itself is named as parent, with the stage type fixed to MONITORING.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMXMonitoringBuildingElement implements StageBuildingElement, ChildWindowComponent {
    /**
     * The device whose name labels the window and which also serves as the parent element.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXMonitoringBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return virtualDeviceFX.nameProperty();
    }

    @Override
    public String getLabel() {
        return virtualDeviceFX.getName();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // No number is tracked, so there is no observable to return, and getNumber answers -1 to
        // match.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[0];
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.MONITORING;
    }
}
