/*
 * Describes a quickeys child window for one VirtualDeviceFX. That device is its parent building
 * element, and the stage type is QUICKEYS. The label is fixed to "Quickeys" and the number to -1.
 * Both are exposed only as read-only observable values, since the class has no setters. The
 * element reports no building-element ordinals.
 */
package pro.alvetro.components.presentation.util.layout.stage.quickeys;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class QuickeysStageBuildingElement implements StageBuildingElement, ChildWindowComponent {

	private final VirtualDeviceFX virtualDeviceFX;
	private final StringProperty label;
	private final IntegerProperty number;
	
	public QuickeysStageBuildingElement(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		
		this.label = new SimpleStringProperty("Quickeys");
		this.number = new SimpleIntegerProperty(-1);
	}
	
	@Override
	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	@Override
	public ObservableStringValue labelProperty() {
		return label;
	}

	public String getLabel() {
		return labelProperty().get();
	}

	@Override
	public ObservableIntegerValue numberProperty() {
		return number;
	}

	public int getNumber() {
		return numberProperty().get();
	}

	@Override
	public int[] getBuildingElementOrdinals() {
		// A new empty array is returned on each call, so callers get no ordinals and can never
		// change shared state through it.
		return new int[0];
	}

	@Override
	public StageBuildingElement getParentBuildingElement() {
		// The device passed to the constructor is returned as the parent, which makes
		// VirtualDeviceFX usable as a StageBuildingElement.
		return getVirtualDeviceFX();
	}
	
	@Override
	public StageType getStageType() {
		return StageType.QUICKEYS;
	}

}
