/*
 * Describes a routing-matrix child window for one device. It supplies the device, a fixed label,
 * the class code that picks the grid pane class, and the stage type used when the window is built.
 */
package pro.alvetro.components.presentation.stage.routingmatrix;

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

public class RoutingMatrixSpillBuildingElement implements StageBuildingElement, ChildWindowComponent {
			
	private final VirtualDeviceFX virtualDeviceFX;
	private final StringProperty label;
	private final IntegerProperty number;
	/**
	 * The content uses this code to find the grid pane class in the device's mapper.
	 */
	private final Integer classCode;
	
	/**
	 * The label is always "Routing Matrix" and the number is always −1; neither is changed after
	 * construction.
	 */
	public RoutingMatrixSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, Integer classCode) {
		this.virtualDeviceFX = virtualDeviceFX;				
		this.classCode = classCode;
		this.label = new SimpleStringProperty("Routing Matrix");
		this.number = new SimpleIntegerProperty(-1);
	}
	
	public Integer getClassCode() {
		return this.classCode;
	}
	
	@Override
	public VirtualDeviceFX getVirtualDeviceFX() {
		return this.virtualDeviceFX;
	}			

	@Override
	public ObservableStringValue labelProperty() {
		return this.label;
	}
	
	public String getLabel() {
		return this.label.get();
	}

	@Override
	public ObservableIntegerValue numberProperty() {				
		return this.number;
	}
	
	public int getNumber() {
		return this.number.get();				
	}

	/**
	 * The class code is the only ordinal; it is unboxed here, so a null code throws.
	 */
	@Override
	public int[] getBuildingElementOrdinals() {		
		return new int[] {this.classCode};
	}

	/**
	 * The device itself serves as the parent element.
	 */
	@Override
	public StageBuildingElement getParentBuildingElement() {
		return this.virtualDeviceFX;
	}

	@Override
	public StageType getStageType() {		
		return StageType.ROUTING_MATRIX;
	}
			
}
