/*
 * String property bound to the device's four LTC properties, formatted as hour:minute:second:frame
 * with two-digit fields. It updates whenever any of them changes; hour 1, minute 2, second 3 and
 * frame 4 give "01:02:03:04".
 */
package pro.alvetro.components.presentation.timecode;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TimeCodeString extends SimpleStringProperty {

	public TimeCodeString(VirtualDeviceFX virtualDeviceFX) {
		ObjectProperty<?> frame = virtualDeviceFX.getGuiProperty("ltcFrame").valueProperty();
		ObjectProperty<?> second = virtualDeviceFX.getGuiProperty("ltcSecond").valueProperty();
		ObjectProperty<?> minute = virtualDeviceFX.getGuiProperty("ltcMinute").valueProperty();
		ObjectProperty<?> hour = virtualDeviceFX.getGuiProperty("ltcHour").valueProperty();
		// %02d pads values below 10 with a zero, while values of 100 or more print in full; it
		// formats integer values only.
		this.bind(
				hour.asString("%02d")
				.concat(":")
				.concat(minute.asString("%02d"))
				.concat(":")
				.concat(second.asString("%02d"))
				.concat(":")
				.concat(frame.asString("%02d"))
		);
	}
}
