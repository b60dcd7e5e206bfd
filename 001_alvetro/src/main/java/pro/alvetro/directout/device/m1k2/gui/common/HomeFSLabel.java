package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeFSLabel extends DefaultReadOnlyButton {

	private PropertyFX clockRangePort18;
	private PropertyFX masterEnableFs;

	public HomeFSLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}

	/**
	 * Set the size of the label.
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
	 * Link the label to the properties of the m1k2 device on the server.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		clockRangePort18 = virtualDeviceFX.getProperty("clockRangePort18");
		masterEnableFs = virtualDeviceFX.getProperty("masterEnableFs");
	}

	public void updateStatus() {
		Boolean fsEnable = masterEnableFs.getValue();
		// With master FS disabled, ports may use different ranges, so only "Multiple" is shown.
		if (!fsEnable) {
			setText("Multiple");
		} else {
			Integer range = clockRangePort18.getValue();
			// Range codes map 0 to 1 FS, 1 to 2 FS and 2 to 4 FS. Any other code leaves the
			// previous text in place.
			switch (range) {
				case 0 -> setText("1 FS");
				case 1 -> setText("2 FS");
				case 2 -> setText("4 FS");
				default -> {
				}
			}
		}
	}
}
