/*
 * An on/off LED bound to one boolean device property, whose name comes from the constructor and is
 * kept as the "property" control parameter. linkToProperties must run before updateStatus, because
 * it resolves the property that updateStatus reads.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.bittransparency;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BitTransparencyOnOffLed extends DefaultOnOffLed {

	private PropertyFX property;
	
	public BitTransparencyOnOffLed(VirtualDeviceFX virtualDeviceFX, String property) {
		super(virtualDeviceFX, new DefaultControlParameter("property", property));
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		String s = (String) getParameters().get("property");
		property = virtualDeviceFX.getProperty(s);
		setOnMouseClicked(event -> {
			// Each click writes the inverse of the current Boolean value back to the property.
			property.setValue(!((Boolean) property.getValue()));
		});
	
		wrap(virtualDeviceFX, (ComponentDomainElementFX) property);
	}
	
	public void updateStatus() {
		setSelected(property.getValue().equals(true));
	}

}
