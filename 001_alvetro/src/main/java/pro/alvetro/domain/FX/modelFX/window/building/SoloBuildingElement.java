/*
 * Wraps a virtual device as the solo window node beneath it in the stage-building tree, taking its
 * label from the device's name. Equality and hash code use only the device, so separate instances
 * built for one device behave as one map key.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;

public class SoloBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public SoloBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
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
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * With no ordinals the key is just the canonical class name, the same for all instances even
     * though equals tells devices apart.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[0];
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return virtualDeviceFX;
    }

    /**
     * No number applies here: the property is null and getNumber returns -1.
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
    public StageType getStageType() {
        return StageType.SOLO;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(virtualDeviceFX)
                .build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Null or any other type fails the instanceof pattern and returns false; otherwise
        // EqualsBuilder compares the two devices.
        if (!(obj instanceof SoloBuildingElement soloBuildingElement)) return false;
        return new EqualsBuilder()
                .append(virtualDeviceFX, soloBuildingElement.virtualDeviceFX)
                .build();
    }
}
