/*
 * A general clock-source readout whose watched source and lock property are given to the
 * constructor. The constructor stores them as the "clockSource" and "syncProperty" parameters, and
 * linkToProperties reads them back together with the device's clockSource and rxBaseFreq.
 * updateStatus shows the base frequency only while the master clock equals that source and the
 * lock is not NO_SIGNAL. Otherwise it shows a dash.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockSourceBaseButton extends DefaultReadOnlyButton {

	private PropertyFX rxBaseFreq;
	private ClockSource clockSource;
	private PropertyFX masterClockProperty;
	private PropertyFX syncProperty;
	
	public ClockSourceBaseButton(VirtualDeviceFX virtualDeviceFX, ClockSource clockSource, PropertyFX syncProperty) {
		super(virtualDeviceFX,
                new DefaultControlParameter("clockSource", clockSource),
                new DefaultControlParameter("syncProperty", syncProperty));
	}

    @Override
	public void setup(VirtualDeviceFX fx) {
        super.setup(fx);
		setPrefSize(100, 25);
	}

	public void linkToProperties(VirtualDeviceFX fx) {
		this.masterClockProperty = fx.getProperty("clockSource");
		this.rxBaseFreq = fx.getStatusProperty("rxBaseFreq");
		// These keys must match the ones used in the constructor; if a key changes in only one
		// place, the field receives the wrong object.
		this.clockSource = (ClockSource) getParameters().get("clockSource");
		this.syncProperty = (PropertyFX) getParameters().get("syncProperty");
	}

	public void updateStatus() {
		
		// For example, a button built for WCK shows "-" whenever the master clock is BNC, even
		// with a good lock. It also shows "-" when the master clock is WCK but the lock is
		// NO_SIGNAL.
		if (ClockSource.getFromCode((Integer) masterClockProperty.getValue()).equals(clockSource) && !syncProperty.getValue().equals(LockSynch.NO_SIGNAL.getCode())) {
			double rxBaseFrequency = Double.parseDouble((String) rxBaseFreq.getValue());
			setText(String.format("%,.0f", rxBaseFrequency) + " Hz");
		} else {
			setText("-");
		}
	}

}
