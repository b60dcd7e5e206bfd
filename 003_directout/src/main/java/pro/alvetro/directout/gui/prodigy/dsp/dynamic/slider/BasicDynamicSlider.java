package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLogarithmicSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The base dynamic sliders class. Control facade define by the user.
 */
public abstract class BasicDynamicSlider extends DefaultLogarithmicSlider implements RebindableControl<DynamicFacade> {
	/**
	 * The dynamic facade is used to send commands to the plugin.
	 */
	protected DynamicFacade dynamicFacade;
	/**
	 * The property of the parameter to be changed, which can listen to the value of the parameter retrieved from the
	 * plugin.
	 */
	@DefaultListenable
	protected ReadOnlyDoubleProperty property;
	
	/**
	 * Main constructor. Uses the default step.
	 *
	 * @param virtualDeviceFX Wrapper of tuned parameters.
	 * @param minValue        Minimum parameter value.
	 * @param maxValue        Maximum parameter value.
	 * @param initialValue    Default parameter value.
	 */
	public BasicDynamicSlider(final VirtualDeviceFX virtualDeviceFX,
	                          final double minValue, final double maxValue, final double initialValue) {
		// The four-argument form fixes the step at 0.01, so a 0.5 to 100 range moves in
		// hundredths.
		this(virtualDeviceFX, minValue, maxValue, initialValue, 0.01D);
	}
	
	/**
	 * Additional constructor. Allows you to override the default step.
	 *
	 * @param virtualDeviceFX Wrapper of tuned parameters.
	 * @param minValue        Minimum parameter value.
	 * @param maxValue        Maximum parameter value.
	 * @param initialValue    Default parameter value.
	 * @param amountToStepBy  The control change per step. Also the precision of the control values.
	 */
	public BasicDynamicSlider(final VirtualDeviceFX virtualDeviceFX,
	                          final double minValue, final double maxValue, final double initialValue,
	                          final double amountToStepBy) {
		super(virtualDeviceFX, minValue, maxValue, initialValue, amountToStepBy);
	}
	
	/**
	 * Slider setting. Defines its orientation and action.
	 *
	 * @param virtualDeviceFX Wrapper of tuned parameters.
	 */
	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		setOrientation(Orientation.HORIZONTAL);
		// Each action pushes getRealValue() to the engine through the subclass's setter.
		setOnAction(() -> setPropertyValue(getRealValue()));
	}
	
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
	}
	
	/**
	 * Updates the position of the arrow tuned Dynamic's parameter value.
	 * Also, blocks the control when there is no engine.
	 */
	public void updateStatus() {
		// With no engine, the arrow parks at the real minimum and the control is disabled.
		// property is not read in this case.
		if (dynamicFacade == null) {
			setRealValue(getRealMin());
			setDisable(true);
			return;
		}
		
		setDisable(false);
		// property is the one fetched at the last relink that had a non-null facade.
		setRealValue(property.get());
	}
	
	/**
	 * Sets the parameter of the tuned dynamic engine.
	 *
	 * @param newValue New value of the parameter.
	 */
	protected abstract void setPropertyValue(double newValue);
	
	/**
	 * Gets the parameter value to control the arrow position.
	 * Used to bind the listener.
	 *
	 * @return the current value of the tuned dynamic parameter.
	 */
	protected abstract ReadOnlyDoubleProperty getProperty();
	
	/**
	 * Called every time the user changes the target processor in Prodigy.
	 *
	 * @param dynamicFacade New facade (null - binds the control to the target with a dead engine).
	 */
	@Override
	public void relinkToProperties(final DynamicFacade dynamicFacade) {
		// This must be stored before getProperty(), because subclasses implement it by reading
		// this field.
		this.dynamicFacade = dynamicFacade;
		// On a null facade, property keeps its previous value. updateStatus never reads it then,
		// since it checks dynamicFacade first.
		if (dynamicFacade != null) {
			property = getProperty();
		}
	}
}
