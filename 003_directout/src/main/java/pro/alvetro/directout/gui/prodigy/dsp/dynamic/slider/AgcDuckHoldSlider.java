package pro.alvetro.directout.gui.prodigy.dsp.dynamic.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Defines the slider that allows you to change the Hold parameter of the Ducking AGC for the tuned Dynamic.
 */
public class AgcDuckHoldSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {
	/** Facade that sends the command to change the parameter. */
	private DynamicFacade dynamicFacade;
	/** Property that allows you to get the current value of the parameter from the processor. */
	@DefaultListenable
	private ReadOnlyDoubleProperty hold;
	
	/**
	 * Main constructor.
	 *
	 * @param virtualDeviceFX Parameter wrapper.
	 */
	public AgcDuckHoldSlider(final VirtualDeviceFX virtualDeviceFX) {
		// Linear range from 0 to 21, starting at 0 and moving in steps of 0.1.
		super(virtualDeviceFX, 0.0D, 21.0D, 0.0D, .1);
	}
	
	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		setOrientation(Orientation.HORIZONTAL);
		setOnAction(() -> {
			// With no engine bound, moving the slider sends nothing.
			if (dynamicFacade == null) return;
			
			final double realValue = getRealValue();
			dynamicFacade.setAgcDuckingHold(realValue);
		});
	}
	
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
	}
	
	public void updateStatus() {
		// With no engine, the arrow parks at the real minimum and the control is disabled, so hold
		// is never read while it is null.
		if (dynamicFacade == null) {
			setRealValue(getRealMin());
			setDisable(true);
			return;
		}
		
		setDisable(false);
		final double toSet = hold.get();
		setRealValue(toSet);
	}
	
	/**
	 * The method responds to the target change to another processor by selecting a new Dynamic facade instance.
	 * Sets the properties that need to be binded.
	 *
	 * @param facade New facade (null - binds the control to the target with a dead engine).
	 */
	@Override
	public void relinkToProperties(final DynamicFacade facade) {
		// Clearing hold on a null facade keeps a property from the previous processor from being
		// read.
		dynamicFacade = facade;
		if (facade != null) {
			hold = facade.agcDuckingHoldProperty();
		} else {
			hold = null;
		}
	}
}
