/*
 * Adapts a virtual device to the stage building element and child window interfaces so that a
 * ProSight3 spill stage can be built for it. The label and label property come straight from the
 * device's name, so renaming the device updates any bound title. The element reports no number (a
 * null property and -1) and no ordinals, gives the device itself as its parent, and always reports
 * the PS3 stage type.
 */
package pro.alvetro.solotech.gui.stage.spill;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class Prosight3SpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final VirtualDeviceFX virtualDeviceFX;

    public Prosight3SpillBuildingElement(VirtualDeviceFX virtualDeviceFX){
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

    @Override
    public String getLabel() {
        return virtualDeviceFX.getName();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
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
        return StageType.PS3;
    }
}
