/*
 * Presents a virtual device as the building element of its monitoring stage. The wrapped device is
 * the parent element, and its name is the label. The element has no ordinals and no number of its
 * own. Equality and hashing rest only on the wrapped device, so two instances built for the same
 * device are interchangeable.
 */
package pro.alvetro.directout.gui.maven.stage.monitoring;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenMonitoringBuildingElement implements StageBuildingElement, ChildWindowComponent {

	
	private final VirtualDeviceFX virtualDeviceFX;

	public MavenMonitoringBuildingElement(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
	}

	public VirtualDeviceFX getVirtualDeviceFX(){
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
		// No number exists for this element, so this returns null and getNumber returns -1.
		return null;
	}

	@Override
	public int getNumber() {
		return -1;
	}

	@Override
	public int[] getBuildingElementOrdinals() {
		// This element has no ordinals, so the array is empty.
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
		// Only the device is hashed, which matches equals below and keeps equal elements in the
		// same hash bucket.
		return new HashCodeBuilder().append(virtualDeviceFX).build();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Any other type, and any instance wrapping a different device, is unequal.
		if (obj instanceof MavenMonitoringBuildingElement that) {
	        return new EqualsBuilder()
	        		.append(that.virtualDeviceFX, this.virtualDeviceFX)
	        		.build();
		}
		return false;
	}
}
