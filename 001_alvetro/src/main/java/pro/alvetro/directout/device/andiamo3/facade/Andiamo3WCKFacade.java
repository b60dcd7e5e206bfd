/*
 * Presents word clock settings as JavaFX properties on top of SyncStatusFacade: the "term75" flag,
 * an output factor derived from the "out1FS" flag, and an output sample rate. The sample rate is
 * the reference frequency passed in, divided by the clock range multiplier only when the factor is
 * ALWAYS_1_FS. It is recomputed whenever the factor, the multiplier or the reference frequency
 * changes. Setters write to the device values, and the properties follow through their bindings.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3WCKFacade extends SyncStatusFacade {

	private final ValueFX term75Value;
	private final ValueFX out1FSValue;
	
	private final ReadOnlyBooleanWrapper term75;
	private final ReadOnlyObjectWrapper<Andiamo3Data.WCKFactor> factor;
	private final ReadOnlyDoubleWrapper sampleRate;
	
	Andiamo3WCKFacade(VirtualDeviceFX virtualDeviceFX, Map<String, ValueFX> wckValues, ObservableObjectValue<Andiamo3Data.ClockRange> multiplier, ObservableDoubleValue refFrequency) {
		super(virtualDeviceFX, wckValues);
		term75Value = wckValues.get("term75");
		term75 = new ReadOnlyBooleanWrapper(false);
		if (term75Value != null) {
			term75.bind(Bindings.createBooleanBinding(() -> {
				return term75Value.getValue(Boolean.class);
			}, term75Value.valueProperty()));
		}
		out1FSValue = wckValues.get("out1FS");
		// FOLLOW_FACTOR stands when there is no "out1FS" value; once bound, a true flag selects
		// ALWAYS_1_FS.
		factor = new ReadOnlyObjectWrapper<>(Andiamo3Data.WCKFactor.FOLLOW_FACTOR);
		if (out1FSValue != null) {
			factor.bind(Bindings.createObjectBinding(() -> {
				Boolean always1FS = out1FSValue.getValue(Boolean.class);
				return always1FS ? Andiamo3Data.WCKFactor.ALWAYS_1_FS : Andiamo3Data.WCKFactor.FOLLOW_FACTOR;
			}, out1FSValue.valueProperty()));
		}
		
		sampleRate = new ReadOnlyDoubleWrapper(0.);
		// Example: a reference of 96000 with multiplier 2 gives 48000 under ALWAYS_1_FS and stays
		// 96000 under FOLLOW_FACTOR. factorProperty() is a dependency, so factor must be set up
		// before this point.
		sampleRate.bind(Bindings.createDoubleBinding(() -> {
			double sr = refFrequency.get();
			if (Objects.equals(getFactor(), Andiamo3Data.WCKFactor.ALWAYS_1_FS)) {
				int mul = multiplier.get().getMultiplier();
				sr = sr / (double)mul;
			}
			return sr;
		}, factorProperty(), multiplier, refFrequency));
	}
	
	public ReadOnlyBooleanProperty term75Property() {
		return term75.getReadOnlyProperty();
	}
	
	public boolean isTerm75() {
		return term75.get();
	}
	
	public void setTerm75(boolean term75) {
		term75Value.setValue(term75);
	}
	
	public ReadOnlyObjectProperty<Andiamo3Data.WCKFactor> factorProperty() {
		return factor.getReadOnlyProperty();
	}
	
	public Andiamo3Data.WCKFactor getFactor() {
		return factor.get();
	}
	
	/**
	 * Any factor other than ALWAYS_1_FS, null included, writes false.
	 */
	public void setFactor(Andiamo3Data.WCKFactor factor) {
		boolean always1FS = Objects.equals(factor, Andiamo3Data.WCKFactor.ALWAYS_1_FS);
		out1FSValue.setValue(always1FS);
	}
	
	public ReadOnlyDoubleProperty sampleRateProperty() {
		return sampleRate.getReadOnlyProperty();
	}
	
	public double getSampleRate() {
		return sampleRate.get();
	}
}
