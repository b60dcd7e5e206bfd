/*
 * Models the generators window of one virtual device as a node of the stage-building tree whose
 * parent is that device, with its label and label property read from the device's name.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;

public class GeneratorsBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public GeneratorsBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * An empty ordinals array makes getBuildingElementKey return the bare class name, so every
     * instance gets the same key whatever device it wraps.
     */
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
        return StageType.GENERATORS;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return virtualDeviceFX.nameProperty();
    }

    @Override
    public String getLabel() {
        return virtualDeviceFX.getName();
    }

    /**
     * No number applies here: the property is null and getNumber returns -1. Without equals or
     * hashCode overrides, instances compare by identity.
     */
    @Override
    public ObservableIntegerValue numberProperty() {
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }
}
