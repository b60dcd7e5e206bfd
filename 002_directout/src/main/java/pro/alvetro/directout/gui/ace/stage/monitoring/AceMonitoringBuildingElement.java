/*
 * Identifies the monitoring window of one virtual device. It takes its label straight from the
 * device's name property, so the window title follows renames. It reports no number, no ordinals,
 * the device as parent and MONITORING as stage type. Equality and hash code depend only on the
 * device, so two elements built for the same device compare equal and hash alike.
 */
package pro.alvetro.directout.gui.ace.stage.monitoring;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceMonitoringBuildingElement implements StageBuildingElement, ChildWindowComponent {
    private final VirtualDeviceFX virtualDeviceFX;

    public AceMonitoringBuildingElement(VirtualDeviceFX virtualDeviceFX) {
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
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    /**
     * Empty because a device has one monitoring window and needs no further index.
     */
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

    /**
     * Hashes only the device, which matches equals below.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(virtualDeviceFX)
                .build();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any other type, including null, is unequal.
        if (obj instanceof AceMonitoringBuildingElement) {
            final AceMonitoringBuildingElement that = (AceMonitoringBuildingElement) obj;
            return new EqualsBuilder()
                    .append(that.virtualDeviceFX, this.virtualDeviceFX)
                    .build();
        }
        return false;
    }
}
