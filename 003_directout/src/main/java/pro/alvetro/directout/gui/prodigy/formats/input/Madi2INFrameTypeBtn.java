/*
 * Read-only button that shows the frame type of MADI input 2 and is disabled while that input has
 * no lock. linkToProperties binds its three status properties and must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.formats.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2INFrameTypeBtn extends DefaultReadOnlyButton {

	private PropertyFX madi4FS;
	private PropertyFX madi2InputFrameType;
	private PropertyFX madiSync;

	public Madi2INFrameTypeBtn(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setPrefSize(100, 25);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.madi4FS = virtualDeviceFX.getStatusProperty("madi24FS");
		this.madi2InputFrameType = virtualDeviceFX.getStatusProperty("madi2InputFrameType");
		this.madiSync = virtualDeviceFX.getStatusProperty("madi2Sync");
	}

	public void updateStatus() {
		final Boolean is4FS = (Boolean) madi4FS.getValue(Boolean.class);
		// When the madi24FS flag is true, the label is fixed to 192k and the frame type code is
		// ignored.
		if (is4FS) {
			setText("192k");
		} else {
			// When the flag is false, the code is mapped to a FrameType, and that FrameType's
			// legacy description is shown.
			final Integer code = (Integer) madi2InputFrameType.getValue(Integer.class);
			final ProdigyData.FrameType fromCode = ProdigyData.FrameType.getFromCode(code);
			final String text = fromCode.getLegacyDescription();
			setText(text);
		}
		// NO_LOCK disables the button; all other statuses enable it.
		switch (ASMData.SyncStatus.getFromCode((Integer) madiSync.getValue())) {
			case NO_LOCK:
				setDisable(true);
				break;
			default:
				setDisable(false);
		}
	}
}
