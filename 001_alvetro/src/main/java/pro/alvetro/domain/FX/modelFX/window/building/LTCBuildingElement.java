/*
 * Represents the LTC window of one virtual device as that device's child in the stage-building
 * tree, labelled with the device's name. Equality and hashing depend only on the wrapped device,
 * so two instances over the same device are equal.
 */
package pro.alvetro.domain.FX.modelFX.window.building;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;

public class LTCBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public LTCBuildingElement(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return virtualDeviceFX;
    }

    /**
     * The single ordinal 0 is formatted as "000", so the key is the canonical class name followed
     * by 000 for every device.
     */
    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{0};
    }

    @Override
    public StageType getStageType() {
        return StageType.LTC;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Hashes only the device, consistent with equals, so instances can act as keys in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(virtualDeviceFX)
                .build();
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
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // A null or differently typed argument fails the instanceof pattern and yields false;
        // otherwise EqualsBuilder compares the two devices.
        if (!(obj instanceof LTCBuildingElement ltcBuildingElement)) return false;
        return new EqualsBuilder()
                .append(virtualDeviceFX, ltcBuildingElement.virtualDeviceFX)
                .build();
    }

    @Override
    public ObservableStringValue labelProperty() {
        return virtualDeviceFX.nameProperty();
    }

    @Override
    public String getLabel() {
        return virtualDeviceFX.getName();
    }
}
