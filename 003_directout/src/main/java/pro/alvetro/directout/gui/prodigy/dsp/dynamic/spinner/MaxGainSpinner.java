/*
 * Integer spinner that shows and edits the expander max gain of whichever DynamicFacade it is
 * bound to. relinkToProperties stores the facade and its expMaxGainProperty. updateStatus copies
 * that value into the spinner, or disables the spinner. The action handler sends the entered value
 * back through setExpMaxGain.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MaxGainSpinner extends DefaultIntegerSpinner implements RebindableControl<DynamicFacade> {
	
	private DynamicFacade dynamicFacade;
	
	@DefaultListenable
	private ObservableIntegerValue maxGain;
	
	public MaxGainSpinner(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0, 60, 0, 1);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefWidth(this, 90);

		// Edits made while no facade is bound are dropped instead of being sent anywhere.
		setOnAction(() -> {
			if(dynamicFacade == null)
				return;
			
			int raw = getValue();
			
			dynamicFacade.setExpMaxGain(raw);
		});
		
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		
	}

	public void updateStatus() {
		// With no facade the spinner resets to its minimum and is disabled without reading
		// maxGain, so a value left over from an earlier facade is never shown.
		if(dynamicFacade == null){
			getValueFactory().setValue(getMin());
			setDisable(true);
			return;
		}else
			setDisable(false);
		
		int raw = maxGain.get();

		getValueFactory().setValue(raw);
		
	}

	@Override
	public void relinkToProperties(DynamicFacade dynamicFacade) {
		this.dynamicFacade = dynamicFacade;
		
		if(dynamicFacade != null)
			maxGain = dynamicFacade.expMaxGainProperty();
	}
	
}
