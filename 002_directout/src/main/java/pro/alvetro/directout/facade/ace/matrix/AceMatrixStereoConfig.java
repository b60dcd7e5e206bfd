/*
 * Wraps one stereo configuration entry made of two device values, "stereo" and "panLaw". Each
 * value is mirrored by a read-only enum property that is bound to the value's property and
 * converted through the enum's getFromCode. The setters write the enum's code back into the device
 * value, and the enum property then updates through the binding rather than being set directly.
 */
package pro.alvetro.directout.facade.ace.matrix;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class AceMatrixStereoConfig {

    private final ValueFX bussingModeValue;
	private final ValueFX panLawValue;
    
    private final ReadOnlyObjectWrapper<AceData.BussingMode> bussingMode;
    private final ReadOnlyObjectWrapper<AceData.PanLaw> panLaw;
    
	
	/**
	 * Package-private, so instances are made only inside this package. Both keys must be present
	 * in the map, because the bindings call valueProperty on the looked-up values.
	 */
	AceMatrixStereoConfig(Map<String, ValueFX> stereoConfigMap) {

		this.bussingModeValue = stereoConfigMap.get("stereo");
		this.bussingMode = new ReadOnlyObjectWrapper<>();
		this.bussingMode.bind(
				Bindings.createObjectBinding(
						() -> {
							final Integer code = bussingModeValue.getValue(Integer.class);
							return AceData.BussingMode.getFromCode(code);
						},
						bussingModeValue.valueProperty()
				)
		);

		this.panLawValue = stereoConfigMap.get("panLaw");
		this.panLaw = new ReadOnlyObjectWrapper<>();
		this.panLaw.bind(
				Bindings.createObjectBinding(
						() -> {
							final Integer code = panLawValue.getValue(Integer.class);
							return AceData.PanLaw.getFromCode(code);
						},
						panLawValue.valueProperty()
				)
		);

    }

	// bussingMode

	public ReadOnlyObjectProperty<AceData.BussingMode> bussingModeProperty() {
		return bussingMode;
	}


	public AceData.BussingMode getBussingMode() {
		final AceData.BussingMode bussingMode = this.bussingMode.get();
		return bussingMode;
	}

	public void setBussingMode(AceData.BussingMode bussingMode) {
		// Calls getCode on the argument, so a null mode throws NullPointerException.
		// bussingModeProperty shows the new mode only after the bound value changes; setPanLaw
		// works the same way.
		final int toSet = bussingMode.getCode();
		this.bussingModeValue.setValue(toSet);
	}
	
	// panLaw
	
	public ReadOnlyObjectProperty<AceData.PanLaw> panLawProperty() {
		return panLaw;
	}

	public AceData.PanLaw getPanLaw() {
		final AceData.PanLaw panLaw = this.panLaw.get();
		return panLaw;
	}

	public void setPanLaw(AceData.PanLaw panLaw) {
		final int toSet = panLaw.getCode();
		this.panLawValue.setValue(toSet);
	}
	
	/**
	 * The stored value must also be a ComponentDomainElementFX, or the cast throws
	 * ClassCastException; the same holds for the pan law getter.
	 */
	public ComponentDomainElementFX<?> getBussingModeComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) bussingModeValue;
	}
	
	public ComponentDomainElementFX<?> getPanLawComponentDomainElementFX() {
		return (ComponentDomainElementFX<?>) panLawValue;
	}

	/**
	 * Returns a new array on each call, with bussing mode first and pan law second.
	 */
	public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
		return new ComponentDomainElementFX[] {
				getBussingModeComponentDomainElementFX(),
				getPanLawComponentDomainElementFX()
		};
	}
	
	
}
