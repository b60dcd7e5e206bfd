/*
 * Shows a status text on a device view while the device's MADI redundancy mode is anything other
 * than priority off. linkToProperties binds a wrapper to the named property's integer code,
 * translated into a MadiRedundancy value, and updateStatus reads that wrapper to set visibility.
 */
package pro.alvetro.directout.gui.prodigy.status.text;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiRedundancyStatusText extends ServiceStatusText {

	private static final String TEXT = "MADI Redundancy ACTIVE";
	private static final String PARAMETER_THE_STRING = "theString";

	@DefaultListenable
	private ReadOnlyObjectWrapper<ProdigyData.MadiRedundancy> madiRedundancyMode;

	public ProdigyMadiRedundancyStatusText(VirtualDeviceFX virtualDeviceFX, String madiRedundancyString) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_THE_STRING, madiRedundancyString));
	}

	protected String getTheText() {
		return TEXT;
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// The name stored by the constructor as a control parameter must match a property of this
		// device, since the lookup below uses it directly.
		String theString = (String) getParameters().get(PARAMETER_THE_STRING);
		PropertyFX madiRedundancyProperty = virtualDeviceFX.getProperty(theString);
		madiRedundancyMode = new ReadOnlyObjectWrapper<>();
		// The binding recomputes the mode whenever the property's value changes, so updateStatus
		// reads an already translated mode.
		madiRedundancyMode.bind(Bindings.createObjectBinding(() -> {
			Integer code = (Integer) madiRedundancyProperty.getValue(Integer.class);
			return ProdigyData.MadiRedundancy.getFromCode(code);
		}, new Observable[] { madiRedundancyProperty.valueProperty() }));
	}

	@Override
	public void updateStatus() {
		// Must run after linkToProperties, which creates the wrapper. A null mode compares unequal
		// to PRIORITY_OFF through Objects.equals, so it leaves the text visible.
		ProdigyData.MadiRedundancy currentMode = madiRedundancyMode.get();
		boolean visible = !Objects.equals(currentMode, ProdigyData.MadiRedundancy.PRIORITY_OFF);
		setVisible(visible);
	}

}
