/*
 * Base for integer spinners that show a double-valued DynamicFacade property as a raw 16-bit
 * number. Each subclass picks the property in getProperty and the write in setPropertyValue.
 * relinkToProperties binds the facade, updateStatus copies the property into the spinner, and the
 * action handler sends the spinner value back.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.spinner;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

abstract public class RawDynamicSpinner extends DefaultIntegerSpinner implements RebindableControl<DynamicFacade> {
	
	protected DynamicFacade dynamicFacade;
	
	@DefaultListenable
	protected ReadOnlyDoubleProperty property;
	
	public RawDynamicSpinner(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0, 65535, 0, 1);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		GUIHelper.setPrefWidth(this, 90);

		setOnAction(() -> {
			if(dynamicFacade == null)
				return;
			
			int raw = getValue();
		
			
			setPropertyValue(raw);
		});
		
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		
	}

	public void updateStatus() {
		if(dynamicFacade == null){
			getValueFactory().setValue(0);
			setDisable(true);
			return;
		}else
			setDisable(false);
		
		double asDouble = property.get();
		// The double is truncated to an int and masked to its low 16 bits, which keeps it within
		// 0..65535, the constructor's upper bound. For example, 70000.0 gives 70000 & 0xffff =
		// 4464, and -1.0 gives 65535.
		int casted = (int) asDouble;
		casted = casted & 0x0000ffff;
		getValueFactory().setValue(casted);
		
	}

	protected abstract ReadOnlyDoubleProperty getProperty();

	protected abstract void setPropertyValue(int newVal);

	@Override
	public void relinkToProperties(DynamicFacade dynamicFacade) {
		// The facade is stored before getProperty runs because subclasses read dynamicFacade
		// inside it. getProperty is called only when that field is non-null.
		this.dynamicFacade = dynamicFacade;
		
		if(dynamicFacade != null)
			property = getProperty();
		else
			property = null;
	}

	
}
