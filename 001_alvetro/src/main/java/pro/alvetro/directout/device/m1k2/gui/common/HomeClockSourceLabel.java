package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.m1k2.controller.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HomeClockSourceLabel extends DefaultReadOnlyButton {

	private List<ChannelTypeInFX> channels;
	private PropertyFX currentClock;
	private PropertyFX masterEnableClock;

	public HomeClockSourceLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, new DefaultControlParameter[0]);
	}

	/**
	 * Set the size of the label which shows the current clock source.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);

		setPrefSize(120, 25);
		setMaxSize(120, 25);
		setMinSize(120, 25);

		channels = virtualDeviceFX.getChannelTypeInList();
	}

	/**
	 * Link the clock source label to the properties of the m1k2 device on the server.
	 *
	 * @param virtualDeviceFX The virtual device fx element
	 */
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		currentClock = virtualDeviceFX.getStatusProperty("currentClock");
		masterEnableClock = virtualDeviceFX.getProperty("masterEnableClock");
	}

	/**
	 * Updates the label with the status from the server.
	 */
	public void updateStatus() {
		Boolean masterClockValue = masterEnableClock.getValue();
		// An earlier update may have bound the text to a channel name. It has to be released
		// before setText.
		textProperty().unbind();

		// With the master clock disabled, the label shows "PolySync".
		if (!masterClockValue) {
			setText("PolySync");
		} else {
			Integer currentClockValue = currentClock.getValue();
			// Codes from 16 upward are clock sources from ClockSource. Lower codes are input
			// ports, shown by their channel name.
			if (currentClockValue >= 16) {
				String clockSource = ClockSource.getFromCode(currentClockValue).getDescription();
				setText(clockSource);
			} else {
				ChannelTypeInFX targetChannel = channels.get(currentClockValue);
				setText(targetChannel.getName());
				// Bound so a later rename of the source channel updates the label.
				textProperty().bind(targetChannel.nameProperty());
			}
		}
	}
}
