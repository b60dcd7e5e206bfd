/*
 * Flags whether an ExBox device runs old firmware, using the device's firmware status, and stores
 * the result in oldFWVersion before delegating to the inherited init(). Subclasses read that flag
 * when they build their tab menus.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicExBoxHome extends DeviceHome {

	/**
	 * True when the firmware string fully matches the old-firmware pattern in init(). It stays
	 * false until init() runs.
	 */
	protected boolean oldFWVersion;

	public BasicExBoxHome(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
		init();
		// Setting equal min, max and preferred values pins the detail area at 900 pixels. This
		// happens after init() has run.
		rack_details_borderpane.setMinWidth(900);
		rack_details_borderpane.setMaxWidth(900);
		rack_details_borderpane.setPrefWidth(900);
	}

	
	@Override
    public void init() {
		// RAV devices are tested on the firmware string with the build appended. Their pattern
		// also accepts 1.7 versions whose dotted parts use only digits 0 to 8. For example, 1.7.2
		// matches, while 1.7.9 and 1.8 do not. Other device types count only 1.3 to 1.6, with any
		// further dotted numbers, as old.
		String firmware = virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
		boolean isRav = Objects.equals(virtualDeviceFX.getDeviceType(), "ExBox.RAV");
		String regex;
		if (isRav) {
			firmware = ExBoxController.getFirmwareWithBuild(virtualDeviceFX);
			regex = "^(1\\.[3-6](\\.\\d+)*)|(1\\.7(\\.[0-8]+)*)$";
		} else {
			regex = "^(1\\.[3-6](\\.\\d+)*)$";
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(firmware);
		oldFWVersion = matcher.matches();
		// The flag is set before delegating, so any overridden hook that super.init() reaches
		// already sees it.
		super.init();
    }

}
