/*
 * Text field that shows a 64x64 matrix bus label and renames the bus on action. The name it shows
 * is read from the bus facade's label property, while new names are written through the facade's
 * master. setup must run before linkToProperties, because that is where busFacade is set.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.field;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixBusNameTextField extends DefaultTextField {
	
	private static final String PARAMETER_BUS_FACADE = "busFacade";
	
	private ProdigyMXMatrix64x64BusFacade busFacade;
	
	@DefaultListenable
	private ObservableStringValue label;
	
	public MatrixBusNameTextField(ProdigyMXMatrix64x64BusFacade busFacade) {
		super(null , new DefaultControlParameter(PARAMETER_BUS_FACADE, busFacade));
	}
	
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
    	
    	// Reads back the facade passed in the constructor; linkToProperties depends on this field.
    	busFacade = (ProdigyMXMatrix64x64BusFacade) getParameters().get(PARAMETER_BUS_FACADE);
  	
		setAction( () -> {
			String newName = getText();
			// Edge spaces are removed, so "  Mix 1 " is saved as "Mix 1".
			newName = newName.trim();
			// A name that is empty or only whitespace is ignored, so the bus never gets a blank
			// label.
			if(newName.isBlank())
				return;
			busFacade.getMaster().setLabel(newName);
		});
		
    }

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		label = busFacade.labelProperty();
	}

	@Override
	public void updateStatus() {
		String text = label.get();
		// Overwrites any unsaved text in the field with the current label.
		setText(text);
	}

	
}
