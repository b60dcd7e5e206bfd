/*
 * Identifies the monitoring window of one virtual device, so the window framework can title it,
 * place it under its parent and compare it. The label and its observable both come from the
 * device's name. The parent element is the device itself, and the stage type is fixed to
 * monitoring. Equality and hash code depend only on the wrapped device, so two elements built for
 * the same device count as one window key.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMPMonitoringBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMPMonitoringBuildingElement(VirtualDeviceFX virtualDeviceFX) {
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
        // There is no numbered property here: callers get null, not an observable, and getNumber
        // below reports -1 instead.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Empty ordinals, whereas the selected-channel element returns {0}; this element carries
        // no index within its parent.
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
        // instanceof is false for null, so equals(null) returns false before the cast.
        if (!(obj instanceof ProdigyMPMonitoringBuildingElement)) {
            return false;
        }
        ProdigyMPMonitoringBuildingElement groupSpillBuildingElement = (ProdigyMPMonitoringBuildingElement) obj;
        return new EqualsBuilder()
                .append(groupSpillBuildingElement.virtualDeviceFX, virtualDeviceFX)
                .build();
    }

}
