/*
 * Identifies one device's browser child window for the stage-building framework. Its label and
 * label property come from the device name, its parent element is the device itself and its stage
 * type is BROWSER. Two elements are equal and hash alike exactly when they refer to equal devices,
 * so separate instances for the same device stand for the same window.
 */
package pro.alvetro.directout.device.exbox.gui.home.browser;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ExBoxRavBrowserBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public ExBoxRavBrowserBuildingElement(final VirtualDeviceFX virtualDeviceFX) {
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
    public ObservableIntegerValue numberProperty() {
        // No number applies to this element; the property is null and getNumber returns -1.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // A single ordinal: the device's project identifier, narrowed to int by the cast.
        return new int[] { (int)virtualDeviceFX.getProjectIdentifier() };
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return virtualDeviceFX;
    }

    @Override
    public StageType getStageType() {
        return StageType.BROWSER;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(virtualDeviceFX)
                .build();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ExBoxRavBrowserBuildingElement)) {
            return false;
        }

        final ExBoxRavBrowserBuildingElement browserBuildingElement = (ExBoxRavBrowserBuildingElement) obj;
        return new EqualsBuilder()
                .append(browserBuildingElement.virtualDeviceFX, this.virtualDeviceFX)
                .build();
    }
}
