/*
 * Identifies a device's browser window as a stage-building element. The label and label property
 * come from the device name, the ordinal list holds the device's project identifier, the parent
 * element is the device itself and the stage type is BROWSER. Equality and hash code depend only
 * on the wrapped device, so two instances for the same device compare equal and hash alike.
 */
package pro.alvetro.directout.device.m1k2.gui.home.browser;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class M1k2BrowserBuildingElement implements StageBuildingElement, ChildWindowComponent {

	private final VirtualDeviceFX virtualDeviceFX;

	public M1k2BrowserBuildingElement(VirtualDeviceFX virtualDeviceFX) {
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
		// This element carries no number: callers get null here and -1 from getNumber.
		return null;
	}

	@Override
	public int getNumber() {
		return -1;
	}

	/**
	 * @return the virtualDeviceFX
	 */
	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	@Override
	public int[] getBuildingElementOrdinals() {
		// The long project identifier is cast to int, so a value outside int range keeps only its
		// low 32 bits.
		return new int[] { (int) virtualDeviceFX.getProjectIdentifier() };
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
		return new HashCodeBuilder().append(virtualDeviceFX).build();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof M1k2BrowserBuildingElement)) {
			return false;
		}
		M1k2BrowserBuildingElement e2 = (M1k2BrowserBuildingElement) obj;
		// Only the wrapped device is compared, which matches hashCode using only that device.
		return new EqualsBuilder().append(e2.virtualDeviceFX, this.virtualDeviceFX).build();
	}

}
