/*
 * Describes one EARS spill child window as a stage building element tied to a virtual device and
 * an index. The label and label property come straight from the device name, the device is
 * reported as the parent element, and the stage type is fixed to EARS_SPILL.
 */
package pro.alvetro.directout.redundancy.stage;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class EARSSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int earsIndex;

    public EARSSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.earsIndex = earsIndex;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return getVirtualDeviceFX().nameProperty();
    }

    @Override
    public String getLabel() {
        return getVirtualDeviceFX().getName();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return 0;
    }

    /**
     * The ordinal array holds exactly one entry, the index given at construction. For index 2 it
     * returns {2}, so two elements on the same device differ only by this value.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[] {getEarsIndex()} ;
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.EARS_SPILL;
    }

    public int getEarsIndex() {
        return earsIndex;
    }
}
