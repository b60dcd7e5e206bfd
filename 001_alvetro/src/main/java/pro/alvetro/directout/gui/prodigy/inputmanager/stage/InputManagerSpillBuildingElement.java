/*
 * Describes one Input Manager spill window as a child of a virtual device. It carries the owning
 * device and a zero-based start index, and derives the window's label and its single building
 * ordinal from that index. The stage type is fixed, and no channel number is exposed.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class InputManagerSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Not final: setIndex can move the element to another block after construction.
     */
    private int index;

    public InputManagerSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, int index) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.index = index;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        // Each call wraps the label as it is at that moment in a new property.
        return new SimpleStringProperty(getLabel());
    }

    @Override
    public String getLabel() {
        int index = getIndex();
        // The label covers eight managers starting at index + 1, so index 0 gives "Input Managers
        // 1 - 8" and index 8 gives "Input Managers 9 - 16".
        return "Input Managers " + (index + 1) + " - " + (index + 8);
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
        return new int[] {getIndex()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.INPUT_MANAGER_SPILL;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
