/*
 * Read-only LED that shows whether MIDI is being received on one numbered port. The index is kept
 * as the "idx" control parameter, linkToProperties builds the status key from it, and updateStatus
 * turns green on true and gray on false.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MidiRxStatusLed extends DefaultReadOnlyLed {

	protected PropertyFX property;

	public MidiRxStatusLed(VirtualDeviceFX virtualDeviceFX, int idx) {
		super(virtualDeviceFX, 10, new DefaultControlParameter("idx", idx));
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int idx = (int) getParameters().get("idx");
		// An index of 3 gives the key "midi3Rx".
		this.property = virtualDeviceFX.getStatusProperty("midi" + idx + "Rx");
	}

	@Override
	public void updateStatus() {
		Boolean value = (Boolean) property.getValue();
		if (value) {
			this.setGreen();
		} else {
			this.setGray();
		}
	}

}
