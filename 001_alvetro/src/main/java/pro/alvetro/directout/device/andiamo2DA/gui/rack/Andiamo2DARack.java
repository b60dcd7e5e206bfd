/*
 * Front-panel rack view for the device. The constructor hands a new skin to the base rack, and
 * initControls overlays four sync-lock LED rows (INT, WCK, MADI1, MADI2) on it. The level meter
 * client is created for the linked physical device and disconnected in delete.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.andiamo.AndiamoLevelMeterClient;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoAbstractRack;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DARack extends AndiamoAbstractRack<Andiamo2DARackSkin, VBox> {

	public Andiamo2DARack(final VirtualDeviceFX virtualDeviceFX) {
		super(new Andiamo2DARackSkin(virtualDeviceFX));
	}

	@Override
	protected void initControls() {
		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		box = new VBox(18,
				new Node[] {createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9)),
				createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9)),
				createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, 9)),
				createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, 9))}
				);

		// Unmanaged, so the parent's layout leaves the box alone; the translate values then pin it
		// at a fixed offset over the skin artwork.
		box.setManaged(false);
		box.setAlignment(Pos.CENTER_LEFT);
		box.setTranslateX(190);
		box.setTranslateY(102);

		// Clicks on empty parts of the box reach the skin beneath instead of being caught by the
		// box bounds.
		box.setPickOnBounds(false);

		getChildren().addAll(box);
	}

	@Override
	public void delete() {
		super.delete();

		getChildren().removeAll(box);

		if(levelMeterClient != null) {
			levelMeterClient.disconnect();
		}
	}

	@Override
	public void connectLevelMeterClient() {
		// Drops any previous client first, before a new one is made.
		disconnectLevelMeterClient();

		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		if(virtualDeviceFX == null) {
			return;
		}

		final Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
		// An identifier of -1 means no physical device is linked, and no client is made then. A
		// failing client constructor is only logged.
		if(deviceIdentifier != -1) {
			final DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);

			try {
				levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

}
