/*
 * Extends the sync-status facade with a bit-transparent switch and input and output valid-channel
 * counts, all exposed as JavaFX properties. The bit-transparent flag is bound to the
 * "bitTransparent" device value, and writes go to that value, so reads follow it through the
 * binding. Both channel counts start at -1 and keep that value until a subclass calls the bind
 * methods. Those methods bind each count to whatever integer binding the subclass's abstract
 * builder returns for the observables passed in.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SyncStatusAndControlsFacade
extends SyncStatusFacade
{

	private final ValueFX bitTransparentValue;
	private final ReadOnlyBooleanWrapper bitTransparent;
	private final SimpleIntegerProperty inputValidChannels;
	private final SimpleIntegerProperty outputValidChannels;


	SyncStatusAndControlsFacade(final VirtualDeviceFX virtualDeviceFX,
	                            final Map<String, ValueFX> values) {
		super(virtualDeviceFX, values);

		this.bitTransparentValue = values.get("bitTransparent");
		// Stays false when the map has no "bitTransparent" entry, because no binding is then
		// created.
		this.bitTransparent = new ReadOnlyBooleanWrapper(false);
		if (bitTransparentValue != null)
			this.bitTransparent.bind(Bindings.createBooleanBinding(
					() -> (Boolean)bitTransparentValue.getValue(Boolean.class),
					bitTransparentValue.valueProperty()));

		// -1 marks a count that has not been bound yet, which a real channel count cannot be.
		this.inputValidChannels = new SimpleIntegerProperty(-1);
		this.outputValidChannels = new SimpleIntegerProperty(-1);
	}


	public ReadOnlyBooleanProperty bitTransparentProperty() { return bitTransparent.getReadOnlyProperty(); }
	public boolean isBitTransparent() { return bitTransparent.get(); }
	/**
	 * Writes the device value rather than the wrapper, because the wrapper is bound.
	 * isBitTransparent changes only once the value's property fires and the binding recomputes.
	 */
	public void setBitTransparent(boolean bitTransparent) {
		bitTransparentValue.setValue(bitTransparent);
	}

	/**
	 * Returned as a writable property, but after bindInputValidChannels a direct set on it throws,
	 * because JavaFX refuses to set a bound property.
	 */
	public SimpleIntegerProperty inputValidChannelsProperty() { return inputValidChannels; }
	public int getInputValidChannels() { return inputValidChannels.get(); }
	public SimpleIntegerProperty outputValidChannelsProperty() { return outputValidChannels; }
	public int getOutputValidChannels() { return outputValidChannels.get(); }

	/**
	 * Calling this again replaces the earlier binding, since bind on a JavaFX property unbinds the
	 * previous observable first.
	 */
	protected void bindInputValidChannels(ObservableObjectValue<?>... observables) {
		ObservableIntegerValue binding = getInputValidChannelsBinding(observables);
		inputValidChannels.bind(binding);
	}

	protected void bindOutputValidChannels(ObservableObjectValue<?>... observables) {
		ObservableIntegerValue binding = getOutputValidChannelsBinding(observables);
		outputValidChannels.bind(binding);
	}

	/**
	 * Implementations decide how the given observables turn into a channel count, and the result
	 * is recomputed whenever they change.
	 */
	protected abstract ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables);
	protected abstract ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables);
}
