package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeClockFreqLabel extends DefaultReadOnlyButton {

	private PropertyFX[] frequencies;
	private PropertyFX currentClock;
	private PropertyFX masterEnableClock;

	public HomeClockFreqLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}

	/**
	 * Set the size of the label which shows the current frequency of the clock.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setPrefSize(120, 25);
		setMaxSize(120, 25);
		setMinSize(120, 25);
	}

	/**
	 * Link the frequency label to the properties of the m1k2 device on the server.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// 21 status properties, frequencyPort1 to frequencyPort21, indexed by the 0-based clock
		// code. For example, currentClock 17 reads frequencyPort18.
		frequencies = new PropertyFX[21];
		for (int i = 0; i < 21; i++) {
			frequencies[i] = virtualDeviceFX.getStatusProperty(String.format("frequencyPort%d", i + 1));
		}
		currentClock = virtualDeviceFX.getStatusProperty("currentClock");
		masterEnableClock = virtualDeviceFX.getProperty("masterEnableClock");
	}

	public void updateStatus() {
		Boolean masterClockValue = masterEnableClock.getValue();
		// With the master clock disabled, ports may run on different clocks, so no single
		// frequency is shown.
		if (!masterClockValue) {
			setText("Multiple");
		} else {
			Integer currentClockValue = currentClock.getValue();

			// currentClock must lie in 0..20 to index this array.
			PropertyFX frequency = frequencies[currentClockValue];
			Integer freqValue = frequency.getValue();
			if (freqValue == 0) {
				setText("No signal");
			} else {
				setText(freqValue + " Hz");
			}
		}
	}
}
