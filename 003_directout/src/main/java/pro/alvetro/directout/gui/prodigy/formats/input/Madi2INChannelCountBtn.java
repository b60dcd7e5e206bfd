/*
 * Read-only button that shows the MADI 2 input channel count and is disabled while that input
 * reports no lock. It reads madi2InputChannelCount and madi2Sync, which linkToProperties binds, so
 * linkToProperties has to run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.formats.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2INChannelCountBtn extends DefaultReadOnlyButton {

	private PropertyFX madi2InputChannelCount;
	private PropertyFX madiSync;

	public Madi2INChannelCountBtn(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setPrefSize(100, 25);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		madi2InputChannelCount = virtualDeviceFX.getStatusProperty("madi2InputChannelCount");
		madiSync = virtualDeviceFX.getStatusProperty("madi2Sync");
	}

	public void updateStatus() {
		// The Integer code is mapped to a ChannelCount constant, and that constant's description
		// becomes the button text.
		final ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount
				.getFromCode((Integer) madi2InputChannelCount.getValue());
		setText(channelCount.getDescription());
		// Only NO_LOCK disables the button; every other sync status enables it.
		switch (ASMData.SyncStatus.getFromCode((Integer) madiSync.getValue())) {
			case NO_LOCK:
				setDisable(true);
				break;
			default:
				setDisable(false);
		}
	}
}
