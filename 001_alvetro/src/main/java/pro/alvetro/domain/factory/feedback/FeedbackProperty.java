/*
 * Mirrors one named value of a VirtualDeviceFX into a read-only JavaFX property. The constructor
 * resolves the name to a source property and attaches a weakly held listener. That listener runs
 * each new value through computeValue and stores the result in feedbackProperty. Subclasses
 * override computeValue to transform values, and getValue applies the same transform on demand.
 */
package pro.alvetro.domain.factory.feedback;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FeedbackProperty {

	protected VirtualDeviceFX virtualDeviceFX;
	private final ReadOnlyProperty<?> property;
	private WeakChangeListener<Object> weakListener;
	protected ReadOnlyObjectWrapper<Object> feedbackProperty;
	/**
	 * Strong reference to the lambda; the WeakChangeListener alone would let it be garbage
	 * collected, and updates would then stop.
	 */
	private ChangeListener<Object> changeListener;
	protected final String propertyName;

	public FeedbackProperty(VirtualDeviceFX virtualDeviceFX, String propertyName) {

		this.virtualDeviceFX = virtualDeviceFX;
		this.propertyName = propertyName;
		// Holds null until the source first changes; getValue reads the source directly instead.
		this.feedbackProperty = new ReadOnlyObjectWrapper<>();
		this.changeListener = (observable, oldValue, newValue) -> {
			Object computedValue = computeValue(newValue);
			feedbackProperty.set(computedValue);
		};

		this.weakListener = new WeakChangeListener<> (changeListener);
		this.property = getPropertyFromName();
		this.property.addListener(weakListener);

	}

	/**
	 * Checks the status map, then the regular property map, then the GUI property map, and the
	 * first hit wins. The constructor attaches its listener to the result, so the name must
	 * resolve.
	 */
	protected ReadOnlyProperty<?> getPropertyFromName() {

		if (virtualDeviceFX == null) {
			return null;
		}

		if (virtualDeviceFX.getStatusPropertyMap().containsKey(propertyName)) {
			return ((PropertyFX) virtualDeviceFX.getStatusPropertyMap().get(propertyName)).valueProperty();
		}

		if (virtualDeviceFX.getPropertyMap().containsKey(propertyName))
		return ((PropertyFX) virtualDeviceFX.getPropertyMap().get(propertyName)).valueProperty();

		if (virtualDeviceFX.getGuiPropertiesMap().containsKey(propertyName))
		return ((PropertyFX) virtualDeviceFX.getGuiPropertiesMap().get(propertyName)).valueProperty();

		return null;

	}

	public ReadOnlyProperty<?> feedbackProperty(){
		return feedbackProperty;
	}

	public Object getValue(){
		Object value = property.getValue();
		return computeValue(value);
	}

	public void removeInternalListeners(){
		property.removeListener(weakListener);
		weakListener = null;
		changeListener = null;
	}

	protected Object computeValue(Object value) {
		return value;
	}
}
