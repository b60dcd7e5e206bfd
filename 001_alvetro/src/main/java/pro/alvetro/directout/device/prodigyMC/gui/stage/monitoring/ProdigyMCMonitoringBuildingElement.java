/*
 * Describes a monitoring window for one virtual device so the windowing code can build and
 * identify it. The label follows the device name and the parent element is the device itself.
 * There is no number or ordinal: numberProperty is null, getNumber is -1 and the ordinals array is
 * empty. Equality and hash code both use only the device, so two elements for the same device
 * compare equal.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMCMonitoringBuildingElement implements StageBuildingElement, ChildWindowComponent {

	private final VirtualDeviceFX virtualDeviceFX;

	public ProdigyMCMonitoringBuildingElement(
			VirtualDeviceFX virtualDeviceFX
	) {
		this.virtualDeviceFX = virtualDeviceFX;
	}

	public VirtualDeviceFX getVirtualDeviceFX() { return virtualDeviceFX; }

	/** -- StageBuildingElement ---------------------------------------------------------------------------------------------------------------------- **/
	@Override
	public ObservableStringValue labelProperty() { return virtualDeviceFX.nameProperty(); }

	@Override
	public String getLabel() { return virtualDeviceFX.getName(); }

	@Override
	public ObservableIntegerValue numberProperty() { return null; }

	@Override
	public int getNumber() { return -1; }

	@Override
	public int[] getBuildingElementOrdinals() { return new int[ 0 ]; }

	@Override
	public StageBuildingElement getParentBuildingElement() { return getVirtualDeviceFX(); }

	/** -- ChildWindowComponent ---------------------------------------------------------------------------------------------------------------------- **/
	@Override
	public StageType getStageType() { return StageType.MONITORING; }

	/** -- Object ------------------------------------------------------------------------------------------------------------------------------------ **/
	@Override
	public int hashCode() {
		// The hash uses the same single field as equals, which keeps the two consistent.
		return new HashCodeBuilder()
				.append( virtualDeviceFX )
				.build();
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj )
			return true;
		// instanceof also rejects null, while subclasses of this type pass the check.
		if ( !(obj instanceof ProdigyMCMonitoringBuildingElement) )
			return false;

		ProdigyMCMonitoringBuildingElement groupSpillBuildingElement = (ProdigyMCMonitoringBuildingElement) obj;

		return new EqualsBuilder()
				.append( groupSpillBuildingElement.virtualDeviceFX, virtualDeviceFX )
				.build();
	}
}
