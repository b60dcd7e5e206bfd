/*
 * Adapts a VirtualDeviceFX into the child-window and stage-building element for the snapshot spill
 * stage. The device's own name serves as the window label, and the device itself is reported as
 * the parent element. The element carries no number and no ordinals of its own.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class SnapshotSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final VirtualDeviceFX virtualDeviceFX;

    public SnapshotSpillBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return virtualDeviceFX.nameProperty();
    }

    public String getLabel() {
        return virtualDeviceFX.getName();
    }

    /**
     * This element has no number, so the property is null here and getNumber returns -1.
     */
    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // An empty array rather than null, so callers can loop over it without a check.
        return new int[0];
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.SNAPSHOT_SPILL;
    }
}
